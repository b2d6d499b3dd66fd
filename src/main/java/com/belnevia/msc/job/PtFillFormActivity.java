/*
 * A sign-up form for a part-time job. It collects the applicant's name and phone, an SMS code when
 * no phone is bound, and the extra details the job asks for: health certificate, height and
 * weight, bank card, and up to three photos. afterViews sets the name and phone state from the
 * session and asks the server whether the chosen days can be ordered. onResume fetches the user
 * profile each time, and the job-specific rows are filled once. formSubmit runs localPreCheck,
 * then either orders at once or first saves the profile through updateRealUser and then orders.
 * The photo slots share the fileFirst/fileSecond/fileThird and currentActiveImage state with the
 * upload, gallery and delete flows, and server error codes become dialog ids that the two button
 * callbacks act on.
 */
package com.belnevia.msc.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.ItegrityActivity_;
import com.belnevia.msc.activities.RealNameAuthActivity_;
import com.belnevia.msc.activities.ResumeActivity_;
import com.belnevia.msc.activities.UserProfileEditActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtScene;
import com.belnevia.msc.openapi.parttime.TPtSpecial;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TTriple;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.CollectionsUtil;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity
public class PtFillFormActivity extends BaseActivity implements PhoneValidateView.OnRetrivedPhoneListener {

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Inject
    TDictService.AsyncIface dictService;

    @Inject
    TUserConfService.AsyncIface userConfService;

    @Bean
    ImageUploadService imageUploadService;

    /**
     * Must be supplied, because nearly every method dereferences it. Its isScheduled flag picks
     * the profile source and whether the resume entry and extra-info rows are used, and its
     * specials map decides which extra rows appear and are checked.
     */
    @Extra
    TParttime parttime;

    /**
     * The selected work days, sent unchanged to both checkOrderDays and orderEx.
     */
    @Extra
    ArrayList<Long> jobDays;

    @Extra
    String jobTitle;

    @ViewById
    EditText formName;

    @ViewById
    EditText formPhone;

    @ViewById
    Button formSubmit;

    @ViewById
    PhoneValidateView phoneValidateView;

    @ViewById
    RelativeLayout heightLayout;

    @ViewById
    RelativeLayout heavyLayout;

    @ViewById
    EditText heightInput;

    @ViewById
    EditText heavyInput;

    @ViewById
    RelativeLayout rlCardNo;

    @ViewById
    RelativeLayout rlBankName;

    @ViewById
    TextView etBankName;

    @ViewById
    EditText etCardNo;

    @ViewById
    ImageView imageView;

    @ViewById
    ImageView iv_arrow;

    @ViewById
    RelativeLayout rlHealth;

    @ViewById
    RelativeLayout layout_edit_phone;

    @ViewById
    TextView title_sub_text;

    @ViewById
    TextView tvHealthStats;

    @ViewById
    TextView tv_name_label;

    @ViewById
    TextView tv_name_auth;

    @ViewById
    LinearLayout llExtraInfo;

    @ViewById
    LinearLayout llResume;

    @ViewById
    TextView tvExtraInfoTip;

    @ViewById
    RelativeLayout llAlbums;

    @ViewById
    ImageView ivAlbumFirst;

    @ViewById
    ImageView ivAlbumSecond;

    @ViewById
    ImageView ivAlbumThird;
    /**
     * Read only by delayOrder: true sends the order with TPtScene.PROMPT, and false sends a null
     * scene.
     */
    boolean blPrompt;
    /**
     * Raised around setText calls made by the code on the card number field, so editTextChange
     * does not treat them as typing and start a bank lookup.
     */
    private boolean blIgnoreTextChange = false;
    /**
     * The current health-certificate answer. It is seeded from the profile and changed by the
     * rlHealth menu, then read by localPreCheck and constructRealUser.
     */
    private boolean blHealth = false;
    /**
     * Makes refreshExtraInfoView run at most once. onResume refetches the profile every time the
     * screen returns, and without this flag the prefill would overwrite what the user had typed.
     */
    boolean blExtraInfoRefreshed = false;
    /**
     * Photo slots one to three. Null means the slot is empty; a slot is filled from the profile,
     * by an upload, or cleared by the gallery delete result.
     */
    private TFile fileFirst;
    private TFile fileSecond;
    private TFile fileThird;
    /**
     * The slot ImageView the user picked for the next camera or gallery image. The image callbacks
     * and contructPhotos read it to know which slot to fill.
     */
    private ImageView currentActiveImage;
    /**
     * The last profile fetched from the server, or the last payload saved successfully.
     * blBankCardModified compares against it to decide whether to send the card.
     */
    private TRealUser realUser;

