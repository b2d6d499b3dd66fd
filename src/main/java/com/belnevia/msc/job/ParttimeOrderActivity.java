/*
 * Shows one part-time job order. afterViews sets up the WebView and fetches the order by orderId;
 * the callback stores it in mPtOrder, renders the job's HTML body, parses share metadata from that
 * same HTML and sets up the bottom buttons from the order status. The left, middle and right click
 * handlers branch on the same status to open cancel, complaint, chat, salary or rating screens and
 * to log tracking events. Links tapped inside the WebView are routed by URL prefix. Confirming
 * through the dialog calls ack and broadcasts a refresh action, which this screen's own receiver
 * answers by fetching the order again.
 */
package com.belnevia.msc.job;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.ComplainActivity_;
import com.belnevia.msc.activities.ShareSalaryActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.beans.WebShareBean;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.groupchat.GroupChatActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.utils.HtmlParserUtil;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 兼职订单详情
 */
@EActivity(R.layout.activity_order_parttime)
public class ParttimeOrderActivity extends BaseActivity {

    @ViewById(R.id.btn_left)
    Button btn_left;

    @ViewById(R.id.btn_right)
    TextView btn_right;

    @ViewById(R.id.btn_middle)
    TextView btn_middle;

    /**
     * Renders the job body HTML; its link handling is installed in configureWebView.
     */
    @ViewById(R.id.wv_webview)
    WebView tv_body;

    @ViewById(R.id.de_dynamic)
    DynamicEmptyView dynamicEmptyView;

    @ViewById(R.id.ll_operator)
    LinearLayout ll_operator;

    @ViewById(R.id.vi_divide)
    View vi_divide;

    /**
     * Supplied by the launching intent and used as the only key for getPtOrder.
     */
    @Extra
    long orderId;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Bean
    Visitor visitor;

    @Inject
    Session session;

    @Bean
    WebViewUtil webViewUtil;

    @Bean
    HtmlParserUtil htmlParserUtil;

    @Bean
    LauncherHandler launcherHandler;

    /**
     * Starts as an empty WebShareBean and is replaced after each successful fetch; the share
     * action reads its title, body and URL.
     */
    private WebShareBean bean = new WebShareBean();

    /**
     * Stays null until the first fetch completes; the share action and the left and right click
     * handlers return early while it is null.
     */
    TPtOrder mPtOrder;

    /**
     * Replaces bean with the share fields that htmlParserUtil extracts from the job body HTML, so
     * sharing reflects the most recently loaded order.
     */
    void getMetaData(String body) {
        bean = htmlParserUtil.parseShareBeanByHtml(body);
        Log.v("Msc", "WebShareBean:" + bean);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
         mTitleBar.setMode(7);
         mTitleBar.setTitleName(R.string.job_part_detail);
         mTitleBar.setRightActionImage(R.drawable.share_grey);
    }

