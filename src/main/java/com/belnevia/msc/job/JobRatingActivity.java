/*
 * Lets the user rate an order with three rating bars and an optional text of at most 200
 * characters, then sends the rating through TParttimeService.rate. The order comes from the
 * tPtOrder extra, or it is fetched by ptOrderId when that extra is absent; the title is filled
 * from the order's part-time content. After a successful send, the result field and the order's
 * RATED status are what onBackPressed and toJobHomeClick return to the caller, and a refreshOrder
 * local broadcast is sent. Sending is ignored until tPtOrder is set and check passes.
 */
package com.belnevia.msc.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName = "activity_job_rating")
public class JobRatingActivity extends BaseActivity {

    @Inject
    TParttimeService.AsyncIface tParttimeService;

    /**
     * 外部i传来参数
     */
    @Extra
    TPtOrder tPtOrder;
    /**
     * Used only when no tPtOrder extra was given; the order is then loaded by this id in
     * afterViews.
     */
    @Extra
    long ptOrderId;

    @ViewById(R.id.describe_match_ratingbar)
    RatingBar describeMatchRatingBar;

    @ViewById(R.id.payoff_ratingbar)
    RatingBar payoffRatingBar;

    @ViewById(R.id.business_attitude_ratingbar)
    RatingBar businessAttitudeRatingBar;

    @ViewById(R.id.edittext)
    EditText editText;

    @ViewById(R.id.title_textview)
    TextView titleTextView;

    @ViewById(R.id.rating_success)
    View ratingSuccessView;

    @ViewById(R.id.success_show)
    TextView successShowTextView;

    /**
     * Extra key for the tab id, which toJobHomeClick passes on to the launcher.
     */
    static final String TABID = "TABID";

    @Extra(TABID)
    String tab_widget_string_main;

    /**
     * Stays null until a rating succeeds, and onBackPressed uses that to choose RESULT_OK or
     * RESULT_CANCELED.
     */
    private String result;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @AfterViews
    void afterViews() {

        // Replaces the order field with the fetched order, so onRightActionChanged can send only
        // after this has run.
        final Callback<TPtOrder> callback = new Callback<TPtOrder>() {
            @Override
            public void onComplete(TPtOrder result) {
                tPtOrder = result;
                titleTextView.setText(getString(R.string.label_rating_title, tPtOrder.getParttime().getContent().getTitle()));
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        };
        // With an order extra, the title is set at once and no request is made.
        if (tPtOrder != null) {
            titleTextView.setText(getString(R.string.label_rating_title, tPtOrder.getParttime().getContent().getTitle()));
        } else {
            tParttimeService.getPtOrder(ptOrderId, callback);
        }

        // Each bar snaps a change to 0 back to 1 star, so once touched it cannot return to zero.
        // This listener and the two below are the same.
        describeMatchRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v == 0) {
                    ratingBar.setRating(1);
                }
            }
        });

        payoffRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v == 0) {
                    ratingBar.setRating(1);
                }
            }
        });

        businessAttitudeRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v == 0) {
                    ratingBar.setRating(1);
                }
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.menu_job_title);
        titleBar.setMode(7);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.button_send);
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onRightActionChanged() {
        // A tap before the order is known, or with any check failure, does nothing apart from the
        // toast shown by check.
        if (tPtOrder != null && check()) {
            postRate();
        }
    }

    @Override
    public void onBackPressed() {
        // result is non-null only after handleSuccess, so the caller gets the order with RATED
        // status only when a rating was actually sent.
        if (result != null) {
            Intent i = new Intent();
            i.putExtra("data", tPtOrder);
            setResult(Activity.RESULT_OK, i);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private boolean check() {

        // The bars are checked in this order and only the first problem is toasted. An untouched
        // bar still reads 0 and blocks the send.
        if (describeMatchRatingBar.getRating() == 0) {
            ToastUtils.show(this, "亲，请评个分吧...");
        } else if (businessAttitudeRatingBar.getRating() == 0) {
            ToastUtils.show(this, "亲，请评个分吧...");
        } else if (payoffRatingBar.getRating() == 0) {
            ToastUtils.show(this, "亲，请评个分吧...");
        } else if (editText.getText().length() > 200) {
            ToastUtils.show(this, "评价的内容不能超过200字");
        } else {
            return true;
        }
        return false;
    }

    private void postRate() {
        ProgressUtils.showProgress(this);
        final String content = editText.getText().toString();
        // Stars are scaled by 20 and truncated by the int cast, for example 3.5 stars become 70
        // and 5 stars become 100.
        final int rate = (int) (businessAttitudeRatingBar.getRating() * 20);
        final List<Integer> scores = new ArrayList<Integer>();

        // The list holds the describe-match score first and the payoff score second; the
        // business-attitude score is sent separately as rate.
        scores.add((int) (describeMatchRatingBar.getRating() * 20));
        scores.add((int) (payoffRatingBar.getRating() * 20));
        tParttimeService.rate(tPtOrder.getId(), rate, content, null, scores, new Callback<String>() {
            @Override
            public void onComplete(String result) {
                ProgressUtils.hideProgress();
                // The progress dialog is hidden on both outcomes; only success updates the screen
                // and the result.
                handleSuccess(result);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    private void handleSuccess(String result_) {
        result = result_;
        successShowTextView.setText(result_);
        // The status is changed on the local order object so the order handed back as "data"
        // already shows it as rated.
        tPtOrder.setStatus(TPtOrderStatus.RATED);
        DeviceUtil.hideIME(this, editText);
        ratingSuccessView.setVisibility(View.VISIBLE);
        getTitleBar().setRightActionImage(R.drawable.comment_success);

        // Other screens listening for this action can reload their order lists.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.action.refreshOrder"));
    }

    /**
     * Returns the order with a "finish" flag to the caller, then opens the launcher with CLEAR_TOP
     * and the tab id from the TABID extra.
     */
    @Click(R.id.to_job_home)
    void toJobHomeClick() {
        Intent i = new Intent();
        i.putExtra("data", tPtOrder);
        i.putExtra("finish", true);
        setResult(Activity.RESULT_OK, i);
        finish();
        MscLauncherActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).extraTabId(tab_widget_string_main).start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to ShareManager so it can complete share flows that return to
        // this activity.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
