/*
 * Popup menu of four radio buttons that reports the chosen option. A click maps the button id to
 * an index 0..3 and calls the listener with menuArray[index], the index and
 * TActivityType.findByValue(index), then dismisses the popup. menuArray is filled by
 * MovementMenuView_. setListener must be called before any click, because onClick calls the
 * listener without a null check.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.activity.TActivityType;

public class MovementMenuView extends PopupWindow {

    public interface OnMenuSelectedListener {
        void onSelected(String menuName, int index, TActivityType activityType);
    }

    private OnMenuSelectedListener listener;

    String[] menuArray;

    public MovementMenuView(Context context) {
        super(context);
        View customePopupWindow = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_movement_menu, null);
        setContentView(customePopupWindow);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Combined with the background set below, these settings let a touch outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rc_top_bg));
        viewById(customePopupWindow);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only delegates to PopupWindow.
        super.showAsDropDown(anchor);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index has to line up with both the menuArray order and the TActivityType values.
            // Example: rb_today gives 1, so menuArray[1] and findByValue(1) are reported; an
            // unknown id falls back to 0.
            int index = 0;
            if (view.getId() == R.id.rb_all) {
                index = 0;
            } else if (view.getId() == R.id.rb_today) {
                index = 1;
            } else if (view.getId() == R.id.rb_recentlydays) {
                index = 2;
            } else if (view.getId() == R.id.rb_lastdays) {
                index = 3;
            }
            listener.onSelected(menuArray[index], index, TActivityType.findByValue(index));
            dismiss();
        }
    };

    private void viewById(View parent) {
        RadioButton rb_all = (RadioButton) parent.findViewById(R.id.rb_all);
        RadioButton rb_today = (RadioButton) parent.findViewById(R.id.rb_today);
        RadioButton rb_recentlydays = (RadioButton) parent.findViewById(R.id.rb_recentlydays);
        RadioButton rb_lastdays = (RadioButton) parent.findViewById(R.id.rb_lastdays);

        rb_all.setOnClickListener(onClickListener);
        rb_today.setOnClickListener(onClickListener);
        rb_recentlydays.setOnClickListener(onClickListener);
        rb_lastdays.setOnClickListener(onClickListener);
    }

    public void setListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }
}
