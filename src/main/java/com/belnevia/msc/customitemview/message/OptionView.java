/*
 * A frame holding camera and picture buttons that callers show or hide, and whose buttons they
 * fetch to attach their own actions.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The chat screens' attachment panel under the input: take a photo or pick a picture. */
public class OptionView extends FrameLayout {

    /**
     * Neither button field is assigned in this class; the getters return null until something sets
     * them.
     */
    ImageView cameraBtn;
    ImageView picBtn;

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    public ImageView getCameraBtn() {
        return cameraBtn;
    }

    public ImageView getPicBtn() {
        return picBtn;
    }
}
