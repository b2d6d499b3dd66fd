/*
 * Shows an invitation dialog in one of three layouts chosen by msg: a built-in invitation when msg
 * is null, a layout described by the server when msg has no content, and a fixed part-time layout
 * when its content's biz is PARTTIME. afterViews fills the views and positiveButton routes to the
 * matching screen, so msg must be set before onCreate. onCreate also decides from msg whether the
 * dialog can be cancelled. The window width comes from credit_notice_dialog_width, and the dialog
 * dismisses itself on stop.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobDetailActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;

public class InvitationLetterDialog extends DialogFragment {

    TextView tvTitle;

    TextView tvBody;

    ImageView banner;

    Button positiveButton;

    Button negativeButton;

    LauncherHandler launcherHandler;

    DisplayOption displayOption;

    int credit_notice_dialog_width;

    TMsg msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
        // Only the built-in invitation can be cancelled by back or an outside touch;
        // message-driven dialogs must be closed through a button.
        setCancelable(msg == null);
    }

    /**
     * With msg null the negative button is hidden, leaving one action. With no content, the button
     * labels come from items 0 and 1, so msg needs at least two items. Content of any biz other
     * than PARTTIME leaves the views as inflated.
     */
    void afterViews(){

        if(msg == null){

            tvTitle.setText("成为我想成为的人");
            banner.setImageResource(R.drawable.invitation_banner);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setText("立即开启");
            tvBody.setText("你是否设想过，未来的你会从事怎样的职业？\n" +
                    "你是否梦想过，未来的你会过着怎样的生活？\n" +
                    "你是否知道，现在的你离未来的那个你还有多远？\n" +
                    "开启帮帮成长图谱，向着未来奔跑吧！");
        }else{
            if(msg.getContent() == null){

                tvTitle.setText(msg.getTitle());
                ImageLoader.getInstance().displayImage(msg.getUrl(), banner, displayOption.mFastClearOptions);
                positiveButton.setText(msg.getItems().get(0).getBody());
                negativeButton.setText(msg.getItems().get(1).getBody());
                tvBody.setText(msg.getBody());

            }else{
                if(msg.getContent().getBiz() == TBiz.PARTTIME){

                    tvTitle.setText("邀请函");
                    banner.setImageResource(R.drawable.invitation_banner_default);
                    positiveButton.setText("抢先报名");
                    negativeButton.setText("不感兴趣");
                    tvBody.setText(msg.getBody());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set on resume, once the dialog window exists; the height wraps the
        // content.
        Window window = getDialog().getWindow();
        window.setLayout(credit_notice_dialog_width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissAllowingStateLoss();
    }

    /**
     * Dismisses first, then follows the same branches as afterViews. A null msg opens the growth
     * web page. With no content it launches item 0's url, matching the label taken from item 0.
     * With any content it opens the job detail for the content's id, without checking biz again.
     */
    void positiveButton(){
        dismissAllowingStateLoss();

        if(msg == null){
            WebBroswerActivity_.intent(getActivity()).webUrl(AppUtils.getWebUrl(getActivity(), "/m/growth")).start();
        }else{
            if(msg.getContent() == null){
                launcherHandler.start(getActivity(), msg.getItems().get(0).getUrl());
            }else{
                JobDetailActivity_.intent(getActivity())
                        .blPrompt(true)
                        .parttimeId(msg.getContent().getId())
                        .start();
            }
        }
    }

    void negativeButton(){
        dismissAllowingStateLoss();
    }
}
