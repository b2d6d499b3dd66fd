/*
 * Subclass that builds the picture cell from layout_pic_item_view. The constructor fetches the
 * DisplayOption singleton and registers for view callbacks. onFinishInflate inflates the layout
 * once and triggers onViewChanged, which binds imageView and sends its clicks to imageClick.
 * Create cells through build() so imageView exists before bindView reads it.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PicItemView_
    extends PicItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PicItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made in code gets no inflation callback, so build calls onFinishInflate itself;
     * without it imageView stays null.
     */
    public static PicItemView build(Context context) {
        PicItemView_ instance = new PicItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if the framework calls
        // onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pic_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's own notifier is swapped in only while registering, so the callback attaches
        // to it, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        option = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.layout_sticky_header));
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PicItemView_.this.imageClick();
                }

            });
        }
    }

}
