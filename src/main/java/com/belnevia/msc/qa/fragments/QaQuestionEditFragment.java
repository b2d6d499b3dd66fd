/*
 * Holds the question text input of the post-question screen, together with a tag label, an
 * anonymous checkbox and an over-limit indicator. Each text change updates the overstep state
 * against a limit of 50 characters. The host reads the text, the flags and the checkbox through
 * the public getters, and it can empty the input with clearInput.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.widget.utils.DeviceUtil;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.frag_qa_question_edit)
public class QaQuestionEditFragment extends BaseFragment {

    @ViewById
    EditText inputView;
    @ViewById
    TextView tagView;
    @ViewById
    CheckBox anonymousCheckBox;
    @ViewById
    RelativeLayout layout_overstep;
    @ViewById
    TextView tv_overstep;

    @FragmentArg
    TItem tag;
    @FragmentArg
    TBoard board;

    /**
     * True while the input is longer than 50 characters; set in afterTextChange.
     */
    private boolean blTextOverStep = false;
    private int overStepCount = 0;
    /**
     * Turned on by the first text change and never turned off again in this class.
     */
    private boolean blShowNoticeBeforeExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "board" and "tag" arguments must hold a TBoard and a TItem, or the casts throw.
        board = (TBoard) getArguments().getSerializable("board");
        tag = (TItem) getArguments().getSerializable("tag");
    }

    @AfterViews
    void afterViews() {
        // tag must be set by now, because its name is put into the label format string.
        tagView.setText(getResources().getString(R.string.question_edit_tag_name, tag.getName()));
    }

    @Click
    void clickChooseTag() {

    }

    public String getInput() {
        return inputView.getText().toString();
    }

    @Click
    void clickOverstep() {
        // Tapping the overstep bar only posts this action string on the default EventBus, so
        // subscribers can act on it.
        EventBus.getDefault().post("com.belnevia.msc.action.show_one_key_clean");
    }


    @AfterTextChange
    void afterTextChange() {
        // Any change sets the notice flag, including the one clearInput causes.
        blShowNoticeBeforeExit = true;
        if (inputView.length() > 50) {
            blTextOverStep = true;
            // The count is the number of characters over the limit. For example, 58 characters
            // give 8, and the bar shows "-8".
            overStepCount = inputView.length() - 50;
            layout_overstep.setVisibility(View.VISIBLE);
            tv_overstep.setText("-" + overStepCount);
        } else {
            blTextOverStep = false;
            // At 50 characters or fewer the bar is hidden and the overstep flag is cleared.
            layout_overstep.setVisibility(View.GONE);
        }
    }

    public void clearInput() {
        inputView.setText("");
    }

    public boolean isBlShowNoticeBeforeExit() {
        return blShowNoticeBeforeExit;
    }

    public boolean isAnonymous() {
        return anonymousCheckBox.isChecked();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment pauses.
        DeviceUtil.hideIME(getActivity(), inputView);
    }

    public boolean isBlTextOverStep() {
        return blTextOverStep;
    }
}
