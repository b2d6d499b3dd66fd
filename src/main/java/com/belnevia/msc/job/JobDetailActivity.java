/*
 * Shows one part-time job. After the views are bound, it fetches the job by id, renders its HTML
 * body in a WebView and parses share data from the same HTML. It then sets the sign-up and
 * favorite buttons from the job status, gender rule and stat flags. Links tapped in the body are
 * routed by prefix to a map page, the dialer, the in-app launcher or an in-app browser. Sign-up
 * goes straight to the fill-form screen, or, for scheduled jobs, first loads stocks and picks
 * days, with some server error codes turned into dialogs. The parttime field is shared state: it
 * starts as the optional extra, is replaced by the fetched result, and is read by most click
 * handlers.
 */
package com.belnevia.msc.job;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tencent.stat.StatService;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.ItegrityActivity_;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.RealNameAuthActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.beans.WebShareBean;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtDays;
import com.belnevia.msc.openapi.parttime.TPtStatus;
import com.belnevia.msc.openapi.parttime.TPtStock;
import com.belnevia.msc.openapi.parttime.TPtType;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.HtmlParserUtil;
import com.belnevia.msc.utils.MTACustomTrackUtil;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_ptdetail)
public class JobDetailActivity extends BaseActivity {

    /**
     * Request code for the day picker; the annotated onActivityResult(int, Intent) handles only
     * results with this code.
     */
    private static final int REQUEST_CODE_PICK_WORK_DAY = 16;

    @ViewById
    DynamicEmptyView dynamicEmptyView;
    @ViewById
    WebView tv_body;
    @ViewById
    LinearLayout tv_operator;
    @ViewById
    Button btn_sign;
    @ViewById
    TextView btn_fav;

    @Inject
    TParttimeService.AsyncIface parttimeService;
    @Inject
    TInterestService.AsyncIface interestService;
    @Inject
    Session session;

    /**
     * Optional extra whose id, when present, takes precedence over parttimeId; it is overwritten
     * with the fetched job in netGetParttime.
     */
    @Extra
    TParttime parttime;
    /**
     * Not read here beyond being passed unchanged to PtFillFormActivity on both sign-up paths.
     */
    @Extra
    boolean blPrompt;
    @Extra
    long parttimeId;
    /**
     * Only the value "guess" has an effect: it fires an extra custom event on sign-up.
     */
    @Extra
    String pathFrom;

    @Bean
    HtmlParserUtil htmlParserUtil;
    @Bean
    Visitor visitor;
    @Bean
    WebViewUtil webViewUtil;
    @App
    LauncherHandler launcherHandler;

    /**
     * Starts as a fresh bean, so the share dialog has an object to read even before the body has
     * loaded; getMetaData replaces it.
     */
    private WebShareBean bean = new WebShareBean();

