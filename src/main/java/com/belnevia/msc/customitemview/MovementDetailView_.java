/*
 * Concrete subclass that inflates layout_movement_detail_view into the card, looks up each child
 * view into the parent's fields, attaches the "more" click handler and supplies the DisplayOption
 * singleton. The constructor runs init_, which registers this view on its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout and fires that notifier, which
 * calls onViewChanged to assign the fields. Callers should create the card through build() or XML
 * inflation, so the fields are assigned before bindView runs.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementDetailView_ extends MovementDetailView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice, since onFinishInflate runs once from build() and
     * may run again from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MovementDetailView_(Context context) {
        super(context);
        init_();
    }

    public MovementDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Without this check, a second call would add a second copy of the layout's children under
        // this view and assign the fields again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_movement_detail_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier slot is pointed at this view's own notifier only while it registers
        // itself, then restored. Registration therefore cannot leak into whatever view was being
        // set up before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Builds the card from code: construction runs init_, and the explicit onFinishInflate call
     * inflates the layout and maps the views, so the result is ready for bindView.
     */
    public static MovementDetailView build(Context context) {
        MovementDetailView_ instance = new MovementDetailView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Maps the inflated views to the view fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        movementAddress = ((TextView) hasViews.findViewById(R.id.movementAddress));
        movementPoster = ((ImageView) hasViews.findViewById(R.id.movementPoster));
        movementPreview = ((TextView) hasViews.findViewById(R.id.movementPreview));
        btn_more = ((TextView) hasViews.findViewById(R.id.btn_more));
        movementTitle = ((TextView) hasViews.findViewById(R.id.movementTitle));
        movementTime = ((TextView) hasViews.findViewById(R.id.movementTime));
        movementWho = ((TextView) hasViews.findViewById(R.id.movementWho));
        // The listener is attached only if the layout contains a btn_more view; without one the
        // card still binds and simply has no "more" action.
        if (btn_more != null) {
            btn_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MovementDetailView_.this.btn_more();
                }
            });
        }
    }
}
