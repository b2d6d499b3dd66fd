/*
 * Shows the outcome of a successful part-time job sign-up and offers follow-up actions. initViews
 * fills in the result text and chooses between the first-order and repeat-order panels based on
 * the order. The main button either dials the contact or opens the user's job list, depending on
 * the job type. Users can share the job or post a short message to the part-time board. Typing any
 * text makes back navigation ask for confirmation first.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tencent.stat.StatService;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtType;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;

import java.util.List;
import com.belnevia.msc.R;

public class JobJoinSuccessActivity extends BaseActivity {
    Button btn_me_job;
    LauncherHandler launcherHandler;
    Button commitButton;
    LinearLayout content_first;
    LinearLayout content_not_first;
    EditText inputView;
    TextView signResult;
    String jobTitle;
    TPtOrder ptOrder;
    String pathFrom;
    /**
     * Injected asynchronous tweet client used by postTweet.
     */
    @Inject
    TTweetService.AsyncIface tweetService;
    /**
     * Prefix added in front of every posted message.
     */
    String TOPIC;

    /**
     * Set to true by the first text edit and never cleared, so even deleting all typed text keeps
     * the exit confirmation on.
     */
    private boolean blShowNoticeBeforeExit = false;

    /**
     * Reads ptOrder and its parttime without null checks, so a ptOrder extra must be present
     * before views are bound. Type A jobs relabel the main button to contact the client, which
     * matches the dial action in btnMeJob.
     */
    void initViews() {
        Log.v("Msc", jobTitle + " job is getted.");
        signResult.setText(ptOrder.getResult());
        if(ptOrder.getParttime().getType() == TPtType.A) {
            btn_me_job.setText(getString(R.string.label_contact_client));
        }
        if ("guess".equals(pathFrom)){
            StatService.trackCustomEvent(this, "guess_pt_success");
        }
        if (ptOrder.isFirst()) {
            content_first.setVisibility(View.VISIBLE);
            content_not_first.setVisibility(View.GONE);
        } else {
            content_not_first.setVisibility(View.VISIBLE);
            content_first.setVisibility(View.GONE);
        }
    }

    /**
     * Type A dials the job's contact number and keeps this screen open. Type B opens the job list
     * at tab index 1 and finishes. Any other type opens index 0 and finishes.
     */
    void btnMeJob() {
        appTrackService.track("报名成功", "我的兼职");
        if(ptOrder.getParttime().getType() == TPtType.A) {
            launcherHandler.startTel(this, "tel:" + ptOrder.getParttime().getContactTel());
        } else if (ptOrder.getParttime().getType() == TPtType.B) {
            JobMineActivity_.intent(JobJoinSuccessActivity.this).index(1).start();
            finish();
        } else {
            JobMineActivity_.intent(JobJoinSuccessActivity.this).index(0).start();
            finish();
        }
    }

    @Override
    protected void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.job_join_success_title);
        mTitleBar.setRightActionImage(R.drawable.ic_title_share);
    }

    /**
     * Once text has been typed, back shows confirmation dialog 1 instead of leaving. Otherwise it
     * leaves normally and records the event.
     */
    @Override
    public void onBackPressed() {
        if (blShowNoticeBeforeExit) {
            showSncStyleDialog(1,
                    R.string.leave_page_confirm, R.string.confirm_common,
                    R.string.cancel_common);
        } else {
            super.onBackPressed();
            appTrackService.track("报名成功", "返回");
        }
    }

    /**
     * Only dialog 1, the leave confirmation, is handled. Its positive button closes the screen.
     */
    @Override
    protected void onClickDialogPositiveButton(int id) {
        switch(id) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onRightActionChanged() {
        final ShareDialog dialog = new ShareDialog(this, R.style.shareDialog);
        dialog.setOwnerActivity(this);

        final String shareTitle = getString(R.string.job_join_share_title);
        final String shareContent = getString(R.string.job_join_share_content, jobTitle);
        final String shareThumbUrl = ptOrder.getParttime().getThumbUrl();
        final String shareTargetUrl = "msc://parttime/" + ptOrder.getParttime().getId();
        ThirdPartyOnShareSelectedListener thirdPartyOnShareSelectedListener = new ThirdPartyOnShareSelectedListener(this, shareTitle,
                shareContent,
                "", 0, shareThumbUrl, shareTargetUrl, false);
        dialog.setOnShareSelectedListener(thirdPartyOnShareSelectedListener);

        dialog.show();
    }

    /**
     * Forwards results to the share manager so third-party share callbacks can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance(JobJoinSuccessActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty override, so push messages reaching this screen get no handling here.
     */
    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean,
                                     List<String> paramsList) {
    }

    /**
     * Empty input just closes the screen. More than 200 characters shows a toast and keeps the
     * screen open. For example, 201 characters are refused, while exactly 200 are posted.
     */
    void clickCommit() {
        if (inputView.getText().toString().isEmpty()) {
            finish();
        } else if (inputView.getText().length() > 200) {
            ToastUtils.show(this, "您输入的内容太长了，请控制在200字以内");
        } else {
            postTweet();
        }
    }

    /**
     * The progress dialog is hidden on both success and error. Success closes the screen. An error
     * keeps it open with the text intact, so the user can send again.
     */
    private void postTweet() {
        DialogUtil.showProgressDialog(this);
        tweetService.postTweet(TOPIC + inputView.getText().toString(), null,
                null, Constants.PARTTIME_BOARD_ID, new com.belnevia.msc
                        .core.client.Callback<TTweet>() {

                    @Override
                    public void onComplete(TTweet result) {
                        DialogUtil.hideProgressDialog();
                        finish();
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                        DialogUtil.hideProgressDialog();
                    }

                });
    }

    void afterTextChange() {
        blShowNoticeBeforeExit = true;
    }
}
