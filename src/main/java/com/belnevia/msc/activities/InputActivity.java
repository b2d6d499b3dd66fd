/*
 * Collects one line of text for a caller. Its fields are filled by InputActivity_ from the start
 * intent before this onCreate runs. The value is checked only when the title bar's right action is
 * tapped.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.belnevia.msc.R;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;

/**
 * Edits one value for its caller and returns it as the string extra "data" with RESULT_OK.
 * maxNum and minNum bound the length, regString the form; editType 1 (height) and 2 (weight)
 * take digits only. An empty value is refused, and the screen stays.
 */
public class InputActivity extends BaseActivity {

    String titleName;
    String hintString;
    String lastValue;
    String maxToastString;
    String regString;
    int maxNum;
    int minNum;
    int inputType;
    int editType;

    private EditText editInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        editInput = (EditText) findViewById(R.id.edit_input);
        if (hintString != null) {
            editInput.setHint(hintString);
        }
        // Zero keeps the input type set in the layout.
        if (inputType != 0) {
            // A bare variation (e.g. email address) needs its text class to take effect.
            int type = inputType;
            // Example: TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) has no class bits, so OR-ing in
            // TYPE_CLASS_TEXT (0x1) gives 0x21.
            if ((type & InputType.TYPE_MASK_CLASS) == 0) {
                type |= InputType.TYPE_CLASS_TEXT;
            }
            editInput.setInputType(type);
        }
        if (lastValue != null) {
            editInput.setText(lastValue);
            // Puts the cursor after the prefilled text.
            editInput.setSelection(editInput.length());
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        // A missing title is shown as an empty string.
        titleBar.setTitleName(titleName == null ? "" : titleName);
        titleBar.setRightActionImage(R.drawable.ic_title_done);
    }

    @Override
    public void onRightActionChanged() {
        // Trimming first means a value of only spaces counts as empty.
        String value = editInput.getText().toString().trim();
        if (!value.isEmpty()) {
            // The checks run in this order, and the first failure shows its toast and keeps the
            // screen open. A bound of 0 or less turns its length check off. Example: maxNum 4 with
            // "12345" (length 5) fails here.
            if (maxNum > 0 && value.length() > maxNum) {
                ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(maxToastString)
                        ? getString(R.string.input_wrong_format) : maxToastString);
                return;
            }
            if (minNum > 0 && value.length() < minNum) {
                ToastUtils.show(getApplicationContext(), getString(R.string.input_min_length, minNum));
                return;
            }
            if ((editType == 1 || editType == 2) && !TextUtils.isDigitsOnly(value)) {
                ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(maxToastString)
                        ? getString(R.string.input_wrong_format) : maxToastString);
                return;
            }
            // matches needs the whole value to fit the pattern, so "\\d+" rejects "12a".
            if (!TextUtils.isEmpty(regString) && !value.matches(regString)) {
                ToastUtils.show(getApplicationContext(), R.string.input_wrong_format);
                return;
            }
        } else {
            ToastUtils.show(getApplicationContext(), R.string.hint_content);
            return;
        }
        // The value goes back in a fresh Intent, which the starter receives in onActivityResult.
        Intent data = new Intent();
        data.putExtra("data", value);
        setResult(RESULT_OK, data);
        finish();
    }
}
