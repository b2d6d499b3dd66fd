/*
 * An EditText whose three constructors pass their arguments straight to the superclass, adding no
 * state or behaviour of their own.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The message input of the chat screens. */
public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
