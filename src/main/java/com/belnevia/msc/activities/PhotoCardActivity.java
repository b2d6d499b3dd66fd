/*
 * Runs a photo check-in or check-out for a part-time order. On open it shows the order title and
 * the current date, then requests a location if the network is available, or marks the location as
 * failed if not. Location results arrive as a broadcast while the screen is resumed and are read
 * from shared preferences, which clickCheckButton reads again to build its request. An optional
 * photo is uploaded and its id attached; tapping the image again opens the gallery, where a
 * confirmed result removes the photo. A successful check sends a refresh broadcast with the result
 * and finishes.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.core.util.MD5Utility;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtCheckResult;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.utils.DateUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.CreditNoticeDialog;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.apache.thrift.async.AsyncMethodCallback;

@EActivity(R.layout.activity_photo_card)
public class PhotoCardActivity extends BaseActivity implements CreditNoticeDialog.DialogCloseListener {


    @StringRes
    String locatedFailedStr, locatingStr, tipStr, formatStr;
    @ColorRes
    int failedTextColor, solutionTextColor;

    private Context context;

    /**
     * The help page URL built in afterViews; it serves both as the link span inside the failure
     * tip and as the target when tvLocatedFailed is tapped.
     */
    private String gpsQaUrl;

    @ViewById
    TextView tvTitle, tvDate, tvLocation, tvLocatedFailed;

    @ViewById
    ImageView ivImage, ivImage2;

    /**
     * afterViews tolerates a null order, but clickCheckButton reads its id and status and so needs
     * one.
     */
    @Extra
    TPtCheckOrder order;

    @Inject
    Session session;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @Bean
    DisplayOption displayOption;

    @Bean
    ImageUploadService imageUploadService;

    @StringRes
    String latStr, lonStr;

    @Bean
    LauncherHandler handler;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName("拍照打卡");
    }

    @AfterViews
    void afterViews() {
        context = this;
        if (order != null)
            tvTitle.setText(order.getTitle());
        String currentDate = DateUtils.getCurrentDateStr(formatStr);
        tvDate.setText(currentDate);
        // The locating text doubles as a state flag: preCheck refuses to check in while tvLocation
        // still shows it.
        tvLocation.setText(locatingStr);
        gpsQaUrl = AppUtils.getWebUrl(context, "/pub/html/gps-qa.html");

        if (CommonUtil.isNetworkAvailable(this)) {
            requestLocation();
        } else {
            ToastUtils.show(this, "没有网络连接，请联网后再试试！");
            handleLocatedFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not stay attached to the destroyed
        // activity.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, and only the positive button on dialog id 1 finishes
        // the screen.
        showSncStyleDialog(1, "真的要放弃打卡？", R.string.comment_yes, R.string.comment_no);
    }

    @Override
    protected void onClickDialogPositiveButton(int whichId) {
        switch (whichId) {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * The location comes from the last values stored in preferences, not from the text shown on
     * screen.
     */
    void clickCheckButton() {
        if (preCheck()) {
            TLocation location = new TLocation();
            location.setLngE6(defaultPrefs.longitude().get());
            location.setLatE6(defaultPrefs.latitude().get());
            location.setAddress(defaultPrefs.address().get());
            // Token, address and both coordinates are joined with '-' before hashing; for example
            // token t, address A, lat 31200000 and lng 121400000 give
            // "msc-t-A-31200000-121400000".
            String md5Appkey = MD5Utility.md5Appkey(StringUtils.join(new Object[]{"msc",
                    session.getToken(), location.getAddress(), location.getLatE6(), location.getLngE6()}, '-'));
            // picIds is empty when no photo has been uploaded, and otherwise holds the single
            // uploaded id.
            List<Long> picIds = new ArrayList<Long>();
            if (uploadFileBean != null) {
                picIds.add(uploadFileBean.getId());
            }
            // true for check-in, false for check-out
            boolean applyExtraGrade = true;
            // Any status other than CHECKIN or CHECKOUT keeps the default of true.
            if (order.getStatus() == TPtCheckStatus.CHECKIN) {
                applyExtraGrade = true;
            } else if (order.getStatus() == TPtCheckStatus.CHECKOUT) {
                applyExtraGrade = false;
            }
            parttimeService.checkin(order.getId(), applyExtraGrade, location, md5Appkey, picIds, new AsyncMethodCallback<TPtCheckResult>() {
                @Override
                public void onComplete(TPtCheckResult tPtCheckResult) {
                    // A null result neither finishes nor shows a toast, so the screen stays open.
                    if (tPtCheckResult != null) {
                        Intent intent = new Intent("com.belnevia.msc.action.refreshSignInView");
                        intent.putExtra("ptCheckResult", tPtCheckResult);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        ToastUtils.show(context, "打卡成功");
                        finish();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failure only shows a toast, and the screen stays open so the user can try
                    // again.
                    ToastUtils.show(context, "打卡失败，请稍后再试");
                }
            });
        }
    }

    private boolean preCheck() {
        // Comparing the shown text with locatingStr tells whether any location outcome, success or
        // failure, has arrived yet.
        if (tvLocation.getText().toString().equals(locatingStr)) {
            ToastUtils.show(context, "正在定位中，请定位结束后再打卡");
            return false;
        }

        if (CommonUtil.isEmulator()) {
            ToastUtils.show(context, "签到签退操作不能在模拟器上进行，请到真机上操作");
            return false;
        }
        return true;
    }


    @Click(R.id.ivImage)
    void clickAddImage() {
        // One photo at a time: without a photo the camera opens, and with one the gallery shows
        // it.
        if (uploadFileBean == null)
            doCamera();
        else
            showImage();
    }

    private void showImage() {
        GalleryActivity_.intent(this).imageProperty(GalleryActivity.ImageProperty.LOCAL).index(0)
                .imageUri(uploadFileBean.getUrl()).startForResult(1);
    }

    @OnActivityResult(1)
    void onActivityResultGallery(int resultCode, Intent data) {
        // RESULT_OK from the gallery removes the photo and restores the camera icon, so the next
        // tap opens the camera again.
        if (resultCode == RESULT_OK) {
            uploadFileBean = null;
            ivImage.setImageResource(R.drawable.ic_camera_red);
        }
    }


    /**
     * Set only after a successful upload; null means no photo is attached.
     */
    private UploadFileBean uploadFileBean;

    @Override
    public void onReturnBitmap(String imageUri, ImageView imageView, Bitmap bitmap, File cacheImageFile) {
        // Uploads the cached file with type "avatar"; the parsed bean gives the id sent at
        // check-in and the URL displayed in ivImage. The response bytes are decoded with the
        // platform default charset.
        ProgressUtils.showProgress(this);
        imageUploadService.uploadImage(cacheImageFile, "avatar", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ProgressUtils.hideProgress();
                String result = new String(responseBody);
                uploadFileBean = DataParsingAdapter.obtainUploadBean(result);
                Log.wtf("PhotoCardActivity", "url:" + uploadFileBean.getUrl() + "id" + uploadFileBean.getId());
                ImageLoader.getInstance().displayImage(uploadFileBean.getUrl(), ivImage, displayOption.mImageOptions);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ProgressUtils.hideProgress();
                ToastUtils.show(getApplicationContext(), "图片上传失败");
            }
        });
    }


    @Receiver(actions = Constant.Action.ACTION_LOCATION_NEEDSAV, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void onLocationReceived(Intent intent) {
        // A location counts as failed when the stored address is empty or either coordinate is
        // exactly 0; for example, address "" fails whatever the coordinates are.
        if (defaultPrefs.address().get().equals("") || defaultPrefs.latitude().get() == 0
                || defaultPrefs.longitude().get() == 0) {
            handleLocatedFailed();// 编写定位失败时候的用户体验
        } else {
            handleLocatedSuccessed();
        }
    }

    private void handleLocatedSuccessed() {
        String address = defaultPrefs.address().get();
        tvLocation.setText(address);
    }

    /**
     * Colours characters 0 to 29 of tipStr with failedTextColor, and characters 29 to 35 with
     * solutionTextColor plus a link to gpsQaUrl; tipStr must be at least 35 characters long or
     * setSpan throws.
     */
    private void handleLocatedFailed() {
        tvLocation.setText(locatedFailedStr);
        tvLocatedFailed.setVisibility(View.VISIBLE);
        SpannableString builder = new SpannableString(tipStr);
        builder.setSpan(new ForegroundColorSpan(failedTextColor), 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(solutionTextColor), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new URLSpan(gpsQaUrl), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLocatedFailed.setText(builder);
    }

    @Click(R.id.tvLocatedFailed)
    void clickLocatedFailed() {
        // Opens the same help page as the link span, through the launcher handler.
        handler.start(this, gpsQaUrl);
    }

    @Override
    public void onDialogCloseListener(DialogInterface dialogInterface) {
        finish();
    }
}
