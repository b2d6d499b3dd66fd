/*
 * Shows one practice record: it is fetched by id when the screen is created, and its fields are
 * bound into the job_detail views. Its HTML body is rendered in a WebView whose links are routed
 * to maps, the dialer or in-app screens. onCreate picks the id, preferring a passed-in practice
 * over a bare practiceId. The callback then replaces the shared practice field and calls bindView,
 * which also runs from afterViews when a practice came in as an extra. Share, sign-up, favourite,
 * chat and employer clicks all read that field, so they assume a practice has been loaded.
 */
package com.belnevia.msc.practice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.ResumeActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobPointListActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName="job_detail")
public class PracticeDetailActivity extends BaseActivity {


    /**
     * Used both to load the record in onCreate and to place the order in btn_sign.
     */
    @Inject
    TPracticeService.AsyncIface practiceService;

    @Inject
    TInterestService.AsyncIface interestService;

    @ViewById(resName="tv_job_name")
    TextView tv_job_name;

    @ViewById(resName="tv_company_name")
    TextView tv_company_name;

    @ViewById(resName="tv_salary")
    TextView tv_salary;

    @ViewById(resName="tv_salary_unit")
    TextView tv_salary_unit;

    @ViewById(resName="tv_operator")
    LinearLayout tv_operator;

    @ViewById(resName="iv_logo")
    CircleImageView iv_logo;

    @ViewById(resName="tv_other")
    WebView tv_body;

    @ViewById(resName="iv_wallpaper")
    ImageView iv_wallpaper;

    @ViewById(resName="jobProgressView")
    PracticeProgressView jobProgressView;

    @ViewById(resName="btn_sign")
    Button btn_sign;

    @ViewById(resName="btn_fav")
    TextView btn_fav;

    @ViewById(resName="progress_layout")
    LinearLayout progress_layout;

    /**
     * Used only when no practice extra is supplied; otherwise the id is taken from that object.
     */
    @Extra
    long practiceId;

    /**
     * Optional prefetched record that is shown at once, then overwritten by the server copy when
     * getPractice completes.
     */
    @Extra
    TPractice practice;

    @Bean
    Visitor visitor;

    @Bean
    DisplayOption displayOption;

    @Bean
    LauncherHandler launcherHandler;

