/*
 * Builds its three children in code, stacked and centred. Every state change goes through one
 * private show, which records whether the view is loading, hides the spinner, stops any image
 * animation, and shows the image and text only when they are given. The public setters choose the
 * state, picture and text; the loading setters restart the spinner or an animation after show has
 * reset everything. The view is its own click listener, and onClick checks the loading flag before
 * passing a tap on.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.widget.R;

/**
 * The empty view of a list, in one of three states: loading (a spinner), quiet (a text, perhaps
 * with a picture, for an empty list) and failed. A tap on the quiet or failed state asks the
 * listener to retry; the loading state takes no taps.
 */
public class DynamicEmptyView extends LinearLayout implements View.OnClickListener {
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    /**
     * Set by the loading setters and cleared by every quiet or failed one; onClick ignores taps
     * while it is true.
     */
    private boolean loading;
    private OnEmptyViewClickListener onEmptyViewClickListener;

    public interface OnEmptyViewClickListener {
        void onQuietViewClick();
    }

    public DynamicEmptyView(Context context) {
        this(context, null);
    }

    public DynamicEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.widget_text_light));
        int padding = getResources().getDimensionPixelSize(R.dimen.standard_margin);
        textView.setPadding(padding, padding, padding, padding);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // The view starts in the quiet state with the blank-page text, so a freshly made view
        // shows no spinner.
        setQuietView();
    }

    /** Loading, with the standard spinner; from a background thread it is shown on the main one. */
    public void setDynamicView() {
        // View changes belong on the main thread. Off it, the same call is posted to the view's
        // queue and runs later, so the state has not changed yet when this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setDynamicView();
                }
            });
            return;
        }
        show(true, null, getContext().getString(R.string.widget_loading));
        // show always hides the spinner, so it is made visible only after show has reset the other
        // children.
        progressBar.setVisibility(VISIBLE);
    }

    /** Loading, with the picture turning (or playing, if it is an animation). */
    public void setDynamicView(int drawableRes) {
        show(true, getResources().getDrawable(drawableRes), getContext().getString(R.string.widget_loading));
        Drawable drawable = imageView.getDrawable();
        // An AnimationDrawable plays its own frames. Any other picture spins a full turn each
        // second about its centre, repeating until the next show clears the animation.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(rotate);
        }
    }

    public void setQuietView() {
        setQuietView(R.string.blank_page);
    }

    public void setQuietView(int textRes) {
        show(false, null, getContext().getString(textRes));
    }

    /** Quiet, with the empty-list picture and text. */
    public void setEmptyQuietView() {
        setEmptyQuietView(getContext().getString(R.string.dynamic_empty), R.drawable.empty_icon_cry);
    }

    public void setEmptyQuietView(String text, int drawableRes) {
        show(false, getResources().getDrawable(drawableRes), text);
    }

    public void setFaidedQuietView() {
        setFaidedQuietView(R.string.dynamic_empty_view_loadfailed);
    }

    public void setFaidedQuietView(int textRes) {
        show(false, null, getContext().getString(textRes));
    }

    /**
     * Changes only the text; the state and the loading flag stay as they are.
     */
    public void setText(int textRes) {
        textView.setText(textRes);
        textView.setVisibility(VISIBLE);
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        onEmptyViewClickListener = listener;
    }

    private void show(boolean loading, Drawable drawable, CharSequence text) {
        this.loading = loading;
        progressBar.setVisibility(GONE);
        // Stops a picture left spinning by an earlier loading state before the picture is swapped.
        imageView.clearAnimation();
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable == null ? GONE : VISIBLE);
        textView.setText(text);
        // Null or empty text hides the text view, so it takes no room in the layout.
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!loading && onEmptyViewClickListener != null) {
            onEmptyViewClickListener.onQuietViewClick();
        }
    }
}
