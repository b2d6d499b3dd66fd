/*
 * Draws its own switch with no button drawable. onDraw paints a rounded track whose colour follows
 * the checked state and a white knob at its right or left end, then lets CompoundButton draw the
 * white, centred on/off text on top. The overridden setChecked keeps that text in step with the
 * state, and CompoundButton's toggle on click goes through it as well.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.belnevia.widget.R;

/**
 * An on/off switch drawn as a track with a knob: green on the right when on, grey on the left when
 * off. setChecked tells the OnCheckedChangeListener like a tap does.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        // The minimum size is 52 by 30 dp, converted to pixels with the screen density.
        setMinWidth((int) (52 * density));
        setMinHeight((int) (30 * density));
        setButtonDrawable(null);
        updateText();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateText();
    }

    private void updateText() {
        setText(isChecked() ? R.string.widget_switch_on : R.string.widget_switch_off);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
        // A corner radius of half the height gives the track fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2px smaller than the track's half-height, leaving a thin ring of track
        // colour. Its centre sits half a height in from the chosen end: a 120x60 switch puts it at
        // x 90 when on and x 30 when off, with radius 28.
        float knob = h / 2 - 2;
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, knob, paint);
        super.onDraw(canvas);
    }
}
