/*
 * Subclass that, in init_, reads the tag-height dimension and fetches the LauncherHandler,
 * PtBestGalleryService and DisplayOption singletons. It inflates layout_pt_best_item_view once and
 * binds the two stubs and the poster, mark and arrow views. The panel contents are not bound here;
 * bindView finds them after each stub is inflated. Poster clicks go to clickPoster.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.service.PtBestGalleryService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtBestItemView_
    extends PtBestItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtBestItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates right after construction, because no framework callback does so for a view made in
     * code; bindView relies on the stub fields set here.
     */
    public static PtBestItemView build(Context context) {
        PtBestItemView_ instance = new PtBestItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens once per instance even if this method is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pt_best_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view registers with its own notifier, and the earlier notifier is restored once
        // setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        post_overstep_view_height = getContext().getResources().getDimensionPixelSize(R.dimen.post_overstep_view_height);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        ptBestGalleryService = PtBestGalleryService_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        stubGalleryView = ((ViewStub) hasViews.findViewById(R.id.stubGalleryView));
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView_7f0d03b2));
        tvMark = ((TextView) hasViews.findViewById(R.id.tvMark));
        stubInfoView = ((ViewStub) hasViews.findViewById(R.id.stubInfoView));
        arrowView = ((ImageView) hasViews.findViewById(R.id.arrowView));
        // The poster listener is attached only when the image id is present in the layout.
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PtBestItemView_.this.clickPoster();
                }

            });
        }
    }

}
