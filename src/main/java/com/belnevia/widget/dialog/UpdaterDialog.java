package com.belnevia.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with a title, a message and one button. It needs no activity: with the application
 * context the caller gives its window a system alert type.
 */
public class UpdaterDialog extends CustomDialog {

    public UpdaterDialog(Context context, String title, String message, String button,
            DialogInterface.OnClickListener listener) {
        super(context);
        setTitle(title, 0);
        setMessage(message);
        setButton(BUTTON_POSITIVE, button, listener);
    }

    public void setPositiveButtonBackground(int resId) {
        setPositiveButtonBackgroundRes(resId);
    }
}
