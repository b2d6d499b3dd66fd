package com.belnevia.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnevia.widget.R;

/**
 * The in-app notice banner: one popup for the whole app, shown at the top of a window just below
 * the status bar. Its view holds notice_layout, notice_text and exit_button.
 */
public class NoticeView {
    private static NoticeView sInstance;
    private final View view;
    private final PopupWindow popupWindow;

    private NoticeView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.widget_notice, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }

    public static synchronized NoticeView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NoticeView(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Shows the banner over the parent's window, yOffset pixels from its top. */
    public void show(View parent, int yOffset) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
    }

    public View getView() {
        return view;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
