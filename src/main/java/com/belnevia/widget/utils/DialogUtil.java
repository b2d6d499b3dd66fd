/*
 * Static helpers that build and show the library's dialogs in one call each. Menu, alert, input
 * and rating dialogs are created fresh and not kept. The single progress dialog is held in a
 * static field, so showProgressDialog and hideProgressDialog work on whichever dialog was shown
 * last. The updater dialog can also be created without being shown, so the caller can adjust it
 * first.
 */
package com.belnevia.widget.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.dialog.UpdaterDialog;

public class DialogUtil {
    /**
     * Holds the shown dialog, and through it the context it was created with, until
     * hideProgressDialog runs.
     */
    private static ProgressDialog sProgressDialog;

    /** Shows the items of the string array; the listener gets the tapped index. */
    public static void showMenuDialog(Context context, int arrayRes, MenuDialog.OnMenuClick onMenuClick) {
        // Same as the four-argument form with no cancel listener.
        showMenuDialog(context, arrayRes, onMenuClick, null);
    }

    public static void showMenuDialog(Context context, int arrayRes, MenuDialog.OnMenuClick onMenuClick,
            DialogInterface.OnCancelListener onCancelListener) {
        MenuDialog dialog = new MenuDialog(context);
        dialog.setArray(arrayRes);
        dialog.setOnMenuClick(onMenuClick);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
    }

    /** A progress dialog of its own, apart from ProgressUtils'; a new one replaces the old. */
    public static void showProgressDialog(Context context) {
        // Dismisses any earlier dialog first, so at most one is referenced here.
        hideProgressDialog();
        // A finishing activity gets no dialog, and the field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key does not close it; hideProgressDialog is the way to
        // remove it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /** Safe to call when nothing is shown or the activity is gone. */
    public static void hideProgressDialog() {
        ProgressDialog dialog = sProgressDialog;
        // The field is cleared before dismissing, so a second call, or one after dismiss has
        // thrown, finds nothing to do.
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window went away with its activity.
            }
        }
    }

    public static void showUpdaterDialog(Context context, String title, String message, String button,
            DialogInterface.OnClickListener listener) {
        createUpdaterDialog(context, title, message, button, listener).show();
    }

    public static UpdaterDialog createUpdaterDialog(Context context, String title, String message, String button,
            DialogInterface.OnClickListener listener) {
        UpdaterDialog dialog = new UpdaterDialog(context, title, message, button, listener);
        // Not cancelable, so neither the back key nor a tap outside closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showAlertDialog(Context context, int title, int message, int positive, int negative,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new CustomDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create().show();
    }

    /** A dialog with a text field under the title; the listeners find it as the dialog's EditText. */
    public static void showInputDialog(Context context, String title, int iconRes, String positive, String negative,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
        // The title and its icon are set on the created dialog, because the builder chain here
        // sets none.
        dialog.setTitle(title, iconRes);
        dialog.showInput();
        dialog.show();
    }

    /**
     * Three choices, in the order given. iconRes is shown beside the title, buttonBackgroundRes
     * behind the first choice.
     */
    public static void showAppRatingDialog(Context context, int title, int message, int first, int second, int third,
            DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener,
            DialogInterface.OnClickListener thirdListener, int iconRes, int buttonBackgroundRes) {
        // Title and buttons take strings here, so each resource id is resolved through the context
        // first.
        CustomDialog dialog = new CustomDialog.Builder(context).setMessage(message).create();
        dialog.setTitle(context.getString(title), iconRes);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(first), firstListener);
        // first, second and third map to the positive, neutral and negative buttons; the
        // background goes only behind the positive one.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(second), secondListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(third), thirdListener);
        dialog.setPositiveButtonBackgroundRes(buttonBackgroundRes);
        dialog.show();
    }
}
