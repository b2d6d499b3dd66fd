/*
 * Shows one practice order. onCreate fetches it by id through the practice service, and the result
 * fills the header image, title, employer, salary, favourite label, progress view and an HTML body
 * in a WebView. mPrOrder is the shared state: share, chat and the employer page wait for it, and
 * afterViews binds it too in case it has already arrived. Links tapped in the body are routed by
 * handleUrl to a map app, the dialer, a location list or the app launcher. The id comes from
 * orderId, which must be set before this class's onCreate runs.
 */
package com.belnevia.msc.practice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobPointListActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.practice.TPrOrder;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

import java.util.List;
import com.belnevia.msc.R;

/**
 * 实习职位信息展示
 */
public class PrOrderActivity extends BaseActivity {

    ImageView iv_wallpaper;
    CircleImageView iv_logo;
    Button btn_sign;

    TextView tv_job_name;
    TextView tv_company_name;
    TextView tv_salary;
    TextView tv_salary_unit;
    LinearLayout tv_operator;

    LinearLayout progress_layout;
    PracticeProgressView jobProgressView;

    TextView btn_fav;

    WebView tv_body;

    @Inject
    TPracticeService.AsyncIface practiceService;
    Visitor visitor;
    LauncherHandler launcherHandler;

    /**
     * Supplies the display options for the wallpaper image.
     */
    DisplayOption displayOption;

    /**
     * 实习订单id
     */
    long orderId;

    /**
     * Null until getPrOrder succeeds. Sharing, chat and the employer page do nothing while it is
     * null.
     */
    TPrOrder mPrOrder;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.pr_order_title);
        mTitleBar.setRightActionImage(R.drawable.ic_title_share);
    }

    @Override
    public void onRightActionChanged() {
        if (mPrOrder == null) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(this, R.style.shareDialog);
        shareDialog.setOwnerActivity(this);
        String title = getResources().getString(R.string.pr_order_share_title);
        String body = getString(R.string.pr_order_share_body,mPrOrder.getPractice().getContent().getTitle());
        String imgUrl = mPrOrder.getPractice().getThumbUrl();
        String content = "msc://practice/" + mPrOrder.getPractice().getId();
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this,title, body,"",0,imgUrl,content,false));
        shareDialog.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through onActivityResult, so they are forwarded to ShareManager
        // after the base handling.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    void afterViews() {
        // Sign and favourite buttons stay hidden whatever the order's state; bindFav still updates
        // the favourite label and icon.
        btn_sign.setVisibility(View.GONE);
        btn_fav.setVisibility(View.GONE);

        // The order may already be loaded if the fetch finished before the views were bound.
        // Otherwise the fetch callback binds it later.
        if (mPrOrder != null){
            bindView();
        }

        configureWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long nId;
        // mPrOrder is normally null at this point, so the id comes from the orderId extra.
        if (mPrOrder == null){
            nId = orderId;
        }else {
            nId = mPrOrder.getId();
        }
        // The dialog is hidden in both the success and the error callback, so it never outlives
        // the request.
        DialogUtil.showProgressDialog(PrOrderActivity.this);
        practiceService.getPrOrder(nId, new Callback<TPrOrder>() {
            @Override
            public void onComplete(TPrOrder tPrOrder) {
                DialogUtil.hideProgressDialog();
                mPrOrder = tPrOrder;
                // The body HTML is loaded as UTF-8 text, and the operator bar is shown, before the
                // remaining views are bound.
                tv_body.loadData(mPrOrder.getPractice().getContent().getBody(),"text/html; charset=utf-8", "utf-8");
                tv_operator.setVisibility(View.VISIBLE);
                bindView();
            }

            @Override
            public void onError(AppException e) {
                DialogUtil.hideProgressDialog();
            }
        });

    }

    private void configureWebView() {
        tv_body.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any exception while routing, such as a bad number or too few path segments, is
                // printed. The URL still counts as handled, so the WebView does not navigate to
                // it.
                try {
                    return handleUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private boolean handleUrl(String src) throws Exception {
        Uri uri = Uri.parse(src);
        uri.getScheme();

        if (src.startsWith("msc://location")) {
            List<String> segs = uri.getPathSegments();
            double lat = Long.parseLong(segs.get(1)) / 1000000.0d;
            double lon = Long.parseLong(segs.get(0)) / 1000000.0d;
            Uri mUri = Uri.parse("geo:" + lat + "," + lon);
            try {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(getApplicationContext(), "您的手机没有安装地图程序，请下载安装");
            }
            return true;
        } else if (src.startsWith("tel:")) {
            launcherHandler.startTel(this, src);
            return true;
        } else if (src.startsWith("msc://pt/locs")) {
            List<String> segs = uri.getPathSegments();
            long empId = Long.parseLong(segs.get(1));
            JobPointListActivity_.intent(this).id(empId).start();
            return true;
        } else if (src.startsWith("msc://")) {
            launcherHandler.start(this, src);
            return true;
        }

        // Returning false lets the WebView load any other URL itself.
        return false;
    }

    private void bindView() {

        ImageLoader.getInstance().displayImage(mPrOrder.getPractice().getWallUrl(), iv_wallpaper,displayOption.mActivityImageOptions);

        tv_job_name.setText(mPrOrder.getPractice().getContent().getTitle());
        tv_company_name.setText(mPrOrder.getPractice().getEmployerTitle());

        // Salary and its unit are shown as the raw strings from the practice.
        bindSalary(mPrOrder.getPractice().getSalary(),mPrOrder.getPractice().getSalaryUnit());

        bindFav();
        bindPoints();

        ImageLoader.getInstance().displayImage(mPrOrder.getPractice().getThumbUrl(),iv_logo);

    }

    private void bindFav() {
        // The checked and unchecked states each set drawable, text and colour together, so the
        // button never mixes the two.
        if (mPrOrder.getPractice().getContent().getStat().isFav()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_checked, 0, 0);
            btn_fav.setText(R.string.ii_pt_fav_cancel);
            btn_fav.setTextColor(getResources().getColor(R.color.fav_checked_text));
        } else {
            btn_fav.setText(R.string.fav);
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_normal, 0, 0);
            btn_fav.setTextColor(getResources().getColor(R.color.fav_normal_text));
        }
    }

    private void bindSalary(String salary,String salaryUnit){
        tv_salary.setText(salary);
        tv_salary_unit.setText(salaryUnit);
    }

    private void bindPoints() {
        // The progress section is shown only when the practice has progress data. The view takes
        // the practice wrapped in a SimpleItemEntity.
        if (mPrOrder.getPractice().getProgress() != null) {
            progress_layout.setVisibility(View.VISIBLE);
            SimpleItemEntity<TPractice> itemEntity = new SimpleItemEntity<TPractice>();
            itemEntity.setContent(mPrOrder.getPractice());
            jobProgressView.setModel(itemEntity);
        }
    }


    void btn_chat() {
        // Chat opens only when the order is loaded and checkVisitor returns false. It uses a fixed user id and name and
        // passes the practice content url.
        if (mPrOrder != null && !visitor.checkVisitor(this)) {
            TUser tUser = new TUser();
            tUser.setId(12L);
            tUser.setName(getString(R.string.practice));
            ChatActivity_.intent(this).tUser(tUser).showMenu(false).url(mPrOrder.getPractice().getContent().getUrl()).start();
        }
    }

    void iv_wallpaper() {
        // Also reached from the logo tap; it does nothing until the order has loaded.
        if (mPrOrder == null) {
            return;
        }
        PrEmployerActivity_.intent(this).empId(mPrOrder.getPractice().getEmployerId()).start();
    }
}
