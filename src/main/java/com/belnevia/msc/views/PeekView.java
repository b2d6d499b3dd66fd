/*
 * Shows one content item as its title plus the thumbnail of its first file, and turns a tap on the
 * whole view into two actions: opening the item's URL through launcherHandler and posting the item
 * on the default EventBus. bindView stores the item that onClick later reads, so a tap before any
 * bindView call does nothing. displayOption and launcherHandler are not assigned here; the
 * PeekView_ subclass supplies them, and bindView and onClick both depend on them.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TFile;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PeekView extends RelativeLayout implements View.OnClickListener {
    /**
     * Package-visible so PeekView_ can assign it; bindView reads its mImageOptions to display the
     * thumbnail.
     */
    DisplayOption displayOption;
    LauncherHandler launcherHandler;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView mPickContent;

    private ImageView mPickImageView;

    /**
     * The item from the latest bindView call; it stays null until then, which is what onClick
     * checks.
     */
    TContent content;

    private Context mContext;

    public PeekView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_peek, this);

        mPickContent = (TextView) findViewById(R.id.pick_content);
        mPickImageView = (ImageView) findViewById(R.id.pick_imageview);
        setOnClickListener(this);
    }

    public void bindView(final TContent content) {
        this.content = content;

        mPickContent.setText(content.getTitle());

        List<TFile> tFiles = content.getFiles();
        // Only the first file's thumbnail is used; with a null or empty file list the drawable is
        // cleared so an image from an earlier bindView call is not left showing.
        if (tFiles != null && tFiles.size() > 0) {
            imageLoader.displayImage(tFiles.get(0).getThumbUrl(), mPickImageView, displayOption.mImageOptions);
        } else {
            mPickImageView.setImageDrawable(null);
        }
    }


    @Override
    public void onClick(View view) {
        if (null != content) {
            launcherHandler.start(getContext(), content.getUrl());

            // The same TContent object is posted after launching, so EventBus subscribers for
            // TContent learn which item was opened.
            EventBus.getDefault().post(content);
        }
    }
}
