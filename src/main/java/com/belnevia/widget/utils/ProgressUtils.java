package com.belnevia.widget.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog for the whole app. hideProgress may be called at any time, even
 * when nothing is shown or its activity has finished.
 */
public class ProgressUtils {
    private static ProgressDialog sDialog;

    public static void showProgress(Context context) {
        show(context, null);
    }

    public static void showProgress(Context context, int msgRes) {
        show(context, context.getString(msgRes));
    }

    private static void show(Context context, String message) {
        hideProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(context);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            sDialog.setMessage(message);
        }
        sDialog.show();
    }

    public static void hideProgress() {
        ProgressDialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window went away with its activity.
            }
        }
    }
}
