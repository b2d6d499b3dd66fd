/*
 * Combines an EditText with a clear-button ImageView. The button is visible only while the field
 * has text and is enabled, and, in focusChangeOnEdit, only while it has focus. init reads the hint
 * and single-line flag from the DeleteEditText styleable, and afterViews applies them. editText
 * and imageView are not assigned in this class and must hold views before afterViews or any other
 * method that uses them runs.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.msc.R;

public class DeleteEditText extends LinearLayout {
    EditText editText;

    ImageView imageView;

    private String editHint;

    /**
     * Defaults to true when the attribute is absent.
     */
    private boolean singleLine;

    /**
     * Stays false until afterViews or setEditTextEnable; while false the clear button never shows.
     */
    private boolean editEnable;

    public DeleteEditText(Context context) {
        this(context,null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DeleteEditText);
        // Reads by index, so the order of attributes in R.styleable.DeleteEditText decides which
        // value is the hint and which is the single-line flag.
        editHint = a.getString(0);
        singleLine = a.getBoolean(1, true);
        a.recycle();
    }

    void afterViews(){
        editText.setHint(editHint);
        editText.setSingleLine(singleLine);
        editEnable = true;
    }

    void focusChangeOnEdit(View view,boolean flag){
        // flag is the new focus state. Gaining focus shows the button only for non-empty, enabled
        // text, and losing focus always hides it.
        if (flag) {
            if (editText.getText().toString().isEmpty()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(editEnable ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    void editTextChange(){
        // Same rule as on focus gain, without checking focus.
        if(editText.getText().toString().isEmpty()){
            imageView.setVisibility(View.INVISIBLE);
        }else{
            imageView.setVisibility(editEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void clearClick(){
        editText.setText("");
        imageView.setVisibility(View.INVISIBLE);
    }

    public void setText(String text){
        editText.setText(text);
        // The button is hidden even when the new text is non-empty; text must be non-null, because
        // its length places the cursor at the end.
        imageView.setVisibility(View.INVISIBLE);
        editText.setSelection(text.length());
    }
    public Editable getText(){
        return editText.getText();
    }

    @Override
    public boolean requestFocus(int direction,
                                Rect previouslyFocusedRect) {
        // Moves focus into the inner field before the normal request for this layout.
        editText.requestFocus();
        return super.requestFocus(direction,previouslyFocusedRect);
    }

    public void setEditTextEnable(boolean enable){
        editText.setEnabled(enable);
        editEnable = enable;
    }
}
