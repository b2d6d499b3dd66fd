/*
 * Shows the user's wallet figures and links to the related screens. On every resume and on each
 * pull-down, netGetData asks the pay service for the account, stores it in mAccount and calls
 * bindAccount, which fills the balance, coupon, fastclear and trust-balance views. Money values
 * come as integers that are divided by 100 and shown with two decimals. The click handlers open
 * web pages or other activities, and withdraw hands over the account from the latest successful
 * fetch.
 */
package com.belnevia.msc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.utils.MTACustomTrackUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity(R.layout.mywallet)
public class MyWalletActivity extends BaseActivity {

    @Bean
    MscUriMatch mscUriMatch;

    @ViewById
    TextView tv_remaining, tvCoupon, tvKjt, tvItegrity;

    @ViewById
    PullToRefreshScrollView pull_refresh_scroll;

    @Inject
    TPayService.AsyncIface payservice;

    private TAccount mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // For a URI that the matcher maps to 178, the detail screen is started on top of this one.
        // For any other result, including no match, only the wallet opens.
        int mscMatch = mscUriMatch.match(uri);
        // uri pointing at the transaction details
        if (mscMatch == 178) {
            PaymentDetailActivity_.intent(this).start();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(3);
        titleBar.setTitleName(R.string.my_wallet_title);
    }

    @AfterViews
    void afterViews() {
        pull_refresh_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ScrollView> refreshView) {
               delayNetData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
            }

        });

        // The spinner is shown once here and the first fetch from onResume hides it in either
        // callback. Pull-down fetches call the same hide without having shown it.
        ProgressUtils.showProgress(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the figures when the user returns from a screen opened
        // here, such as withdraw.
        netGetData();
    }

    @UiThread
    void delayNetData() {
        netGetData();
    }

    private void netGetData() {
        payservice.getAccount(new Callback<TAccount>() {

            @Override
            public void onComplete(TAccount result) {
                ProgressUtils.hideProgress();

                // mAccount must be set before bindAccount, because bindAccount reads only that
                // field. Finishing the refresh after binding keeps the pull indicator up until the
                // new values are shown.
                mAccount = result;
                bindAccount();
                pull_refresh_scroll.onRefreshComplete();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
                // Every failed fetch closes the screen, including one started by a pull-down.
                finish();
            }
        });
    }

    /**
     * Trust-balance label colors: the first is used for a zero amount and the second for a paid
     * amount.
     */
    @ColorRes
    int qa_color_d6d6d6;
    @ColorRes
    int qa_color_fd9073;

    private void bindAccount() {
        // The balance is truncated with intValue and then scaled. For example, 12345 becomes
        // 123.45f and prints as "123.45".
        float s = mAccount.getBalance().intValue() / 100.0f;
        tv_remaining.setText(String.format("%.2f", s));

        // A null coupon count is treated as 0, which hides the label. INVISIBLE keeps the label's
        // space, so the layout does not shift.
        int coupons = NumUtils.defaultInteger(mAccount.getCoupons(), 0);
        if (coupons > 0) {
            tvCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(NumUtils.defaultInteger(mAccount.getCoupons(), 0)
                    + "张待使用");
        } else {
            tvCoupon.setVisibility(View.INVISIBLE);
        }

        // The fastclear amount is a string attribute. It is shown only when it is non-empty and
        // parses to a nonzero int. For example, "250" gives 2.50 and the label reads "2.50" plus
        // the suffix.
        String fastPayMoney = mAccount.getAttrs().get("fastclear_amount");
        if (!StringUtils.isEmpty(fastPayMoney)
                && Integer.parseInt(fastPayMoney) != 0) {
            tvKjt.setVisibility(View.VISIBLE);
            int kjt = Integer.parseInt(fastPayMoney);
            float z = kjt / 100.0f;
            tvKjt.setText(String.format("%.2f", z) + "元待领取");
        } else {
            tvKjt.setVisibility(View.INVISIBLE);
        }

        // Unlike the fastclear check, trust_balance is parsed without an empty check. For example,
        // 5000 gives 50.00, while 0 selects the unpaid text and color.
        int trust_balance = Integer.parseInt(mAccount.getAttrs().get(
                "trust_balance")); // 分
        float yj = trust_balance / 100.0f; // 元
        if (yj == 0) {
            tvItegrity.setText("未缴纳");
            tvItegrity.setTextColor(qa_color_d6d6d6);
        } else {
            tvItegrity.setText(String.format("%.2f", yj) + "元");
            tvItegrity.setTextColor(qa_color_fd9073);
        }

    }

    @Click
    void llKjt() {
        // Each web link is resolved against the app's web base by AppUtils.getWebUrl and carries
        // the __noshare query flag.
        WebBroswerActivity_
                .intent(this)
                .webUrl(
                        AppUtils.getWebUrl(getApplicationContext(),
                                "/m/pay/fastclear?__noshare")).start();
    }

    @Click
    void btn_instructions() {
        WebBroswerActivity_
                .intent(this)
                .webUrl(
                        AppUtils.getWebUrl(getApplicationContext(),
                                "/p/pay/rule?__noshare")).start();

    }

    @Click
    void btnItegrity() {
        ItegrityActivity_.intent(this).start();
    }

    @Click
    void btn_payment_detail() {
        PaymentDetailActivity_.intent(this).start();
    }

    @Click
    void btn_withdraw() {
        // The click is recorded before the withdraw screen starts, and the screen receives the
        // last fetched account object.
        MTACustomTrackUtil.trackButtonClick(MyWalletActivity.this,
                "withdraw_click");
        WithDrawActivity_.intent(this).account(mAccount).start();
    }

    @Click
    void btnCoupon() {
        WebBroswerActivity_
                .intent(this)
                .webUrl(
                        AppUtils.getWebUrl(getApplicationContext(),
                                "/m/pay/coupons?__noshare")).start();
    }
}