    @Bean
    DisplayOption displayOption;

    @Inject
    Session session;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.fill_form);
    }

    /**
     * Runs after view injection. It registers this activity so PhoneValidateView can read the
     * typed phone through getRetrivedPhone, locks or unlocks the name and phone from the session,
     * then starts the asynchronous day check.
     */
    @AfterViews
    void afterViews() {
        tv_name_label.requestFocus();
        phoneValidateView.setOnRetrivedPhoneListener(this);
        phoneValidateView.setTextColor(getResources().getColor(R.color.blue));
        refreshUIState();
        //取工作历时前置校验
        parttimeService.checkOrderDays(parttime.getId(), jobDays, new Callback<TNPair>() {
            @Override
            public void onComplete(TNPair result) {
                // A null key becomes 0 through defaultLong and is ignored, as is any key other
                // than 1 or 2. Key 1 shows the server text in dialog 6, which has no button case
                // here, so it only informs. Key 2 shows a dialog whose only button closes the
                // form.
                if (1l == NumUtils.defaultLong(result.getKey(), 0L)) {//1、客户端前置校验错误弹框
                    showSncStyleDialog(6,result.getValue(),R.string.ok,R.string.cancel);
                }else if(2l == NumUtils.defaultLong(result.getKey(), 0L)){
                    DialogUtil.showUpdaterDialog(PtFillFormActivity.this, getString(R.string.date_not_avavilable), result.getValue(), getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);

            }
        });
        // The resume entry appears only for jobs that are not scheduled; scheduled jobs use the
        // extra-info rows instead.
        if(!parttime.isScheduled()){
            llResume.setVisibility(View.VISIBLE);
        }else{
            llResume.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getRealUser();
    }

    private void getRealUser() {
        // Scheduled jobs load the real-user record and other jobs load the resume; both results go
        // to handleRealUserResult.
        if (parttime.isScheduled()) {
            userConfService.getRealUser(new Callback<TRealUser>() {
                @Override
                public void onComplete(TRealUser result) {
                    handleRealUserResult(result);
                }
            });
        } else {
            userConfService.getResume(new Callback<TRealUser>() {
                @Override
                public void onComplete(TRealUser result) {
                    handleRealUserResult(result);
                }
            });
        }
    }

    /**
     * The name is overwritten only when the field is empty or locked, so a name the user typed
     * survives a refetch, while a certified name always follows the server. The extra-info rows
     * are still refreshed when the result is null, and they are then left without prefill.
     */
    private void handleRealUserResult(TRealUser result) {
        if (result != null) {
            realUser = result;
            //加载用户名
            if (TextUtils.isEmpty(formName.getText()) || !formName.isEnabled()) {
                formName.setText(realUser.getName());
            }
            //加载百分比
            title_sub_text.setText(result.getPercent() + "%完成度");
        }
        if (parttime.isScheduled() && !blExtraInfoRefreshed) {
            refreshExtraInfoView();
        }
    }

    /**
     * Each key of the job's specials map shows its own row and prefills it from realUser when a
     * profile is present. Keys that are missing leave their rows at the layout default.
     */
    private void refreshExtraInfoView() {
        blExtraInfoRefreshed = true;

        if (parttime.getSpecials() == null || parttime.getSpecials().isEmpty()) {
            llExtraInfo.setVisibility(View.GONE);
        } else {
            llExtraInfo.setVisibility(View.VISIBLE);
            if (parttime.isSpecialsRequired()) {
                // isSpecialsRequired only changes the tip text here; localPreCheck is where it
                // makes the rows mandatory.
                tvExtraInfoTip.setText("填写以下商家要求信息，才能报名哦（必填）");
            } else {
                tvExtraInfoTip.setText("填写以下商家要求信息，会大幅提高录用率");
            }

            for (TPtSpecial tPtSpecial : parttime.getSpecials().keySet()) {

                switch (tPtSpecial) {
                    case HEALTH:
                        rlHealth.setVisibility(View.VISIBLE);
                        if (realUser != null) {
                            blHealth = realUser.isHealth();
                            if (realUser.isHealth()) {
                                tvHealthStats.setText("有");
                            } else {
                                tvHealthStats.setText("无");
                            }
                        }
                        break;

                    case HW:
                        heavyLayout.setVisibility(View.VISIBLE);
                        heightLayout.setVisibility(View.VISIBLE);
                        if (realUser != null) {
                            heavyInput.setText(String.valueOf(realUser.getWeight()));
                            heightInput.setText(String.valueOf(realUser.getHeight()));
                        }
                        break;

                    case BANK:
                        rlCardNo.setVisibility(View.VISIBLE);
                        if (realUser != null) {
                            if (realUser.getBankCard() != null) {
                                // When the stored card has no bank name (middle part), the bank
                                // name row stays hidden until getBankName finds one.
                                if(StringUtils.isEmpty(realUser.getBankCard().getMiddle())){
                                    rlBankName.setVisibility(View.GONE);
                                }else{
                                    rlBankName.setVisibility(View.VISIBLE);
                                }
                                etBankName.setText(realUser.getBankCard().getMiddle());
                                blIgnoreTextChange = true;
                                etCardNo.setText(realUser.getBankCard().getLeft());
                                blIgnoreTextChange = false;
                            } else {
                                rlBankName.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case PHOTO:
                        llAlbums.setVisibility(View.VISIBLE);
                        //设置三个图片tag
                        ivAlbumFirst.setTag(1);
                        ivAlbumSecond.setTag(2);
                        ivAlbumThird.setTag(3);
                        //获取其他参数
                        if (realUser != null) {
                            // Only lists of one, two or three pictures fill slots, in order. An
                            // empty list or one with more than three entries leaves every slot
                            // unchanged. For example, two pictures fill the first and second slots
                            // and leave the third empty with its add image.
                            List<TFile> pics = realUser.getPics() != null ? realUser.getPics() : new ArrayList<TFile>();
                                if(pics.size() == 1){
                                    fileFirst = pics.get(0);
                                    ImageLoader.getInstance().displayImage(pics.get(0).getThumbUrl(), ivAlbumFirst, displayOption.mTweetDisplayImageOptions);
                                }else if(pics.size() == 2){
                                    fileFirst = pics.get(0);
                                    fileSecond = pics.get(1);
                                    ImageLoader.getInstance().displayImage(pics.get(0).getThumbUrl(), ivAlbumFirst, displayOption.mTweetDisplayImageOptions);
                                    ImageLoader.getInstance().displayImage(pics.get(1).getThumbUrl(), ivAlbumSecond, displayOption.mTweetDisplayImageOptions);
                                }else if(pics.size() == 3){
                                    fileFirst = pics.get(0);
                                    fileSecond = pics.get(1);
                                    fileThird = pics.get(2);
                                    ImageLoader.getInstance().displayImage(pics.get(0).getThumbUrl(), ivAlbumFirst, displayOption.mTweetDisplayImageOptions);
                                    ImageLoader.getInstance().displayImage(pics.get(1).getThumbUrl(), ivAlbumSecond, displayOption.mTweetDisplayImageOptions);
                                    ImageLoader.getInstance().displayImage(pics.get(2).getThumbUrl(), ivAlbumThird, displayOption.mTweetDisplayImageOptions);
                                }
                        }
                        break;
                }
            }

        }
    }

    /**
     * When the certification status is ENABLED or AUDITING, the name field is locked and the label
     * shows that status; otherwise the name can be edited. With no mobile in the session, the SMS
     * view is shown and the phone can be edited. With a mobile, the phone is fixed to it and the
     * arrow is shown instead.
     */
    private void refreshUIState() {
        TStatus cert = session.getSession().getUser().getCertified();
        if (isRealNameAuthEnableOrAuditing()) {
            tv_name_auth.setVisibility(View.VISIBLE);
            setEditEnable(false);
            if (cert == TStatus.AUDITING) {
                tv_name_auth.setText("审核中");
            } else if (cert == TStatus.ENABLED) {
                tv_name_auth.setText("已认证");
            }
        } else {
            setEditEnable(true);
            tv_name_auth.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(session.getSession().getUser().getMobile())) {
            phoneValidateView.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.GONE);
            formPhone.setEnabled(true);
        } else {
            phoneValidateView.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.VISIBLE);
            formPhone.setEnabled(false);
            formPhone.setText(session.getSession().getUser().getMobile());
        }
    }

    /**
     * True only for the ENABLED and AUDITING statuses; every other status, null included, counts
     * as not certified.
     */
    private boolean isRealNameAuthEnableOrAuditing() {
        TStatus cert = session.getSession().getUser().getCertified();
        if (cert == TStatus.ENABLED || cert == TStatus.AUDITING) {
            return true;
        }
        return false;
    }

    /**
     * Focusability is changed together with enabled so that a locked name field cannot take focus
     * or the keyboard.
     */
    private void setEditEnable(boolean blEnable) {
        formName.setFocusable(blEnable);
        formName.setEnabled(blEnable);
    }

    /**
     * Gives PhoneValidateView the number currently in the phone field when it needs one.
     */
    @Override
    public String getRetrivedPhone() {
        return formPhone.getText().toString();
    }

    @Override
    public boolean isRegister() {
        return false;
    }

    /**
     * The direct order path needs all three of these: no specials, a name that is certified or
     * under audit, and a phone bound in the session. In that case there is nothing to save. For
     * example, a certified user with a bound phone applying to a job that asks for height and
     * weight still takes the save-then-order path. In both paths the progress dialog stays up
     * until delayOrder or saveRealUser hides it.
     */
    @Click
    void formSubmit() {
        if (!localPreCheck()) {
            return;
        }
        if (CollectionsUtil.isEmpty(parttime.getSpecials())&&isRealNameAuthEnableOrAuditing()&&!StringUtils.isEmpty(session.getSession().getUser().getMobile())) {
            ProgressUtils.showProgress(this, R.string.formatting_submit_form);
            delayOrder();
        } else {
            ProgressUtils.showProgress(this, R.string.strSaving);
            saveRealUser(false);
        }

    }

    @Click
    void llResume() {
        ResumeActivity_.intent(this).start();
    }

    /**
     * Callers show progress first. On success this hides progress, returns RESULT_OK, closes the
     * form, opens the order screen for the new order id and sends a local broadcast with action
     * pt_order_success.
     */
    void delayOrder() {
        TPtScene tPtScene = null;
        if (blPrompt) {
            tPtScene = TPtScene.PROMPT;
        }
        parttimeService.orderEx(parttime.getId(), jobDays, tPtScene, new Callback<TPtOrder>() {
            @Override
            public void onComplete(TPtOrder result) {
                ProgressUtils.hideProgress();
                PtFillFormActivity.this.setResult(RESULT_OK);
                PtFillFormActivity.this.finish();
                ParttimeOrderActivity_.intent(PtFillFormActivity.this).orderId(result.getId()).start();
                Intent intent = new Intent("pt_order_success");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
                // The codes are checked one by one and mapped to dialogs: 258 gives id 2, 223
                // gives id 3, 246 gives id 4, 110 and 111 give id 5, and 270 gives id 8. Any other
                // code only gets the base error handling from super.onError.
                if (ex.getCode() == 258) {
                    showSncStyleDialog(2, getString(R.string.no_bind_phone), R.string.warm_growup, R.string.not_to_automaticly_upload);
                }
                if (ex.getCode() == 223) {
                    showSncStyleDialog(3, getString(R.string.no_true_info_for_parttiem), R.string.go_to_certification, R.string.cancel);
                }
                if (ex.getCode() == 246) {
                    showSncStyleDialog(4, getString(R.string.no_integrity_info_for_parttiem), R.string.go_to_complete, R.string.cancel);
                }
                if (ex.getCode() == 111 || ex.getCode() == 110) {
                    showSncStyleDialog(5, getString(R.string.credit_not_enough_parttiem), R.string.credit_check, R.string.cancel);
                }
                if(ex.getCode() == 270){
                    // For dialog 8 the positive text is cancel and the negative text is back. Only
                    // the negative button has a case, and it opens profile editing.
                    showSncStyleDialog(8, R.string.re_order_all_day, R.string.cancel, R.string.back);
                }
            }
        });
    }

    /**
     * Builds the payload from the visible form and sends it with the given force flag; positive
     * button 1 calls this with true. On success the payload becomes realUser, so a later bank card
     * comparison uses what was just saved, and the order follows with progress still shown. On
     * error progress is hidden, and code 211 shows the server message in a dialog that can be
     * dismissed.
     */
    private void saveRealUser(final boolean force) {
        final TRealUser user = constructRealUser();
        userConfService.updateRealUser(user, force, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                PtFillFormActivity.this.realUser = user;
                delayOrder();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
                if (ex.getCode() == 211) {
                    DialogUtil.showUpdaterDialog(PtFillFormActivity.this, getString(R.string.date_not_avavilable), ex.getMessage(), getString(R.string.reback),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }


    /**
     * Handles the positive button by dialog id: 1 saves with force, 2 and 5 open web pages, 3
     * opens real-name auth, 4 opens the integrity screen, and 7 (the back-press confirmation)
     * closes the form. Any other id does nothing.
     */
    @Override
    protected void onClickDialogPositiveButton(int id) {
        switch (id) {
            case 1://保存realUser
                saveRealUser(true);
                break;

            case 2:
                WebBroswerActivity_.intent(this).webUrl(AppUtils.getWebUrl(this.getApplicationContext(), "/m/growth")).start();
                break;

            case 3:
                RealNameAuthActivity_.intent(this).start();
                break;

            case 4:
                ItegrityActivity_.intent(this).start();
                break;

            case 5:
                WebBroswerActivity_.intent(this)
                        .webUrl(AppUtils.getWebUrl(this.getApplicationContext(), "/m/zmxy?__noshare")).start();
                break;
            case 7:
                finish();
                break;
        }
    }

    /**
     * Only dialog 8 acts on its negative button, by opening profile editing.
     */
    @Override
    protected void onClickDialogNegativeButton(int id) {
        switch (id) {
            case 8://完善个人信息
                UserProfileEditActivity_.intent(this).start();
                break;
        }
    }

    /**
     * Only rows that are visible go into the payload, so specials the job does not ask for are
     * left unset. The name is sent only when it can be edited, and the SMS code only when its view
     * is shown.
     */
    private TRealUser constructRealUser() {
        TRealUser realUser = new TRealUser();
        if (!isRealNameAuthEnableOrAuditing()) {
            realUser.setName(formName.getText().toString());
        }
        realUser.setMobile(formPhone.getText().toString());
        if (phoneValidateView.getVisibility() == View.VISIBLE) {
            realUser.setVerifySms(phoneValidateView.getPhoneValidateText());
        }

        if (heightLayout.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isEmpty(heightInput.getText())) {
                // Height and weight are sent only when the field has text; an empty field leaves
                // that attribute unset.
                realUser.setHeight(Integer.parseInt(heightInput.getText().toString()));
            }
            if (!StringUtils.isEmpty(heavyInput.getText())) {
                realUser.setWeight(Integer.parseInt(heavyInput.getText().toString()));
            }
        }

        if (rlHealth.getVisibility() == View.VISIBLE) {
            realUser.setHealth(blHealth);
        }
        // The card is sent only when it differs from the stored one; the bank name is read from
        // its TextView even when that row is hidden.
        if (blBankCardModified()) {
            TTriple triple = new TTriple();
            triple.setLeft(etCardNo.getText().toString());
            triple.setMiddle(etBankName.getText().toString());
            realUser.setBankCard(triple);
        }
        if(llAlbums.getVisibility() == View.VISIBLE){
            // Empty slots are skipped, so the list closes up. For example, an empty first slot
            // with the second and third filled gives [second, third]. When the photo row is
            // visible and all slots are empty, an empty list is still set.
            List<TFile> pics = new ArrayList<>();
            if(fileFirst!=null){
                pics.add(fileFirst);
            }
            if(fileSecond!=null){
                pics.add(fileSecond);
            }
            if(fileThird!=null){
                pics.add(fileThird);
            }
            realUser.setPics(pics);
        }

        return realUser;
    }

    /**
     * With a stored card, the field counts as modified unless its text equals the stored number
     * exactly. Without a stored card, it counts as modified unless the field is empty. For
     * example, an untouched prefilled number gives false, so no card is sent.
     */
    private boolean blBankCardModified() {
        boolean modified = true;
        if (realUser != null && realUser.getBankCard() != null) {
            if (etCardNo.getText().toString().equals(realUser.getBankCard().getLeft())) {
                modified = false;
            }
        } else {
            if (StringUtils.isEmpty(etCardNo.getText())) {
                modified = false;
            }
        }
        return modified;
    }

    /**
     * Stops at the first failed rule with a toast and returns false. The order is: name present,
     * phone present, phone matching 1 followed by ten digits (for example 13800000000 passes and
     * 23800000000 fails), an SMS code when its view is shown, and then the specials, but only when
     * the job marks them as required.
     */
    private boolean localPreCheck() {
        boolean passed = false;
        if (TextUtils.isEmpty(formName.getText())) {
            ToastUtils.show(this, R.string.student_name_is_empty);
        } else if (TextUtils.isEmpty(formPhone.getText())) {
            ToastUtils.show(this, R.string.student_phone_is_empty);
        } else if (!StringStyleCheck.checkStringStyle(formPhone.getText().toString(), "^(1\\d{10})$")) {
            ToastUtils.show(this, R.string.phone_is_not_valid);
        } else {
            if (phoneValidateView.getVisibility() == View.VISIBLE) {
                String verifyCode = phoneValidateView.getPhoneValidateText();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(this, R.string.input_validate_no);
                    return passed;
                }
            }

            if(parttime.isSpecialsRequired() && parttime.getSpecials() != null){
                for (TPtSpecial tPtSpecial : parttime.getSpecials().keySet()) {

                    switch (tPtSpecial) {
                        case HEALTH:
                            if (!blHealth) {
                                ToastUtils.show(this,"必须要有健康证才能报名");
                                return passed;
                            }

                            break;

                        case HW:
                            if(heightInput.getText().toString().isEmpty()){
                                ToastUtils.show(this,"请输入您的身高");
                                return passed;
                            }else if(heavyInput.getText().toString().isEmpty()){
                                ToastUtils.show(this,"请输入您的体重");
                                return passed;
                            }else if(Integer.parseInt(heightInput.getText().toString().trim())>=300){
                                ToastUtils.show(this,getString(R.string.input_not_over,300));
                                return passed;
                            }else if(Integer.parseInt(heightInput.getText().toString().trim())==0){
                                ToastUtils.show(this,"身高必须大于0");
                                return passed;
                            }else if(Integer.parseInt(heavyInput.getText().toString().trim())>=300){
                                ToastUtils.show(this,getString(R.string.input_height_not_over,300));
                                return passed;
                            }else if(Integer.parseInt(heavyInput.getText().toString().trim())==0){
                                ToastUtils.show(this,"体重必须大于0");
                                return passed;
                            }

                            break;

                        case BANK:
                            if(etCardNo.getText().toString().isEmpty()){
                                ToastUtils.show(this,"请输入您的银行卡号");
                                return passed;
                            }else if(!StringStyleCheck.checkStringStyle(etCardNo.getText().toString(), "^(\\d{16,19})$")){
                                ToastUtils.show(this,"银行卡号错误");
                                return passed;
                            }else if(etBankName.getText().toString().isEmpty()){
                                ToastUtils.show(this,"请输入您的银行卡名称");
                                return passed;
                            }

                            break;

                        case PHOTO:
                          // The photo requirement passes when any one of the three slots is
                          // filled.
                          if(fileFirst==null&&fileSecond==null&&fileThird==null){
                                ToastUtils.show(this,"请至少上传一张生活照");
                                return passed;
                            }

                            break;
                    }
                }
            }
            passed = true;
        }
        return passed;
    }

    /**
     * Receives the picked image URI and decodes it for the slot held in currentActiveImage.
     */
    @Override
    public void onReturnImageUri(String imageUri) {
        decodeBitmap(this, imageUri, currentActiveImage);
    }

    /**
     * Uploads the file under the realuser category. On success the slot gets a TFile with the
     * server id and the local file URI as its url, so the gallery and delete flows compare local
     * URIs for this slot. The local image is shown in currentActiveImage as it stands when the
     * response arrives. On failure the slot is left unchanged.
     */
    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap, final File file) {
        ProgressUtils.showProgress(this);
        imageUploadService.uploadImage(file, "realuser", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ProgressUtils.hideProgress();
                String response = new String(responseBody);
                UploadFileBean bean = DataParsingAdapter.obtainUploadBean(response);
                TFile aFile = new TFile();
                aFile.setId(bean.getId());
                aFile.setUrl(Uri.fromFile(file).toString());
                ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), currentActiveImage, displayOption.mFormStudentImageOptions);
                contructPhotos(aFile);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ProgressUtils.hideProgress();
                ToastUtils.showSuper(getApplicationContext(), "上传图片失败");
            }
        });

    }

    /**
     * 构造照片
     *
     * @param aFile
     * @return
     */
    private List<TFile> contructPhotos(TFile aFile) {
        // The slot is picked from the tag that refreshExtraInfoView set (1, 2 or 3). The returned
        // list always has three entries, with null for each empty slot.
        List<TFile> photoList = new ArrayList<>();

        if ((Integer) currentActiveImage.getTag() == 1) {
            fileFirst = aFile;
        } else if ((Integer) currentActiveImage.getTag() == 2) {
            fileSecond = aFile;
        } else if ((Integer) currentActiveImage.getTag() == 3) {
            fileThird = aFile;
        }

        photoList.add(fileFirst);
        photoList.add(fileSecond);
        photoList.add(fileThird);

        return photoList;
    }

    @Click
    void rlHealth() {
        // Menu index 0 sets the certificate to present and index 1 to absent; other indexes change
        // nothing.
        DialogUtil.showMenuDialog(this, R.array.pt_health_select, new MenuDialog.OnMenuClick() {

            @Override
            public void onMenuClickChanged(MenuDialog dialog, int index) {
                switch (index) {
                    case 0:
                        tvHealthStats.setText("有");
                        blHealth = true;
                        break;

                    case 1:
                        tvHealthStats.setText("无");
                        blHealth = false;
                        break;
                }
            }
        });
    }

    /**
     * A filled slot opens the viewer on its picture. An empty slot offers a menu where index 0
     * opens the camera and index 1 the gallery. currentActiveImage is set before either runs, so
     * the returned image lands in this slot.
     */
    @Click
    void iv_album_first(){
        if(fileFirst!=null){
            startGallery(fileFirst);
        }else{
            DialogUtil.showMenuDialog(this, R.array.pt_health_album, new MenuDialog.OnMenuClick() {

                @Override
                public void onMenuClickChanged(MenuDialog dialog, int index) {
                    currentActiveImage = ivAlbumFirst;

                    switch (index) {

                        case 0:
                            doCamera();
                            break;

                        case 1:
                            doGallery();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Same flow as the first slot, targeting the second slot.
     */
    @Click
    void iv_album_second(){
        if(fileSecond!=null){
            startGallery(fileSecond);
        }else{
            DialogUtil.showMenuDialog(this, R.array.pt_health_album, new MenuDialog.OnMenuClick() {

                @Override
                public void onMenuClickChanged(MenuDialog dialog, int index) {
                    currentActiveImage = ivAlbumSecond;

                    switch (index) {

                        case 0:
                            doCamera();
                            break;

                        case 1:
                            doGallery();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Same flow as the first slot, targeting the third slot.
     */
    @Click
    void iv_album_third(){
        if(fileThird!=null){
            startGallery(fileThird);
        }else{
            DialogUtil.showMenuDialog(this, R.array.pt_health_album, new MenuDialog.OnMenuClick() {

                @Override
                public void onMenuClickChanged(MenuDialog dialog, int index) {
                    currentActiveImage = ivAlbumThird;

                    switch (index) {

                        case 0:
                            doCamera();
                            break;

                        case 1:
                            doGallery();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Lists the urls of the filled slots in slot order and opens the viewer at the clicked
     * picture's position. For example, with the first slot empty and the second clicked, the list
     * is [second, third] and the index is 0. Request code 1 routes the result to
     * onDeletePicActivityResult.
     */
    private void startGallery(TFile fileClick) {
        ArrayList<String> uris = new ArrayList<>();
        if(fileFirst != null){
            uris.add(fileFirst.getUrl());
        }
        if(fileSecond != null){
            uris.add(fileSecond.getUrl());
        }
        if(fileThird != null){
            uris.add(fileThird.getUrl());
        }
        int index = uris.indexOf(fileClick.getUrl());
        GalleryActivity_.intent(this)
                .imageProperty(GalleryActivity.ImageProperty.LOCAL)
                .imageUris(uris).index(index).startForResult(1);
    }

    /**
     * Clears every slot whose url is in the ToBeRemoveOri list and puts back its add image. Slots
     * do not shift: deleting the first picture leaves the second and third where they were.
     */
    @OnActivityResult(1)
    void onDeletePicActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> strUris = data.getStringArrayListExtra("ToBeRemoveOri");
            if (strUris != null && !strUris.isEmpty()) {
                if (fileFirst != null && strUris.contains(fileFirst.getUrl())) {
                    fileFirst = null;
                    ivAlbumFirst.setImageResource(R.drawable.ic_student_shenzhen_album_add);
                }
                if (fileSecond != null && strUris.contains(fileSecond.getUrl())) {
                    fileSecond = null;
                    ivAlbumSecond.setImageResource(R.drawable.ic_student_shenzhen_album_add);
                }
                if (fileThird != null && strUris.contains(fileThird.getUrl())) {
                    fileThird = null;
                    ivAlbumThird.setImageResource(R.drawable.ic_student_shenzhen_album_add);
                }
            }

        }
    }


    /**
     * The clear icon shows only while the field has focus and the card number is not empty; losing
     * focus always hides it.
     */
    @FocusChange
    void focusChangeOnEdit(View view, boolean b) {
        if (b) {
            if (etCardNo.getText().toString().isEmpty()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Looks up the bank from the typed number. On success it shows the bank name row if it was
     * hidden and fills the name; on error only the base handling runs.
     */
    private void getBankName() {
        dictService.getBankCard(etCardNo.getText().toString(), new Callback<TTriple>() {
            @Override
            public void onComplete(TTriple result) {
                if (rlBankName.getVisibility() != View.VISIBLE) {
                    rlBankName.setVisibility(View.VISIBLE);
                }
                etBankName.setText(result.getMiddle());
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    /**
     * Skipped while blIgnoreTextChange is set. Otherwise the clear icon follows whether the field
     * is empty, and a lookup fires on every change while the length is 16 to 19. For example,
     * typing 19 digits one by one sends four lookups, at lengths 16, 17, 18 and 19.
     */
    @AfterTextChange
    void editTextChange() {
        if (!blIgnoreTextChange) {
            if (etCardNo.getText().toString().isEmpty()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                if (etCardNo.getText().length() >= 16 && etCardNo.getText().length() <= 19) {
                    getBankName();
                }
            }
        }
    }

    /**
     * Empties the card number and hides the clear icon; the bank name text and row are left as
     * they were.
     */
    @Click
    void clearClick() {
        etCardNo.setText("");
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Back never closes the form directly. It shows confirmation dialog 7, whose positive button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showSncStyleDialog(7,"确定放弃报名吗？",R.string.ok,R.string.cancel);
    }
}
