/*
 * Composes a question for a board and tag. It uses two tabs: an edit fragment for the title and
 * anonymity, built with the board and tag, and a describe fragment for the longer description.
 * Publish checks the title and the description length, then posts the question with a single tag
 * parsed from the item's code and the board's id, and finishes on success. While resumed, a
 * one-key-clean string event opens dialog 16, which clears the title input, and leaving with
 * unsaved title edits opens dialog 17, which finishes. Bitmaps from the image picker are handed to
 * the describe fragment to upload.
 */
package com.belnevia.msc.qa.activities;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.qa.fragments.QaQuestionDescribeFragment;
import com.belnevia.msc.qa.fragments.QaQuestionDescribeFragment_;
import com.belnevia.msc.qa.fragments.QaQuestionEditFragment;
import com.belnevia.msc.qa.fragments.QaQuestionEditFragment_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QaPostQuestionActivity extends BaseActivity {

    private SimplePagerAdapter adapter;
    TBoard board;
    TabPageIndicator indicator;
    TItem item;
    private QaQuestionDescribeFragment questionDescribeFragment;
    private QaQuestionEditFragment questionEditFragment;
    @Inject
    TQuestionService.AsyncIface questionService;
    ViewPager viewPager;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.qa_post_question_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.qa_publish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRightActionChanged() {
        if (checkInput()) {
            ProgressUtils.showProgress(this);
            List<Integer> tags = new ArrayList<Integer>();
            // The item code must parse as an integer, otherwise parseInt throws before any request
            // is sent. The list always holds exactly one tag.
            tags.add(Integer.parseInt(item.getCode()));

            // Title, description and anonymity are read from the fragments at publish time, so
            // both fragments must already be built by afterViews.
            questionService.postQuestion(questionEditFragment.getInput(),
                    questionDescribeFragment.getDescribe(),
                    tags,
                    questionEditFragment.isAnonymous(),
                    board.getId(),
                    new Callback<TQuestion>() {
                        @Override
                        public void onComplete(TQuestion tQuestion) {
                            ProgressUtils.hideProgress();
                            finish();
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            ProgressUtils.hideProgress();

                        }
                    });
        }
    }

    private boolean checkInput() {
        boolean blOk = false;
        String editInput = questionEditFragment.getInput();
        String describeInput = questionDescribeFragment.getDescribe();
        // Checks run in order: an empty title, then the edit fragment's over-limit flag, then a
        // description over 3000 characters. For example, a 3001-character description fails only
        // if the title passed both earlier checks.
        if (TextUtils.isEmpty(editInput)) {
            ToastUtils.show(this, "请输入您要提的问题");
        } else if (questionEditFragment.isBlTextOverStep()) {
            ToastUtils.show(this, "问题标题请控制在50字以内");
        } else if (describeInput.length() > 3000) {
            ToastUtils.show(this, "描述文字太长了，控制在3000字以内");
        } else {
            blOk = true;
        }
        return blOk;

    }

    @Override
    public void onLeftActionChanged() {
        // Only the edit fragment's flag decides whether to prompt; changes to the description are
        // not consulted.
        if (questionEditFragment.isBlShowNoticeBeforeExit()) {
            showSncStyleDialog(17, R.string.notice, R.string.ok, R.string.cancel);
        } else {
            finish();
        }
    }

    void afterViews() {
        PagerModelFactory pagerModelFactory = new PagerModelFactory();
        pagerModelFactory.addCommonFragment(initFragments(),
                Arrays.asList(getResources().getStringArray(R.array.msc_qa_post_question_tabs)));
        adapter = new SimplePagerAdapter(getSupportFragmentManager(), pagerModelFactory);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * The edit fragment comes first and the describe fragment second, matching the order of
     * msc_qa_post_question_tabs.
     */
    private List<? extends Fragment> initFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        questionEditFragment = QaQuestionEditFragment_.builder().arg("board", board).arg("tag", item).build();
        questionDescribeFragment = QaQuestionDescribeFragment_.builder().build();
        fragmentList.add(questionEditFragment);
        fragmentList.add(questionDescribeFragment);
        return fragmentList;

    }

    public void onEvent(String action) {
        if ("com.belnevia.msc.action.show_one_key_clean".equals(action)) {
            showOneKeyCleanDialog();
        }
    }

    private void showOneKeyCleanDialog() {
        showSncStyleDialog(16, R.string.post_question_one_key_clean, R.string.ok, R.string.cancel);

    }

    /**
     * Id 16 comes from showOneKeyCleanDialog and id 17 from onLeftActionChanged. Other ids are
     * ignored.
     */
    @Override
    protected void onClickDialogPositiveButton(int id) {
        switch (id) {
            case 16:
                questionEditFragment.clearInput();
                break;
            case 17:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, final Bitmap bitmap, final File file) {
        // Upload and insertion are handled entirely by the describe fragment; this activity shows
        // no progress dialog of its own.
        questionDescribeFragment.uploadImage(bitmap, file);
    }

}