    /**
     * Sets the title and the share image on the right; tapping that image reaches
     * onRightActionChanged.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {//设置头部
        super.initTitleBar(titleBar);
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.practice_detail);
        mTitleBar.setRightActionImage(R.drawable.topbar_share_bg);
    }

    /**
     * Needs practice to be non-null, since the title, body, thumbnail and link are all read from
     * it before the dialog opens.
     */
    @Override
    public void onRightActionChanged() {
        appTrackService.track("实习详情","分享");
        ShareDialog shareDialog = new ShareDialog(this, R.style.shareDialog);
        shareDialog.setOwnerActivity(this);
        Resources res = getResources();
        String title = res.getString(R.string.practice_share_title, practice.getContent().getTitle());
        String body = getString(R.string.practice_share_body, practice.getEmployerTitle());
        String thumbUrl = practice.getThumbUrl();
        String url = "msc://practice/"+ practice.getId();
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, title , body , "" , 0 , thumbUrl , url , false){
            @Override
            public void onShareSelected(ThirdParty thirdParty) {
                List<String> labels = new ArrayList<String>();
                // Turns the chosen platform's category into a tracking label: 2 and 4 both map to
                // WEIXIN, 8 and 16 both map to QQ. Any other value leaves the list empty, and the
                // event is still tracked.
                switch (thirdParty.getCategory()) {
                case 1:
                    labels.add(String.valueOf(TSnsType.RENREN.getValue()));
                    break;
                case 2:
                    labels.add(String.valueOf(TSnsType.WEIXIN.getValue()));
                    break;
                case 4:
                    labels.add(String.valueOf(TSnsType.WEIXIN.getValue()));
                    break;
                case 8:
                    labels.add(String.valueOf(TSnsType.QQ.getValue()));
                    break;
                case 16:
                    labels.add(String.valueOf(TSnsType.QQ.getValue()));
                    break;
                case 32:
                    labels.add(String.valueOf(TSnsType.WEIBO.getValue()));
                    break;
                default:
                    break;
                }
                appTrackService.track("实习详情", "分享", labels);
                // The superclass performs the actual share once the event has been recorded.
                super.onShareSelected(thirdParty);
            }
        });
        shareDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ShareManager so that third-party share flows started from the
        // dialog can complete.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs once the views are bound; the extra is shown right away if present, while the WebView
     * client is always installed.
     */
    @AfterViews
    void afterViews() {
        if (practice != null) {
            bindView();
        }

        configureWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local shadows the field; a passed practice wins over practiceId.
        long practiceId = practice == null ? this.practiceId : practice.getId();

        DialogUtil.showProgressDialog(this);

        // On success the result becomes the shared practice, the HTML body is loaded, and the sign
        // and operator views are made visible before every field is rebound.
        practiceService.getPractice(practiceId, new Callback<TPractice>() {
            @Override
            public void onComplete(TPractice result) {
                DialogUtil.hideProgressDialog();
                practice = result;
                tv_body.loadDataWithBaseURL(null, practice.getContent().getBody(), "text/html", "utf-8", null);
                btn_sign.setVisibility(View.VISIBLE);
                tv_operator.setVisibility(View.VISIBLE);
                bindView();
            }

            @Override
            public void onError(AppException e) {
                DialogUtil.hideProgressDialog();
                super.onError(e);
                // The screen closes only when there is nothing to show; if an extra was passed it
                // stays on screen despite the error.
                if (practice == null) {
                    PracticeDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * Any exception from handleUrl, such as a bad number or a missing path segment, counts as
     * handled, so the WebView does not navigate to the failing link.
     */
    private void configureWebView(){
        tv_body.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                try {
                    handled = handleUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 根据url的不同处理相应的逻辑
     */
    private boolean handleUrl(String url) throws Exception {
        Uri data = Uri.parse(url);

        String scheme = data.getScheme();
        boolean handled = false;

        if (url.startsWith("msc://location")) {
            appTrackService.track("实习详情","工作地点");
            List<String> paths = data.getPathSegments();
            double longitude = Long.parseLong(paths.get(1)) / 1E6;
            double latitude = Long.parseLong(paths.get(0)) / 1E6;
            Uri uri = Uri.parse("geo:" + longitude + "," + latitude);
            try{
                Intent itLocaltion = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(itLocaltion);
            }catch(ActivityNotFoundException e){
                // Reached when no installed app can open a geo: URI.
                ToastUtils.show(getApplicationContext(), "您的手机没有安装地图程序，请下载安装");
            }
            handled = true;
        } else if (url.startsWith("tel:")) {
            launcherHandler.startTel(this,url);
            handled = true;
        } else if (url.startsWith("msc://pt/locs")) {
            List<String> paths = data.getPathSegments();
            long companyId = Long.parseLong(paths.get(1));
            JobPointListActivity_.intent(this).id(companyId).start();
            handled = true;
        } else if (url.startsWith("msc://")) {
            launcherHandler.start(this,url);
            handled = true;
        }
        return handled;
    }

    /**
     * 将实习详情的信息绑定到页面上
     *
     */
    private void bindView() {
        // Requires practice, its content and its stat to be non-null; it is called both from
        // afterViews and after each fetch.
        ImageLoader.getInstance().displayImage(practice.getWallUrl(), iv_wallpaper, displayOption.mActivityImageOptions);
        // A closed practice hides the sign button entirely; an open one is disabled and relabelled
        // when the user has already joined.
        if (!practice.isClosed()) {
            if (practice.getContent().getStat().isJoin()) {
                btn_sign.setEnabled(false);
                btn_sign.setClickable(false);
                btn_sign.setText(R.string.practice_has_order);
            } else {
                btn_sign.setEnabled(true);
                btn_sign.setClickable(true);
                btn_sign.setText(getString(R.string.practice_order));
            }
        } else {
            btn_sign.setVisibility(View.GONE);
        }

        tv_job_name.setText(practice.getContent().getTitle());
        // Only the first indus entry is shown, cut to 10 characters plus "..." when longer; a
        // 12-character entry shows its first 10 characters, while an entry of exactly 10 is left
        // unchanged.
        if (practice.getIndus()!=null && practice.getIndus().size()>0) {
            String company = practice.getIndus().get(0);
            if(company.length() > 10){
                company = company.substring(0,10)+"...";
            }
            tv_company_name.setText(company);
        } else {
            tv_company_name.setText("");
        }

        bindSalary(practice.getSalary(), practice.getSalaryUnit());

        bindFav();

        bindPoints();

        ImageLoader.getInstance().displayImage(practice.getThumbUrl(), iv_logo);
    }

    private void bindSalary(String salary, String salaryUnit) {
        tv_salary.setText(salary);
        tv_salary_unit.setText(salaryUnit);
    }

    /**
     * 绑定进展显示
     */
    private void bindPoints() {
        // The progress section is only ever made visible here, never hidden again, so a later
        // rebind with null progress leaves it showing.
        if (practice.getProgress()!=null) {
            progress_layout.setVisibility(View.VISIBLE);
            SimpleItemEntity<TPractice> entity = new SimpleItemEntity<TPractice>();
            entity.setContent(practice);
            jobProgressView.setModel(entity);
        }
    }

    @Click(resName="btn_sign")
    void btn_sign() {
        appTrackService.track("实习详情","投递简历");
        // When checkVisitor returns true, the order request is not sent.
        if (visitor.checkVisitor(this)) {
            return;
        }
        practiceService.order(practice.getId(), new Callback<String>() {
            @Override
            public void onComplete(String result) {
                ToastUtils.show(getApplicationContext(), "投递成功");
                btn_sign.setEnabled(false);
                btn_sign.setClickable(false);
                btn_sign.setText(R.string.practice_has_order);
            }

            @Override
            public void onError(AppException e) {
                // Error code 270 opens dialog 1 instead of the default error handling; any other
                // code falls through to the superclass.
                if (e.getCode() == 270) {
                    showSncStyleDialog(1, R.string.message_jobdj_notify_text, R.string.btn_text_go, R.string.btn_text_concel);
                } else {
                    super.onError(e);
                }
            }
        });
    }

    /**
     * Opens the resume screen for every dialog id.
     */
    @Override
    protected void onClickDialogNegativeButton(int id) {
        ResumeActivity_.intent(this).start();
    }

    @Click(resName="btn_fav")
    void btn_fav() {
        appTrackService.track("实习详情","实习收藏");
        if (visitor.checkVisitor(this)) {
            return;
        }
        // The service returns the new favourite state, which is stored on the stat before bindFav
        // redraws; errors are ignored and leave the button as it was.
        interestService.toggleFav(TBiz.PRACTICE, practice.getId(), new Callback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                practice.getContent().getStat().setFav(result);
                bindFav();
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }

    /**
     * Switches the icon, label and text colour between the favourited and unfavourited looks,
     * based only on the stat flag.
     */
    private void bindFav() {
        if (practice.getContent().getStat().isFav()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.customer_collection_n, 0, 0);
            btn_fav.setText(R.string.detail_cancel_fav);
            btn_fav.setTextColor(getResources().getColor(R.color.bg_color_fav));
        } else {
            btn_fav.setText(R.string.fav);
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.customer_collection_h, 0, 0);
            btn_fav.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Click(resName="btn_chat")
    void btn_chat() {
        appTrackService.track("实习详情","实习小助手");
        if (visitor.checkVisitor(this)) {
            return;
        }

        // A fixed user with id 12, named by the practice string, is the chat partner; the title
        // and URL of the practice go along as context.
        TUser tUser = new TUser();
        tUser.setId(12L);
        tUser.setName(getString(R.string.practice));
        ChatActivity_.intent(this).tUser(tUser).showMenu(false).extraContent(practice.getContent().getTitle()).url(practice.getContent().getUrl()).start();
    }

    /**
     * Taps on the wallpaper, the logo or the view with this id all open the employer screen for
     * this practice.
     */
    @Click(value = R.id.id_7f0d00d4, resName={"iv_wallpaper", "iv_logo"})
    void iv_wallpaper() {
        appTrackService.track("实习详情","公司详情");

        PrEmployerActivity_.intent(this).empId(practice.getEmployerId()).start();
    }
}
