/*
 * Binds a shortcut item that shows a TItem's image and title and opens its URL when tapped.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;

import de.greenrobot.event.EventBus;

@Deprecated
public class LauncherItemView extends BaseItemModel<TItem> {
    TextView textView;

    ImageView imageView;

    ImageView btnImageView;

    LauncherHandler launcherHandler;
    DisplayOption displayOption;

    public LauncherItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Uses the display helper's shortcut image options, so displayOption must be set before
        // binding.
        ImageLoader.getInstance().displayImage(model.getContent().getImgUrl(), imageView, displayOption.mShortCutImageOptions);
        textView.setText(model.getContent().getTitle());
    }

    /**
     * The URL is trimmed before parsing, so stray spaces around it do not end up in the Uri. This
     * class's name is passed to the launcher as the caller. Afterwards a Boolean true is posted on
     * the default EventBus for any subscriber.
     */
    void containerClick() {
        launcherHandler.start(getContext(), Uri.parse(model.getContent().getUrl().trim()), null,
                LauncherItemView.class.getName(), -1);
        EventBus.getDefault().post(true);
    }

}
