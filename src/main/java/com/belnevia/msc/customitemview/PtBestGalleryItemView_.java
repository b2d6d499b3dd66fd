/*
 * Subclass that inflates layout_pt_best_gallery_item_view and fetches the DisplayOption and
 * LauncherHandler singletons in init_. onViewChanged binds the image, title and tag views and
 * sends clicks on the container to clickItem. build() constructs and inflates in one call, so the
 * card is ready for bindView.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtBestGalleryItemView_
    extends PtBestGalleryItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtBestGalleryItemView_(Context context) {
        super(context);
        init_();
    }

    public static PtBestGalleryItemView build(Context context) {
        PtBestGalleryItemView_ instance = new PtBestGalleryItemView_(context);
        // A view created in code never receives onFinishInflate, so build calls it to inflate the
        // layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if the callback runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pt_best_gallery_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary notifier swap makes registerOnViewChangedListener attach this view to its
        // own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView_7f0d03b2));
        title = ((TextView) hasViews.findViewById(R.id.title));
        tag = ((TextView) hasViews.findViewById(R.id.tag));
        View view_galleryItemContainer = hasViews.findViewById(R.id.view_galleryItemContainer);
        // The click listener is attached only if the container id exists in the inflated layout.
        if (view_galleryItemContainer!= null) {
            view_galleryItemContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PtBestGalleryItemView_.this.clickItem();
                }

            });
        }
    }

}
