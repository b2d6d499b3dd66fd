/*
 * Builds a dialog from the widget_custom_dialog layout, whose views are found once in the
 * constructor and then shown or hidden by the setters. A null title with no icon, a null message
 * or a null button text hides that view. Builder collects a title, a message with its gravity and
 * two buttons, and create applies them through the same setters. The neutral button and the input
 * field therefore stay as the layout has them unless set on the dialog afterwards. Listeners
 * receive the dialog itself, and it stays open until the caller dismisses it.
 */
package com.belnevia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.widget.R;

/**
 * A dialog with an optional title and message and up to three buttons, positive on the left.
 * A button calls its listener with its DialogInterface.BUTTON_* code and does not close the
 * dialog itself.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final Button positiveButton;
    private final Button neutralButton;
    private final Button negativeButton;

    public CustomDialog(Context context) {
        // Uses a Holo light dialog theme without an action bar. FEATURE_NO_TITLE is requested
        // before setContentView, as the platform requires, so the window title is dropped and the
        // layout's own title view is used.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_custom_dialog);
        titleView = (TextView) findViewById(R.id.widget_dialog_title);
        messageView = (TextView) findViewById(R.id.widget_dialog_message);
        inputView = (EditText) findViewById(R.id.widget_dialog_input);
        positiveButton = (Button) findViewById(R.id.widget_dialog_positive);
        neutralButton = (Button) findViewById(R.id.widget_dialog_neutral);
        negativeButton = (Button) findViewById(R.id.widget_dialog_negative);
    }

    public void setTitle(CharSequence title, int iconRes) {
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // The row is hidden only when both title and icon are absent; an icon with a null title
        // still shows it.
        titleView.setVisibility(title == null && iconRes == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /** Shows the text field under the message. */
    public EditText showInput() {
        inputView.setVisibility(View.VISIBLE);
        return inputView;
    }

    /**
     * Shows the button (DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE) with the text, or
     * hides it when the text is null.
     */
    public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Any code other than BUTTON_POSITIVE or BUTTON_NEUTRAL selects the negative button.
        Button button = which == BUTTON_POSITIVE ? positiveButton : which == BUTTON_NEUTRAL ? neutralButton : negativeButton;
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // Each call replaces any earlier click handler. A null listener makes the button do
        // nothing without hiding it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
            }
        });
    }

    public void setPositiveButtonEnable(boolean enable) {
        positiveButton.setEnabled(enable);
    }

    public void setPositiveButtonBackgroundRes(int resId) {
        positiveButton.setBackgroundResource(resId);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * -1 means no gravity was set, so create leaves the layout's gravity alone.
         */
        private int messageGravity = -1;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the string at once through the builder's context.
         */
        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /** A null text leaves the dialog without a negative button. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Only the positive and negative buttons are set; if setPositiveButton was never called,
         * its null text hides that button too.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title, 0);
            dialog.setMessage(message);
            if (messageGravity != -1) {
                // Builder is nested, so it can reach the private message view directly.
                dialog.messageView.setGravity(messageGravity);
            }
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
