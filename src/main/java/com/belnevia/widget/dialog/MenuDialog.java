/*
 * Builds in code a scrollable menu that sits at the bottom of the screen at full width. The
 * constructor sets up the window and an empty vertical list, setArray fills it with one tappable
 * row per string, and setOnMenuClick sets who hears the tapped index. Calling setArray again
 * replaces the rows.
 */
package com.belnevia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevia.widget.R;

/**
 * A list of choices at the bottom of the screen. A tap closes the dialog and reports the item's
 * index in the array (a "cancel" item is just the last index).
 */
public class MenuDialog extends Dialog {
    private final LinearLayout itemsLayout;
    /**
     * Null until set; a tap with no listener only closes the dialog.
     */
    private OnMenuClick onMenuClick;

    public interface OnMenuClick {
        void onMenuClickChanged(MenuDialog dialog, int index);
    }

    public MenuDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.LTGRAY);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemsLayout);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Checked because getWindow may return null; bottom gravity and full width are applied
        // only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setArray(int arrayRes) {
        setArray(getContext().getResources().getStringArray(arrayRes));
    }

    public void setArray(String[] items) {
        // Clears earlier rows so the indices always start at 0 for the new array.
        itemsLayout.removeAllViews();
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each row's listener keeps its own index; with three
            // items, tapping the second reports 1.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(getContext().getResources().getColor(R.color.widget_text_dark));
            // Sets a minimum height of 48 dp, converted to pixels; at density 2.0 that is 96 px.
            item.setMinHeight((int) (48 * density));
            item.setBackgroundColor(Color.WHITE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMenuClick != null) {
                        onMenuClick.onMenuClickChanged(MenuDialog.this, index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1-pixel top gap on every row after the first lets the light gray background show
            // through as a divider line.
            params.topMargin = i == 0 ? 0 : 1;
            itemsLayout.addView(item, params);
        }
    }

    public void setOnMenuClick(OnMenuClick onMenuClick) {
        this.onMenuClick = onMenuClick;
    }
}
