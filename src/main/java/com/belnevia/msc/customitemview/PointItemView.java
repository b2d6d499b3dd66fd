/*
 * Shows one step as a number and a name, with setters for the text, the name colour and the
 * background behind the number. The two views are found in onFinishInflate, so every setter needs
 * that method to have run; before then both fields are null.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

/** One step of a progress bar of steps: its number on a coloured point, and its name below. */
public class PointItemView extends LinearLayout {

    private TextView indexView;
    private TextView nameView;

    public PointItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indexView = (TextView) findViewById(R.id.tv_point_index);
        nameView = (TextView) findViewById(R.id.tv_point_name);
    }

    public void setProgressId(int id) {
        // The int is shown as decimal text, so 3 shows as "3".
        indexView.setText(String.valueOf(id));
    }

    public void setProgressName(String name) {
        nameView.setText(name);
    }

    /**
     * Takes a colour value, not a colour resource id.
     */
    public void setNameColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Takes a drawable resource id, not a colour.
     */
    public void setIndexBackground(int resId) {
        indexView.setBackgroundResource(resId);
    }
}
