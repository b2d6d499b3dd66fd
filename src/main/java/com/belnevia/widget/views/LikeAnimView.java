/*
 * Plays one short animation on the view itself: it sets the like or unlike icon, then runs scale,
 * rise and fade together. Each call clears the running animation first, so a quick second tap
 * restarts from the beginning with the new icon.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belnevia.widget.R;

/**
 * Beside a like button: a like or unlike icon that pops, floats up and fades at once.
 */
public class LikeAnimView extends ImageView {

    public LikeAnimView(Context context) {
        this(context, null);
    }

    public LikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void actionLike() {
        play(R.drawable.ic_ask_detail_good);
    }

    public void actionUnLike() {
        play(R.drawable.ic_ask_detail_good_un);
    }

    private void play(int drawableRes) {
        clearAnimation();
        setImageResource(drawableRes);
        // Passing true makes the three parts share the set's interpolator and timing.
        AnimationSet set = new AnimationSet(true);
        // Grows from 60% to 140% of the view's size about its centre.
        set.addAnimation(new ScaleAnimation(0.6f, 1.4f, 0.6f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        // Rises by one full view height over the 700 ms.
        set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(700);
        // Fill-after holds the last frame, which is fully transparent, so the icon stays hidden
        // instead of popping back once the animation ends.
        set.setFillAfter(true);
        startAnimation(set);
    }
}
