package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the detail layout into this view, then assigns the view fields and the more-button
 * click.
 */
public final class MovementDetailView_ extends MovementDetailView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate only once, whether build calls it by hand or the framework
     * calls it after XML inflation.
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
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), 2130903315, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current while registering, then restores the previous one.
        // Registrations made here go to this view and not to an enclosing one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Creation from code. It calls onFinishInflate itself because no XML inflation will.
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
        movementAddress = ((TextView) hasViews.findViewById(2131559319));
        movementPoster = ((ImageView) hasViews.findViewById(2131559316));
        movementPreview = ((TextView) hasViews.findViewById(2131559321));
        btn_more = ((TextView) hasViews.findViewById(2131559322));
        movementTitle = ((TextView) hasViews.findViewById(2131559317));
        movementTime = ((TextView) hasViews.findViewById(2131559318));
        movementWho = ((TextView) hasViews.findViewById(2131559320));
        // Layouts without the button still bind; they just get no click handler.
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
