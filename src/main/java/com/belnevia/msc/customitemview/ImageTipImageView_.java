/*
 * Builds an ImageTipImageView in code. The constructor registers this view with its own notifier.
 * build() then inflates the layout once through onFinishInflate(), which fires the notifier so
 * onViewChanged() can look up the label and image children. No helpers or click handlers are set
 * up.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageTipImageView_ extends ImageTipImageView implements HasViews, OnViewChangedListener {
    /**
     * Guards against a second inflation when onFinishInflate() runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageTipImageView_(final Context context) {
        super(context);
        init_();
    }

    public static ImageTipImageView build(final Context context) {
        final ImageTipImageView_ instance = new ImageTipImageView_(context);
        // Triggers the one-time inflation that fills textView and imageView, which are null until
        // this runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_image_tip_image_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap only serves to register this view for the lookup, since no fields are
        // injected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and bindView() then fails when the "text" attribute
        // is present.
        textView = (TextView) hasViews.findViewById(R.id.textView_7f0d0385);
        imageView = (ImageView) hasViews.findViewById(R.id.imageView_7f0d0222);
    }

}