    @SuppressWarnings("unused")
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.ii_pt_title);
        mTitleBar.setRightActionImage(R.drawable.btn_share_selector);
        mTitleBar.setRightSecondryRes(R.drawable.bzms_selector);
        mTitleBar.showRightSecondryButton(View.VISIBLE);
    }

    /**
     * Pulls the share title, body and URL out of the job HTML; it runs after the body has been
     * loaded into the WebView.
     */
    void getMetaData(String body) {
        bean = htmlParserUtil.parseShareBeanByHtml(body);
        Log.v("Msc", "WebShareBean:" + bean);
    }

    @Override
    public void onRightSecondryAction() {
        WebBroswerActivity_.intent(this)
                .webUrl(AppUtils.getWebUrl(getApplicationContext(), "/pub/html/qa/help1.html")).start();
        appTrackService.track("兼职详情", "帮帮秘籍");
    }

    @Override
    public void onRightActionChanged() {
        // The listener captures the bean's title, body and URL when the dialog opens, so a share
        // started before the fetch completes uses the initial bean. The thumbnail falls back to an
        // empty string while parttime is null.
        ShareDialog shareDialog = new ShareDialog(this, R.style.share_dialog_transluence);
        shareDialog.setOwnerActivity(this);
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(JobDetailActivity.this,
                bean.getShareTitle(), bean.getShareBody(), "", 0, parttime == null ? "" : parttime.getThumbUrl(),
                bean.getShareUrl(), false) {
            @Override
            public void onShareSelected(ThirdParty thirdParty) {
                List<String> params = new ArrayList<String>();
                // Maps the chosen platform's category to a TSnsType value for tracking: 2 and 4
                // both report WEIXIN, 8 and 16 both report QQ, and any unlisted category tracks
                // with an empty list. The share itself runs only in the super call after tracking.
                switch (thirdParty.getCategory()) {
                case 1:
                    params.add(String.valueOf(TSnsType.RENREN.getValue()));
                    break;
                case 2:
                    params.add(String.valueOf(TSnsType.WEIXIN.getValue()));
                    break;
                case 4:
                    params.add(String.valueOf(TSnsType.WEIXIN.getValue()));
                    break;
                case 8:
                    params.add(String.valueOf(TSnsType.QQ.getValue()));
                    break;
                case 16:
                    params.add(String.valueOf(TSnsType.QQ.getValue()));
                    break;
                case 32:
                    params.add(String.valueOf(TSnsType.WEIBO.getValue()));
                    break;
                default:
                    break;
                }
                appTrackService.track("兼职详情", "分享", params);
                super.onShareSelected(thirdParty);
            }
        });
        shareDialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void netGetParttime(long id) {
        // On success the order matters: parttime is assigned before the body is loaded and parsed,
        // and before bindView, which reads it. On error only the sign button is shown and the
        // loading view hidden, so parttime keeps its extra value or stays null, and the operator
        // bar is left as it was.
        parttimeService.getParttime(id, new Callback<TParttime>() {
            @Override
            public void onComplete(TParttime result) {
                dynamicEmptyView.setVisibility(View.GONE);
                parttime = result;
                webViewUtil.loadHtmlBody(tv_body, parttime.getContent().getBody());
                getMetaData(parttime.getContent().getBody());
                btn_sign.setVisibility(View.VISIBLE);
                tv_operator.setVisibility(View.VISIBLE);
                bindView();
            }

            @Override
            public void onError(AppException ex) {
                btn_sign.setVisibility(View.VISIBLE);
                dynamicEmptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> msgNameList) {
        super.handlePushReceive(intent, pushMsgBean, msgNameList);
    }

    @AfterViews
    void afterViews() {
        // Runs before the fetch so the WebViewClient and settings are in place when loadHtmlBody
        // is called.
        configureWebView();
        // Picks the id to fetch: if parttime is null and parttimeId is 42, job 42 is loaded; a
        // passed-in parttime is fetched again by its own id, so the displayed data comes from the
        // server.
        long id = (parttime == null) ? parttimeId : parttime.getId().longValue();
        dynamicEmptyView.setDynamicView();
        netGetParttime(id);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings webSettings = tv_body.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDisplayZoomControls(false);
        tv_body.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Appends " msc/" plus the value from CommonUtil.getVersion to the default user agent, so
        // pages in this WebView can tell they run inside the app.
        String userAgent = webSettings.getUserAgentString();
        StringBuilder uaBuilder = new StringBuilder(userAgent);
        uaBuilder.append(" ").append("msc/").append(CommonUtil.getVersion(getApplicationContext()));
        webSettings.setUserAgentString(uaBuilder.toString());
        tv_body.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Starting from true means that when handleUrl throws, for example on a
                // non-numeric id, the WebView is told the URL was handled and does not navigate to
                // it.
                boolean result = true;
                try {
                    result = handleUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    private boolean handleUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        boolean result = false;
        if (url.startsWith("msc://location")) {
            appTrackService.track("兼职详情", "地点");
            List<String> segs = uri.getPathSegments();
            String location = uri.getQueryParameter("loc");
            long lat = Long.parseLong(segs.get(0));
            long lon = Long.parseLong(segs.get(1));
            String mapurl =
                    AppUtils.getWebUrl(getApplicationContext(), "/m/location/") + lat + "/" + lon + "?"
                            + "loc=" + Uri.encode(location) + "&__noshare&real=1";
            Log.d("ylm", mapurl);
            WebBroswerActivity_.intent(this).webUrl(mapurl).start();
            result = true;
        } else if (url.startsWith("tel:")) {
            appTrackService.track("兼职详情", "BD号码");
            launcherHandler.startTel(this, url);
            result = true;
        } else if (url.startsWith("msc://")) {
            if (url.startsWith("msc://parttime/")) {
                appTrackService.track("兼职详情", "推荐岗位", TBiz.PARTTIME,
                        Long.valueOf(uri.getLastPathSegment()).longValue());
            } else if (url.startsWith("msc://pt/employer/")) {
                appTrackService.track("兼职详情", "公司详情");
            }
            launcherHandler.start(this, url);
            result = true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            WebBroswerActivity_.intent(this).webUrl(url).start();
            result = true;
        }
        return result;
    }

    @Click
    void btn_sign() {
        appTrackService.track("兼职详情", "报名");
        MTACustomTrackUtil.trackButtonClick(this, "立即报名按钮");
        if (session.isGuest()) {
            ToastUtils.show(getApplicationContext(), R.string.toast_login);
            LoginActivity_.intent(this).blFromPtDetail(true).start();
        } else if (parttime == null) {
            return;
        } else if (parttime.getType() == TPtType.A || parttime.getType() == TPtType.B
                || parttime.getType() == TPtType.C) {
            if ("guess".equals(pathFrom))
                StatService.trackCustomEvent(this, "guess_pt_signup");
            if (parttime.isScheduled()) {
                // The progress dialog is hidden in both callbacks of delayGetStocks.
                DialogUtil.showProgressDialog(this);
                delayGetStocks();
            } else {
                PtFillFormActivity_.intent(this).blPrompt(blPrompt).jobDays(new ArrayList<Long>())
                        .parttime(parttime).jobTitle(parttime.getContent().getTitle()).start();
            }
        } else {
            ToastUtils.show(this, R.string.apply_unsurpported);
        }
    }

    void delayGetStocks() {
        // The stocks are copied into an ArrayList for the ptStocks extra, and all_days is true
        // only when the job's days are TPtDays.ALL; the picker's result comes back through the
        // REQUEST_CODE_PICK_WORK_DAY handler.
        parttimeService.getPtStocks(parttime.getId(), new Callback<List<TPtStock>>() {

            @Override
            public void onComplete(List<TPtStock> result) {
                DialogUtil.hideProgressDialog();
                ArrayList<TPtStock> stocks = new ArrayList<TPtStock>();
                stocks.addAll(result);
                PickDateActivity_.intent(JobDetailActivity.this).parttime(parttime)
                        .all_days(parttime.getDays() == TPtDays.ALL).ptStocks(stocks)
                        .startForResult(REQUEST_CODE_PICK_WORK_DAY);
            }

            @Override
            public void onError(AppException ex) {
                // The callback's default error handling runs first. Codes 258, 223 and 246 open
                // dialogs 1, 2 and 3; 110 and 111 both open dialog 4; any other code gets only the
                // default handling. The dialog number is the request code that
                // onClickDialogPositiveButton switches on.
                super.onError(ex);
                DialogUtil.hideProgressDialog();

                if (ex.getCode() == 258) {
                    showSncStyleDialog(1, getString(R.string.dialog_zhima_desc), R.string.dialog_zhima_lvl_up,
                            R.string.dialog_btn_cancel);
                }
                if (ex.getCode() == 223) {
                    showSncStyleDialog(2, getString(R.string.dialog_need_auth), R.string.dialog_auth_now,
                            R.string.dialog_btn_cancel);
                }
                if (ex.getCode() == 246) {
                    showSncStyleDialog(3, getString(R.string.dialog_credit_not_enough),
                            R.string.dialog_credit_give_up, R.string.dialog_btn_cancel);
                }
                if (ex.getCode() == 111 || ex.getCode() == 110) {
                    showSncStyleDialog(4, getString(R.string.dialog_platform_auth),
                            R.string.dialog_zhima_auth_now, R.string.dialog_btn_cancel);
                }
            }
        });
    }

    @Override
    protected void onClickDialogPositiveButton(int requestCode) {
        // Routes the positive button by the request code given to showSncStyleDialog: 1 and 4 open
        // web pages in the in-app browser, 2 and 3 open activities, and any other code does
        // nothing.
        if (requestCode == 1) {
            WebBroswerActivity_.intent(this).webUrl(AppUtils.getWebUrl(getApplicationContext(), "/m/growth")).start();
        } else if (requestCode == 2) {
            RealNameAuthActivity_.intent(this).start();
        } else if (requestCode == 3) {
            ItegrityActivity_.intent(this).start();
        } else if (requestCode == 4) {
            WebBroswerActivity_.intent(this)
                    .webUrl(AppUtils.getWebUrl(getApplicationContext(), "/m/zmxy?__noshare")).start();
        }
    }

    @SuppressWarnings("unchecked")
    @OnActivityResult(REQUEST_CODE_PICK_WORK_DAY)
    void onActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK continues: the picked days are read from the "DAYS" extra and sent to the
        // form; a cancelled picker leaves the user on this page.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<Long> jobDays = (ArrayList<Long>) data.getSerializableExtra("DAYS");
            PtFillFormActivity_.intent(this).jobDays(jobDays).blPrompt(blPrompt).parttime(parttime)
                    .jobTitle(parttime.getContent().getTitle()).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is also handed to ShareManager so third-party
        // share flows started from the share dialog can finish.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    private void bindView() {
        // Only an OPEN job can leave the button enabled. Inside OPEN, an already joined job shows
        // the signed text, a gender match enables it, and otherwise the text names the required
        // gender. For example, a FEMALE job seen by a male user is disabled with the women-only
        // text. PRE_OPEN, FULL and any other status, null included, each disable it with their own
        // text.
        TPtStatus pt_status = parttime.getStatus();
        if (pt_status == TPtStatus.OPEN) {
            if (parttime.getContent().getStat().isJoin()) {
                btn_sign.setEnabled(false);
                btn_sign.setClickable(false);
                btn_sign.setText(R.string.pt_had_sign);
            } else if (isGenderMatch()) {
                btn_sign.setEnabled(true);
                btn_sign.setClickable(true);
                btn_sign.setText(R.string.pt_sign);
            } else {
                btn_sign.setEnabled(false);
                btn_sign.setClickable(false);

                if (parttime.getGender() == TGender.MALE) {
                    btn_sign.setText(getString(R.string.apply_only_man));
                } else {

                    btn_sign.setText(getString(R.string.apply_only_woman));
                }
            }
        } else if (pt_status == TPtStatus.PRE_OPEN) {
            btn_sign.setEnabled(false);
            btn_sign.setClickable(false);
            btn_sign.setText("即将开始");
        } else if (pt_status == TPtStatus.FULL) {
            btn_sign.setEnabled(false);
            btn_sign.setClickable(false);
            btn_sign.setText(R.string.pt_status_full);
        } else {
            btn_sign.setEnabled(false);
            btn_sign.setClickable(false);
            btn_sign.setText(R.string.pt_status_pre_end);
        }
        bindFav();
    }

    private boolean isGenderMatch() {
        // UNKNOWN on the job accepts any user; otherwise the job gender must equal the logged-in
        // user's gender.
        return parttime.getGender() == TGender.UNKNOWN
                || parttime.getGender() == session.getUser().getGender();
    }

    /**
     * Renders the icon, text and color from the stat's fav flag; it runs after bindView and again
     * after each toggle.
     */
    private void bindFav() {
        if (parttime.getContent().getStat().isFav()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ptdetail_collected, 0, 0);
            btn_fav.setText(R.string.ii_pt_fav_cancel);
            btn_fav.setTextColor(getResources().getColor(R.color.color_second));
        } else {
            btn_fav.setText(R.string.ii_pt_fav);
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ptdetail_nocollect, 0, 0);
            btn_fav.setTextColor(getResources().getColor(R.color.color_four));
        }
    }

    @Click
    void btn_chat() {
        appTrackService.track("兼职详情", "咨询");

        // Chat opens only when checkVisitor returns false; it needs parttime to be loaded, since
        // the service id and content come from it.
        if (!visitor.checkVisitor(this)) {
            ChatActivity_.intent(this).userId(parttime.getSvcId()).showMenu(false)
                    .extraContent(parttime.getContent().getTitle()).url(parttime.getContent().getUrl())
                    .start();
        }
    }

    @Click
    void btn_fav() {
        appTrackService.track("兼职详情", "收藏");

        if (!visitor.checkVisitor(this)) {
            // The server answers with the new state, which is written into the stat before
            // re-rendering; on error nothing changes on screen.
            interestService.toggleFav(TBiz.PARTTIME, parttime.getId(), new Callback<Boolean>() {

                @Override
                public void onComplete(Boolean result) {
                    parttime.getContent().getStat().setFav(result);
                    bindFav();
                }

                @Override
                public void onError(AppException ex) {

                }
            });
        }
    }

    @Click
    void btn_comment() {
        appTrackService.track("兼职详情", "评论");

        // Opens the comment screen directly in comment mode for this job and its employer;
        // parttime must already be set.
        PtCommentsActivity_.intent(this).blDirectComment(true).parttimeId(parttime.getId())
                .emplId(parttime.getEmployerId()).start();
    }

    void dataChangeNeedRefresh() {
        // Puts the button into the same already-signed state bindView uses for joined jobs,
        // without refetching the job.
        btn_sign.setEnabled(false);
        btn_sign.setClickable(false);
        btn_sign.setText(R.string.pt_had_sign);
    }

}