    @Override
    public void onRightActionChanged() {
        // Sharing needs the job thumbnail from the loaded order, so taps before the fetch
        // completes do nothing.
        if (mPtOrder == null)
            return;
        ShareDialog shareDialog = new ShareDialog(this, R.style.Like_Theme_ShareDialog);
        shareDialog.setOwnerActivity(this);
        // Title, body and link come from the parsed HTML, and the image comes from the job's
        // thumbnail URL.
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, bean.getShareTitle(), bean.getShareBody(),
                "", 0, mPtOrder.getParttime().getThumbUrl(), bean.getShareUrl(), false));
        shareDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Asynchronous fetch used at startup and on every refresh broadcast; each success overwrites
     * mPtOrder and bean and rebinds the buttons, so repeated calls leave the screen showing the
     * latest server state.
     */
    private void getParttimeOrder() {
        parttimeService.getPtOrder(orderId, new Callback<TPtOrder>() {
            @Override
            public void onComplete(TPtOrder result) {

                dynamicEmptyView.setVisibility(View.GONE);
                mPtOrder = result;

                // The same body string is both rendered and parsed, so the share metadata always
                // matches what is displayed.
                webViewUtil.loadHtmlBody(tv_body, mPtOrder.getParttime().getContent().getBody());

                getMetaData(mPtOrder.getParttime().getContent().getBody());
                // The left button becomes visible on both success and error; bindView may hide it
                // again for some statuses.
                btn_left.setVisibility(View.VISIBLE);
                bindView();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);

                // On failure mPtOrder keeps its previous value, which is null on the first load,
                // so the guarded handlers stay inert.
                dynamicEmptyView.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> groupNames) {
        super.handlePushReceive(intent, pushMsgBean, groupNames);

    }

    @AfterViews
    void afterViews() {
        btn_right.setVisibility(View.VISIBLE);

        // The client is installed before any content loads, so taps on the first rendered page are
        // already intercepted.
        configureWebView();

        // The loading view stays up until the fetch callback hides it.
        dynamicEmptyView.setDynamicView();
        getParttimeOrder();
    }

    private void configureWebView() {

        tv_body.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                uri.getScheme();

                if (url.startsWith("msc://location")) {
                    List<String> segs = uri.getPathSegments();
                    double latD = Long.parseLong(segs.get(1)) / 1000000.0;
                    double lonD = Long.parseLong(segs.get(0)) / 1000000.0;
                    Uri mUri = Uri.parse("geo:" + latD + "," + lonD);
                    Intent mIntent;
                    try {
                        mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(getApplicationContext(), "您的手机没有安装地图程序，请下载安装");
                    }
                } else if (url.startsWith("tel:")) {
                    launcherHandler.startTel(ParttimeOrderActivity.this, url);
                } else if (url.startsWith("msc://pt/assistant")) {
                    // Opens a chat with the menu hidden and the job's title and URL attached as
                    // extra content; this reads mPtOrder directly.
                    ChatActivity_.intent(ParttimeOrderActivity.this).userId(11L).showMenu(false)
                            .extraContent(mPtOrder.getParttime().getContent().getTitle()).url(mPtOrder.getParttime().getContent().getUrl())
                            .start();
                } else if (url.startsWith("msc://")) {
                    launcherHandler.start(ParttimeOrderActivity.this, url);
                } else if (url.startsWith("http")) {
                    // Both http and https links open in a separate browser activity rather than
                    // inside this WebView.
                    WebBroswerActivity_.intent(ParttimeOrderActivity.this).webUrl(url).start();
                } else {
                    return false;
                }

                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareManager so a third-party share started from the share dialog
        // can complete.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks label, visibility and icon for the bottom buttons from the order status and isCancel.
     * Jobs that are not scheduled hide the whole operator bar. Every variable gets a default
     * before the switch, so statuses not listed keep the contact/cancel-sign-up labels and the
     * my-work icon.
     */
    private void bindView() {
        int left_btn_text_id;
        int right_btn_text_id;

        int right_btn_icon;

        int left_btn_visible = View.VISIBLE;
        int right_btn_visible = View.VISIBLE;

        if (!mPtOrder.getParttime().isScheduled()) {
            ll_operator.setVisibility(View.GONE);
            vi_divide.setVisibility(View.GONE);
        } else {
            vi_divide.setVisibility(View.VISIBLE);
            ll_operator.setVisibility(View.VISIBLE);
            TPtOrderStatus status = mPtOrder.getStatus();
            left_btn_text_id = R.string.label_contact_client;
            right_btn_text_id = R.string.label_cancel_sign_up;
            right_btn_icon = R.drawable.order_handle_my_work_icon;
            btn_middle.setVisibility(View.VISIBLE);
            // Resets state that the ACK branch may have disabled on an earlier bind, since the
            // method runs again after each refresh.
            btn_left.setEnabled(true);
            switch (status) {
                case JOIN:
                    left_btn_text_id = R.string.label_contact_client;
                    if (mPtOrder.isCancel()) {
                        right_btn_text_id = R.string.label_cancel_sign_up;
                        right_btn_icon = R.drawable.order_handle_cancel_icon;
                    }
                    break;
                case CONFIRM:
                    left_btn_text_id = R.string.label_contact_work_before;
                    if (mPtOrder.isCancel()) {
                        right_btn_text_id = R.string.label_cancel_sign_up;
                        right_btn_icon = R.drawable.order_handle_cancel_icon;
                    }
                    break;
                // A cancellable WORKING order shows cancel-job on the right and my-work on the
                // left. Otherwise only the right button shows, labelled my-work; btn_right opens a
                // complaint in that case.
                case WORKING:
                    if (mPtOrder.isCancel()) {
                        right_btn_text_id = R.string.label_cancel_job;
                        right_btn_icon = R.drawable.order_handle_cancel_icon;
                        left_btn_text_id = R.string.label_my_work;
                    } else {
                        left_btn_visible = View.GONE;
                        right_btn_text_id = R.string.label_my_work;
                        right_btn_icon = R.drawable.order_handle_my_work_icon;
                    }
                    break;
                case WORKED:
                    right_btn_text_id = R.string.label_my_work;
                    left_btn_text_id = R.string.label_salary_account;
                    break;
                case CLEARED:
                    right_btn_text_id = R.string.label_my_work;
                    left_btn_text_id = R.string.label_rating;
                    break;
                // Rejected or cancelled orders also hide the group-chat button, leaving only the
                // right button.
                case REJECT:
                case CANCEL:
                    left_btn_visible = View.GONE;
                    btn_middle.setVisibility(View.GONE);
                    right_btn_text_id = R.string.label_my_work;
                    right_btn_icon = R.drawable.order_handle_my_work_icon;
                    break;
                case WORK_NOT:
                case RATED:
                    left_btn_visible = View.GONE;
                    right_btn_text_id = R.string.label_my_work;
                    right_btn_icon = R.drawable.order_handle_my_work_icon;
                    break;
                // While acknowledging, the left button is disabled and shows the joining label.
                // The right button appears only if the order can still be cancelled.
                case ACK:
                    btn_left.setEnabled(false);
                    left_btn_text_id = R.string.label_joining;
                    if (mPtOrder.isCancel()) {
                        right_btn_text_id = R.string.label_cancel_sign_up;
                        right_btn_icon = R.drawable.order_handle_cancel_icon;
                    } else {
                        right_btn_visible = View.GONE;
                    }
                    break;
            }
            btn_left.setText(left_btn_text_id);
            btn_right.setText(right_btn_text_id);
            btn_left.setVisibility(left_btn_visible);
            btn_right.setVisibility(right_btn_visible);
            // The icon is drawn above the label text.
            btn_right.setCompoundDrawablesWithIntrinsicBounds(0, right_btn_icon, 0, 0);
        }

    }

    /**
     * Right-button actions line up with the labels from bindView. JOIN and CONFIRM always open the
     * cancel screen, whatever isCancel says; ACK does so only when isCancel is true; the finished
     * statuses open a complaint.
     */
    @Click(R.id.btn_right)
    void btn_right() {

        if (mPtOrder == null)
            return;

        switch (mPtOrder.getStatus()) {
            case JOIN:
            case CONFIRM:
                ParttimeCancelActivity_.intent(ParttimeOrderActivity.this).orderId(mPtOrder.getId()).start();
                appTrackService.track("订单详情", "取消报名", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                break;
            case ACK:
                if (mPtOrder.isCancel()) {
                    ParttimeCancelActivity_.intent(ParttimeOrderActivity.this).orderId(mPtOrder.getId()).start();
                    appTrackService.track("订单详情", "取消报名", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                }
                break;
            case WORKING:
                if (mPtOrder.isCancel()) {
                    ParttimeCancelActivity_.intent(ParttimeOrderActivity.this).orderId(mPtOrder.getId())
                            .title(getString(R.string.label_cancel_job)).start();
                    appTrackService.track("订单详情", "取消工作", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                } else {
                    ComplainActivity_.intent(ParttimeOrderActivity.this).order(mPtOrder).start();
                    appTrackService.track("订单详情", "投诉", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                }
                break;
            case REJECT:
            case CANCEL:
            case WORK_NOT:
            case RATED:
            case WORKED:
            case CLEARED:
                ComplainActivity_.intent(ParttimeOrderActivity.this).order(mPtOrder).start();
                appTrackService.track("订单详情", "投诉", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                break;
            default:
        }
    }

    @Click(R.id.btn_middle)
    void btn_middle() {
        // Opens the group chat of the job itself, keyed by the job id under the PARTTIME business
        // type, not by the order id.
        GroupChatActivity_.intent(ParttimeOrderActivity.this).biz(TBiz.PARTTIME).bizConvId(mPtOrder.getParttime().getId()).start();

        appTrackService.track("订单详情", "岗位群聊");

    }

    @Click(R.id.btn_left)
    void btn_left() {
        // The visitor check runs before the null check; when it returns true the click does
        // nothing more.
        if (visitor.checkVisitor(ParttimeOrderActivity.this)) {
            return;
        }

        if (mPtOrder == null) {
            return;
        }

        switch (mPtOrder.getStatus()) {
            case JOIN:
                // Menu index 0 dials the contact number and index 1 sends it a prefilled SMS; any
                // other index does nothing. The outer tracking event is logged when the menu
                // opens, before any choice.
                DialogUtil.showMenuDialog(ParttimeOrderActivity.this, R.array.label_contact_array_add_alert, new MenuDialog.OnMenuClick() {

                    @Override
                    public void onMenuClickChanged(MenuDialog dialog, int index) {
                        if (index == 0) {
                            launcherHandler.startTel(ParttimeOrderActivity.this, "tel:" + mPtOrder.getParttime().getContactTel());
                            appTrackService.track("订单详情", "联系商家-打电话", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                        } else if (index == 1) { // 发短信

                            StringBuilder bodyBuilder = new StringBuilder();
                            // The message is built from the logged-in user's real name, the gender
                            // string and the job title.
                            bodyBuilder.append("您好，我是【").append(session.getSession().getUser().getRealName()).append("】,")
                                    .append("性别【").append(getGenderString()).append("】，").append("我在同学帮帮上看到了贵公司的").append(mPtOrder.getParttime().getContent().getTitle())
                                    .append("，").append("很想应聘该职位，烦请给我这个机会，在帮帮上录用我，多谢。");

                            launcherHandler.startSms(ParttimeOrderActivity.this, mPtOrder.getParttime().getContactTel(), bodyBuilder.toString());
                            appTrackService.track("订单详情", "联系商家-发短信", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                        }

                    }
                });
                appTrackService.track("订单详情", "联系商家", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                break;
            case CONFIRM:
                // Request code 1 ties this confirmation dialog to case 1 in
                // onClickDialogPositiveButton, which performs the ack.
                showSncStyleDialog(1, R.string.label_contact_work_before, R.string.tip_ack_job_back, R.string.notify_button, R.string.cancel);
                break;
            case WORKING:
                // The left button acts only for a cancellable WORKING order, which matches
                // bindView showing it only in that case.
                if (mPtOrder.isCancel()) {
                    ComplainActivity_.intent(ParttimeOrderActivity.this).order(mPtOrder).start();
                    appTrackService.track("订单详情", "投诉", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                }
                break;
            case WORKED:
                // While salary clearing is in progress the user only sees a toast; the
                // share-salary tracking event is logged on both paths.
                if (mPtOrder.getParttime().isClearing()) {
                    ToastUtils.show(getApplicationContext(), "我们正在努力为您结算工资");
                } else {
                    ShareSalaryActivity_.intent(ParttimeOrderActivity.this).order(mPtOrder).start();
                }
                appTrackService.track("订单详情", "晒工资", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                break;
            case CLEARED:
                JobRatingActivity_.intent(ParttimeOrderActivity.this).tPtOrder(mPtOrder).start();
                appTrackService.track("订单详情", "评价", TBiz.PARTTIME, mPtOrder.getParttime().getId());
                break;
            default:
        }
    }

    private String getGenderString() {
        // Any gender value other than MALE, including null, yields the second string.
        return session.getUser().getGender() == TGender.MALE ? "男" : "女";
    }

    @Receiver(actions = "com.belnevia.msc.action.refreshOrder")
    void updateOrder(Intent intent) {
        getParttimeOrder();
    }

    @Override
    protected void onClickDialogPositiveButton(int requestCode) {
        // Only request code 1, from the CONFIRM dialog, has an action; other codes are ignored.
        switch (requestCode) {
            case 1:
                ProgressUtils.showProgress(this);
                parttimeService.ack(mPtOrder.getId(), new Callback<TPair>() {
                    @Override
                    public void onComplete(TPair result) {
                        ProgressUtils.hideProgress();
                        // Success does not change local state directly; the broadcast reaches
                        // updateOrder, which fetches the new status and rebinds the buttons.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.action.refreshOrder"));
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        // The progress indicator is hidden on both outcomes so a failed ack does
                        // not leave the screen blocked.
                        ProgressUtils.hideProgress();
                    }

                });
                break;
        }
    }
}
