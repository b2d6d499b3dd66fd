/*
 * Lets the signed-in user view and edit their profile. It covers account fields read from the
 * session (nickname, gender, school, department, major, email, avatar) and a separately fetched
 * TRealUser record (real name, height, weight, degree, residence and three images). Each row
 * launches a picker or input activity with a fixed request code, and the matching
 * @OnActivityResult handler sends a partial TUserForm or TRealUser through userConfService, then
 * updates its label. Account changes usually end with refreshSession, which re-reads the session
 * and re-renders through handleUserProfile, while real-user changes patch the cached realUser
 * field instead. Image edits use currentImgTag to route a picked image either to the avatar (-1)
 * or to one of three slots (0, 1, 2), and constructImgList rebuilds the three-entry list that is
 * sent.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.CollectionsUtil;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.DatePickerDialog;
import com.belnevia.msc.views.dialog.DatePickerDialog_;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * Besides being the screen, the class is the MenuDialog listener for the avatar menu, and it
 * overrides the superclass image callbacks (onReturnImagePath, onReturnImageUri, onReturnBitmap)
 * to route picked images.
 */
@EActivity(R.layout.activity_userprofile_edit)
public class UserProfileEditActivity extends BaseActivity implements MenuDialog.OnMenuClick {
    @ViewById TextView tv_name;
    @ViewById ImageView arrow_Gender;
    @ViewById TextView tv_gender;
    @ViewById TextView tv_id_num;
    @ViewById TextView tv_email;
    @ViewById TextView tv_school;
    @ViewById TextView tv_college;
    @ViewById TextView tv_major;
    @ViewById TextView tv_enter_year;
    @ViewById TextView tv_degree;
    @ViewById TextView tv_city;
    @ViewById TextView tv_phone_num;
    @ViewById TextView tv_signature;
    @ViewById CircleImageView iv_head;
    @ViewById ImageView arrow_realname;
    @ViewById TextView tv_real_name;
    @ViewById ImageView arrow_degree;
    @ViewById ImageView arrow_height;
    @ViewById TextView height_input;
    @ViewById ImageView arrow_weight;
    @ViewById TextView heavy_input;
    @ViewById ImageView arrow_city;
    @ViewById ImageView arrow_email;
    @ViewById ImageView arrow_idno;
    @ViewById ImageView arrow_school;
    @ViewById ImageView arrow_department;
    @ViewById ImageView arrow_major;
    @ViewById ImageView arrow_enteryear;
    @ViewById RelativeLayout heavy_layout;
    @ViewById RelativeLayout height_layout;
    @ViewById RelativeLayout btn_edit_gender;
    @ViewById RelativeLayout btn_edit_real_name;
    @ViewById RelativeLayout btn_edit_school;
    @ViewById RelativeLayout btn_edit_college;
    @ViewById RelativeLayout btn_edit_enter_year;
    @ViewById TextView tv_school_auth_status;
    @ViewById TextView tv_real_name_auth_status;

    @ViewById ImageView iv_student_card;
    @ViewById RelativeLayout btn_edit_degree;
    @ViewById RelativeLayout btn_edit_city;

    @ViewById RelativeLayout btn_edit_major;
    @ViewById RelativeLayout btn_edit_email;

    /**
     * These three views are bound by explicit ids rather than by field name, so renaming the
     * fields does not affect the binding.
     */
    @ViewById(R.id.imageView3) LinearLayout          btn_cert_photo;
    @ViewById(R.id.imageView8) ImageView idNoPositiveImg;
    @ViewById(R.id.imageView9) ImageView idNoReverseImg;

    /**
     * When true, the lock applied to certified or auditing profiles is skipped, and existing
     * images open in the editable LOCAL gallery mode instead of view-only.
     */
    @Extra boolean blForceEdit;

    @Bean DisplayOption       displayOption;

    @Inject TSessionService.AsyncIface sessionService;
    @Inject TUserConfService.AsyncIface userConfService;

    /**
     * Cached real-user record. It is null until getRealUser completes, and after that it is never
     * null again because an empty record replaces a null server result. Handlers patch it after
     * each successful update so that later pickers, image list building and finish() see current
     * values.
     */
    TRealUser realUser;

    @Inject Session session;

    @Bean
    ImageUploadService imageuploadService;

    /**
     * File held in image slot 2. It is set from the loaded record or after a slot-2 upload, and
     * clickCertPhoto uses it to choose between viewing an existing image and picking a new one.
     */
    private TFile certPhoto;
    /**
     * Chooses where the next picked image goes: 0, 1 or 2 for the image slots, or -1 for the
     * avatar. The value must not change until an upload's callbacks have run, because they read it
     * again to pick the view, the list position and whether to update certPhoto.
     */
    int currentImgTag;
    /**
     * Department to save once the school update sent with it has completed.
     */
    private TDepartment pendingDepartment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        java.util.List<String> listStr = new java.util.ArrayList<java.lang.String>();
        for (int i = year; i >= 1970; i--) {
            listStr.add(String.valueOf(i));
        }

        // Notifies local receivers of a user update each time the screen is created, before any
        // edit has been made.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("action_update_user"));
    }

    @Override public void finish() {
        // Always reports RESULT_OK with the cached record under "data", even when the user just
        // backs out. The caller therefore gets whatever realUser holds, which is null if the fetch
        // has not finished yet.
        Intent intent = new Intent();
        intent.putExtra("data", realUser);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void initTitleBar(TitleBar tb) {
        super.initTitleBar(tb);

        tb.setMode(3);
        tb.setTitleName(R.string.text_personal_profile_edit);
    }

    @AfterViews void afterViews() {
        // Session-backed fields are rendered first, from data already in memory. The real-user
        // record is only fetched when it is not already cached.
        handleUserProfile();

        if (realUser == null) {
            getRealUser();
        } else {
            handleRealUser(realUser);
        }
    }

    private void getRealUser() {

        userConfService.getRealUser(new Callback<TRealUser>() {
            @Override public void onComplete(TRealUser result) {
                realUser = result;
                //用户没有补录信息时返回的是null,此时需新建一个TRealUser,不然后面handleRealUser方法中会空指针
                if (realUser != null) {
                    // The fetched record is rendered only when the server returned one; the empty
                    // replacement has nothing to show.
                    handleRealUser(realUser);
                } else {

                    realUser = new TRealUser();
                }
            }
        });
    }

    /**
     * 处理realuser
     */
    private void handleRealUser(TRealUser realUser) {
        // A null height or weight is shown as empty text, not as the string "null".
        tv_real_name.setText(realUser.getName());
        height_input.setText(realUser.getHeight() == null ? "" : realUser.getHeight().toString());
        heavy_input.setText(realUser.getWeight() == null ? "" : realUser.getWeight().toString());
        tv_degree.setText(realUser.getDegree());
        tv_city.setText(realUser.getResidence());

        // Images are shown only when the list holds at least three entries: slot 2 goes to the
        // card view, and slots 0 and 1 go to the two side views. A shorter list leaves the views
        // and certPhoto untouched.
        if (!CollectionsUtil.isEmpty(realUser.getImgs()) && realUser.getImgs().size() >= 3) {
            ImageLoader.getInstance()
                    .displayImage(realUser.getImgs().get(2).getUrl(), iv_student_card,
                            this.displayOption.mFormStudentImageOptions);
            certPhoto = realUser.getImgs().get(2);

            ImageLoader.getInstance()
                    .displayImage(realUser.getImgs().get(0).getUrl(), idNoPositiveImg,
                            this.displayOption.mFormFrontImageOptions);
            ImageLoader.getInstance()
                    .displayImage(realUser.getImgs().get(1).getUrl(), idNoReverseImg,
                            this.displayOption.mFormBackImageOptions);
        }
    }

    private void handleUserProfile() {
        // Assumes a bound session that carries a user profile. The session is read again on every
        // call, which is how refreshSession gets the new values onto the screen.
        TUserProfile up = session.getSession().getUser();
        TUser user = up.getUser();
        tv_name.setText(user.getName());

        if (user.getGender() == TGender.FEMALE) {
            tv_gender.setText(R.string.text_female);
        } else {
            tv_gender.setText(R.string.text_male);
        }
        tv_id_num.setText(up.getIdNo());

        tv_email.setText(up.getEmail());
        tv_school.setText(user.getSchool());
        tv_college.setText(user.getDepartment());
        tv_major.setText(up.getMajor());

        //未填写入学年份时默认显示0
        tv_enter_year.setText(String.valueOf(NumUtils.defaultShort(user.getEnterYear(), (short) 0)));
        // The mobile number is displayed masked through CommonUtil, not as stored.
        tv_phone_num.setText(CommonUtil.getMaskedMobile(up.getMobile()));
        tv_signature.setText(user.getSign());
        ImageLoader.getInstance()
                .displayImage(user.getAvatarUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);

        // The certification status drives both the labels and the lock. ENABLED and AUDITING set
        // their own label and colour and lock the rows unless blForceEdit is set. DISABLED shows
        // the unauthenticated label and unlocks. Any other value, null included, only sets the
        // grey colour, leaves the label text as it was, and unlocks.
        if (up.getCertified() == TStatus.ENABLED || up.getCertified() == TStatus.AUDITING) {
            if (up.getCertified() == TStatus.ENABLED) {
                tv_school_auth_status.setText(R.string.text_authenticated);
                tv_real_name_auth_status.setText(R.string.text_authenticated);
                tv_school_auth_status.setTextColor(getResources().getColor(R.color.msc_title_bar_bg));
                tv_real_name_auth_status.setTextColor(getResources().getColor(R.color.msc_title_bar_bg));
            } else {
                tv_school_auth_status.setText(R.string.text_authenticating);
                tv_real_name_auth_status.setText(R.string.text_authenticating);
                tv_school_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
                tv_real_name_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
            }
            if (!blForceEdit) {
                setWidgetsEnable(View.INVISIBLE, false);
            } else {
                setWidgetsEnable(View.VISIBLE, true);
            }
        } else if (up.getCertified() == TStatus.DISABLED) {
            tv_school_auth_status.setText(R.string.text_un_authenticated);
            tv_real_name_auth_status.setText(R.string.text_un_authenticated);
            tv_school_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
            tv_real_name_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
            setWidgetsEnable(View.VISIBLE, true);
        } else {
            tv_school_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
            tv_real_name_auth_status.setTextColor(getResources().getColor(R.color.qa_color_686868));
            setWidgetsEnable(View.VISIBLE, true);
        }
    }

    /**
     * Shows or hides the arrows of the gender, department, enter-year, major, real-name and school
     * rows, and toggles clicks on the matching rows. The degree, city, email, ID, height and
     * weight rows are never locked by this.
     */
    private void setWidgetsEnable(int flag, boolean enable) {
        arrow_Gender.setVisibility(flag);
        arrow_department.setVisibility(flag);

        arrow_enteryear.setVisibility(flag);
        arrow_major.setVisibility(flag);

        arrow_realname.setVisibility(flag);
        arrow_school.setVisibility(flag);
        btn_edit_real_name.setClickable(enable);
        btn_edit_gender.setClickable(enable);
        btn_edit_school.setClickable(enable);
        btn_edit_college.setClickable(enable);
        btn_edit_major.setClickable(enable);
        btn_edit_enter_year.setClickable(enable);
    }

    @StringRes String text_nickname_no_space;
    @StringRes String text_signature_no_space;

    @Click void btn_edit_head() {
        // This activity is the menu listener here, so the choice lands in onMenuClickChanged and
        // ends as an avatar upload.
        DialogUtil.showMenuDialog(this, R.array.menu_photo_belnevia_dialog_items, this);
    }

    @Click void btn_edit_name() {
        // The edited value comes back under request code 17 in the "nickname" extra.
        UserInfoInputActivity_.intent(this).editType(UserInfoInputActivity.EDIT_TYPE.NICK_NAME)
                .titleName(text_nickname_no_space).content(tv_name.getText().toString())
                .startForResult(17);
    }

    @StringRes String text_qq;

    @Click void btn_edit_gender() {
        DialogUtil.showMenuDialog(this, R.array.gender, new MenuDialog.OnMenuClick() {
            // Index 0 saves MALE and index 1 saves FEMALE; any other index does nothing. The label
            // changes only after the server accepts the update, and the session is then re-read.
            @Override public void onMenuClickChanged(MenuDialog dialog, final int which) {
                switch (which) {
                    case 0:
                        TUserForm tUserForm = new TUserForm();
                        tUserForm.setGender(TGender.MALE);
                        userConfService.updateUser(tUserForm, new Callback<Void>() {

                            @Override public void onComplete(Void result) {
                                ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                                tv_gender.setText(R.string.text_male);
                                refreshSession();
                            }
                        });
                        break;
                    case 1:
                        TUserForm tUserForm1 = new TUserForm();
                        tUserForm1.setGender(TGender.FEMALE);
                        userConfService.updateUser(tUserForm1, new Callback<Void>() {

                            @Override public void onComplete(Void result) {
                                ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                                tv_gender.setText(R.string.text_female);
                                refreshSession();
                            }
                        });
                        break;
                }
            }
        });
    }

    @StringRes String text_please_choose_enter_year;

    @Click void btn_edit_real_name() {
        // The result comes back under request code 26 with the new name in the "realname" extra.
        UserInfoInputActivity_.intent(this).editType(UserInfoInputActivity.EDIT_TYPE.REAL_NAME)
                .titleName(getString(R.string.text_please_input_the_real_name))
                .content(tv_real_name.getText().toString()).startForResult(26);
    }

    @Click void clickIdNo() {
        // The pattern accepts exactly 18 characters: 17 digits followed by a digit or an uppercase
        // X. The saved value returns under code 31.
        InputActivity_.intent(this).titleName("编辑身份证")
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .lastValue(session.getSession().getUser().getIdNo())
                .hintString(getString(R.string.auth_str_hint_idnum))
                .regString("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X)$")
                .startForResult(31);
    }

    @Click void btn_edit_email() {
        // The pattern needs a local part of letters, digits, underscores, dots or hyphens, then
        // "@", then one or more labels each ending in a dot, and finally a 2 to 4 character
        // alphanumeric group. The result returns under code 29.
        InputActivity_.intent(this).titleName(getString(R.string.text_staff_email))
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .lastValue(session.getSession().getUser().getEmail())
                .hintString(getString(R.string.text_please_input_staff_email))
                .regString("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])" + "+\\.)+([a-zA-Z0-9]{2,4})+$")
                .startForResult(29);
    }

    @Click void btn_edit_city() {
        // Pre-selects the current region code. The chosen child item comes back under code 30 in
        // the "data_child" extra.
        ChooseRegionActivity_.intent(this).lastCode(session.getSession().getUser().getRegionCode())
                .startForResult(30);
    }

    @Click void btn_edit_signature() {
        // The result returns under code 16 with the text in the "signature" extra.
        UserInfoInputActivity_.intent(this).titleName(text_signature_no_space)
                .editType(UserInfoInputActivity.EDIT_TYPE.SIGNATURE)
                .content(tv_signature.getText().toString())
                .startForResult(16);
    }

    @Click void btn_edit_school() {
        // A school chosen here (code 20) replaces the school and also clears the department and
        // major.
        ChooseSchoolActivity_.intent(this).lastCode(session.getSession().getUser().getSchoolCode())
                .startForResult(20);
    }

    @Click void clickEditDepartment() {
        // The department list is scoped to the session's school code, so it reflects a new school
        // only after refreshSession has re-bound the session.
        ChooseDepartmentActivity_.intent(this).schoolCode(session.getSession().getUser().getSchoolCode())
                .startForResult(22);
    }

    @Click void clickMajor() {
        // Input is capped at 20 characters with a dedicated toast, and the result returns under
        // code 21.
        InputActivity_.intent(this).titleName(getString(R.string.text_major))
                .lastValue(session.getSession().getUser().getMajor())
                .hintString(getString(R.string.text_please_input_your_major)).maxNum(20)
                .maxToastString(getString(R.string.toast_max_input_major))
                .startForResult(21);
    }

    @Click void btn_edit_enter_year() {
        // The month is hidden, so only the year matters. The picked date's year is formatted as
        // "yyyy" and parsed into a Short, which holds any four-digit year (the maximum is 32767).
        DatePickerDialog dialog = DatePickerDialog_.builder().time(System.currentTimeMillis()).blHideMonth(true).build();
        dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {

            @Override public void onPositiveBtnClick(Calendar dateTime) {
                if (null != dateTime) {
                    final String time = TimeUtility.formatTime(dateTime.getTimeInMillis(), "yyyy");
                    TRealUser realUser = new TRealUser();
                    realUser.setEnterYear(Short.valueOf(time));
                    // Only the label changes on success; neither the session nor the cached
                    // realUser is updated for the enter year.
                    userConfService.updateRealUser(realUser, false, new Callback<Void>() {
                        @Override public void onComplete(Void result) {
                            ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                            tv_enter_year.setText(time);
                        }
                    });
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * degree
     */

    @Click void btn_edit_degree() {

        // Pre-selects the cached degree once the record has loaded; otherwise the picker opens
        // with nothing chosen. The result returns under code 28.
        ArrayList<String> list = new ArrayList<String>();
        if (realUser != null) {
            list.add(realUser.getDegree());
        }

        MultiSingleChooseActivity_.intent(this).selectedList(list).singleChoose(true).dictConstant("degree")

                .title(getString(R.string.text_degree)).startForResult(28);
    }

    /**
     * height
     */
    @Click void clickHeight() {

        // The input is limited to 1 to 3 numeric characters and prefilled with the cached height,
        // or with empty text. The result returns under code 23.
        Integer height = realUser == null ? null : realUser.getHeight();
        InputActivity_.intent(this).hintString(getString(R.string.auth_str_hint_height))
                .titleName(getString(R.string.auth_str_height)).editType(1).minNum(1).maxNum(3)
                .lastValue(height == null ? "" : height.toString())
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .maxToastString("身高只能是不超过3位数的数字").startForResult(23);
    }

    /**
     * weight
     */
    @Click void clickWeight() {

        // Same setup as height, with a different edit type, and the result returns under code 24.
        Integer weight = realUser == null ? null : realUser.getWeight();
        InputActivity_.intent(this).hintString(getString(R.string.auth_str_hint_weight)).editType(2)
                .titleName(getString(R.string.auth_str_weight)).minNum(1).maxNum(3)
                .lastValue(weight == null ? "" : weight.toString())
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .maxToastString("体重只能是不超过3位数的数字").startForResult(24);
    }

    @OnActivityResult(23) void onHeightResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ProgressUtils.showProgress(this);
            final TRealUser tRealUser = new TRealUser();
            final String heightString = data.getStringExtra("data");
            // Empty text clears the height by sending null; otherwise the text is parsed, so "175"
            // becomes 175. The numeric input type and the 3-character limit keep parseInt well
            // inside int range.
            if (StringUtils.isEmpty(heightString)) {
                tRealUser.setHeight(null);
            } else {
                tRealUser.setHeight(Integer.parseInt(data.getStringExtra("data")));
            }

            userConfService.updateRealUser(tRealUser, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    // The cache is patched only after the server accepts, so a failed save leaves
                    // both the cache and the label unchanged.
                    if (realUser != null) {
                        realUser.setHeight(tRealUser.getHeight());
                    }
                    height_input.setText(heightString);
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                    ProgressUtils.hideProgress();
                }

                // The failure path must close the progress indicator itself, because
                // refreshSession is not called here.
                @Override public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @OnActivityResult(24) void onWeightResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ProgressUtils.showProgress(this);
            final TRealUser tRealUser = new TRealUser();
            final String weightString = data.getStringExtra("data");
            // Same rule as height: empty text sends null, and other text is parsed to an Integer.
            if (StringUtils.isEmpty(weightString)) {
                tRealUser.setWeight(null);
            } else {
                tRealUser.setWeight(Integer.parseInt(data.getStringExtra("data")));
            }

            userConfService.updateRealUser(tRealUser, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    if (realUser != null) {
                        realUser.setWeight(tRealUser.getWeight());
                    }
                    heavy_input.setText(weightString);
                    ProgressUtils.hideProgress();
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                }

                @Override public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @OnActivityResult(16) void onSignatureResult(int resultCode, Intent data) {
        // No server call is made here. The label shows the returned text, and the session is
        // re-read so that other fields stay in sync.
        if (resultCode == RESULT_OK) {
            tv_signature.setText(data.getStringExtra("signature"));
            refreshSession();
        }
    }

    @OnActivityResult(17) void onNicknameResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            tv_name.setText(data.getStringExtra("nickname"));
            refreshSession();
        }
    }

    @OnActivityResult(29) void onEmailResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The email is saved through updateUser; the label changes only after the server
            // accepts.
            final String email = data.getStringExtra("data");
            TUserForm tUserForm = new TUserForm();
            tUserForm.setEmail(email);
            userConfService.updateUser(tUserForm, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    refreshSession();
                    tv_email.setText(email);
                }
            });
        }
    }

    @OnActivityResult(31) void onIdNoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The value is saved as the account's ID number; refreshSession and the label follow
            // only on success.
            final String idNo = data.getStringExtra("data");
            TUserForm tUserForm = new TUserForm();
            tUserForm.setIdNo(idNo);
            userConfService.updateUser(tUserForm, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    refreshSession();
                    tv_id_num.setText(idNo);
                }
            });
        }
    }

    @OnActivityResult(30) void onCityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ProgressUtils.showProgress(this);
            // The returned item supplies both the display name and the code, and both are sent so
            // that they stay consistent.
            final TItem tItem = (TItem) data.getSerializableExtra("data_child");

            TRealUser tReal = new TRealUser();
            tReal.setResidence(tItem.getName());
            tReal.setResidenceCode(tItem.getCode());
            userConfService.updateRealUser(tReal, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);

                    tv_city.setText(tItem.getName());
                    ProgressUtils.hideProgress();
                }

                @Override public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @OnActivityResult(26) void onRealnameResutl(int resultCode,
                                               Intent data) {
        if (resultCode == RESULT_OK) {
            // The real name lives on the real-user record, so the cache and label are patched on
            // success instead of re-reading the session.
            final String name = data.getStringExtra("realname");
            TRealUser tRealUser = new TRealUser();
            tRealUser.setName(name);

            userConfService.updateRealUser(tRealUser, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    if (realUser != null) {
                        realUser.setName(name);
                    }
                    tv_real_name.setText(name);

                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                }
            });
        }
    }

    @OnActivityResult(21) void onMajorResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On success, the progress shown here is closed by refreshSession's callback; on
            // error, it is closed directly.
            ProgressUtils.showProgress(this);
            final String majorString = data.getStringExtra("data");
            TUserForm tUserForm = new TUserForm();
            tUserForm.setMajor(majorString);
            userConfService.updateUser(tUserForm, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    tv_major.setText(majorString);
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                    refreshSession();
                }

                @Override public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @OnActivityResult(28) void activityDegreeResult(int resultCode,
                                                    Intent data) {
        if (resultCode == RESULT_OK) {
            // The selected degree text is sent as-is. The label and cache follow on success.
            final String text = data.getStringExtra("data");
            TRealUser tRealUser = new TRealUser();
            tRealUser.setDegree(text);
            userConfService.updateRealUser(tRealUser, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    tv_degree.setText(text);
                    if (realUser != null) {
                        realUser.setDegree(text);
                    }
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                }
            });
        }
    }

    private void refreshSession() {
        // Re-fetches the session, binds it, re-renders the session-backed fields and hides any
        // open progress indicator. Several handlers rely on that last step to close the progress
        // they opened. On error only the progress is hidden, and the old session stays bound.
        sessionService.getSession(new Callback<TSession>() {
            @Override public void onComplete(TSession result) {
                session.bind(result);
                handleUserProfile();
                ProgressUtils.hideProgress();
            }

            @Override public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    @OnActivityResult(20) void onSchoolResult(int resultCode,
                                              Intent data) {
        if (resultCode == RESULT_OK) {

            // Progress opened here is closed by refreshSession after a successful school save, or
            // by the error path in handleSchoolData.
            ProgressUtils.showProgress(this);
            final TItem tItem = (TItem) data.getSerializableExtra("data");
            handleSchoolData(tItem);
        }
    }

    private void handleSchoolData(final TItem tItem) {
        // The broadcast goes out before the request, so receivers are told to refresh even if the
        // update later fails.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
        TUserForm tUserForm = new TUserForm();
        tUserForm.setSchoolCode(tItem.getCode());
        // Changing school resets the major to empty and the department code to "0" in the same
        // request, which is why both labels are cleared on success.
        tUserForm.setMajor("");
        tUserForm.setDepartmentCode("0");
        userConfService.updateUser(tUserForm, new Callback<Void>() {
            @Override public void onComplete(Void result) {
                ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                tv_major.setText("");
                tv_college.setText("");
                tv_school.setText(tItem.getName());
                refreshSession();
                // A department chosen together with the school is sent only after the school
                // update has completed. Its code is therefore written after the reset to "0"
                // rather than being replaced by it. The field is cleared so that a later plain
                // school change does not resend it.
                if (pendingDepartment != null) {
                    handleDepartmentData(pendingDepartment);
                    pendingDepartment = null;
                }
            }

            @Override public void onError(AppException ex) {
                super.onError(ex);
                // On failure the pending department is dropped, so it is never sent without its
                // school.
                pendingDepartment = null;
                ProgressUtils.hideProgress();
            }
        });
    }

    private void handleDepartmentData(final TDepartment tDepartment) {
        TUserForm form = new TUserForm();
        // Only the department code is sent; on success the major label is cleared and the session
        // re-read.
        form.setDepartmentCode(tDepartment.getCode());
        userConfService.updateUser(form, new Callback<Void>() {
            @Override public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }

            @Override public void onComplete(Void result) {
                // Progress is closed here and again by refreshSession; hiding it twice is expected
                // in this flow.
                ProgressUtils.hideProgress();
                tv_college.setText(tDepartment.getName());
                tv_major.setText("");
                refreshSession();
            }
        });
    }

    @OnActivityResult(22) void onDepartmentResult(int resultCode,
                                                  Intent data) {
        if (resultCode == RESULT_OK) {
            ProgressUtils.showProgress(this);
            final TDepartment tDepartment = (TDepartment) data.getSerializableExtra("department");
            // The department object comes back under code 22 in the "department" extra.
            handleDepartmentData(tDepartment);
        }
    }

    @Override public void onReturnImagePath(String imagePath) {
        // Only the avatar flow gets here: any tag outside 0 to 2, such as the -1 set by
        // onMenuClickChanged. Slot images instead go through onReturnImageUri and onReturnBitmap.
        if (currentImgTag != 2 && currentImgTag != 1 && currentImgTag != 0) {
            ProgressUtils.showProgress(this);
            imageuploadService.uploadAvatar(new File(imagePath), new AsyncHttpResponseHandler() {

                @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // The response bytes are decoded with the platform default charset and parsed
                    // to get the uploaded file's id and URL.
                    String response = new String(responseBody);

                    final UploadFileBean uploadFileBean = DataParsingAdapter.obtainUploadBean(response);
                    TUserForm tUserForm = new TUserForm();
                    tUserForm.setAvatar(uploadFileBean.getId());

                    // The new avatar is displayed as soon as the upload succeeds, before the
                    // profile update that links it is confirmed.
                    ImageLoader.getInstance()
                            .displayImage(uploadFileBean.getUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);

                    userConfService.updateUser(tUserForm, new Callback<Void>() {
                        // If linking the avatar fails, the progress closes and a failure toast
                        // appears, but the view keeps showing the uploaded image.
                        @Override public void onError(AppException ex) {
                            ProgressUtils.hideProgress();
                            ToastUtils.show(getApplicationContext(), R.string.upload_failed);
                        }

                        @Override public void onComplete(Void result) {
                            ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                            // On this path the progress indicator is closed by refreshSession.
                            refreshSession();

                        }
                    });

                }

                @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                Throwable error) {
                    ProgressUtils.hideProgress();
                }

            });

        }
    }

    @Override public void onMenuClickChanged(MenuDialog dialog, int item) {
        // -1 marks the next picked image as an avatar, so onReturnImagePath handles it and the
        // slot callbacks ignore it.
        currentImgTag = -1;
        switch (item) {
            case 0:
                doCamera(2);
                break;

            case 1:
                doGallery(2);
                break;

        }
    }

    @Override protected void handlePushReceive(Intent intent, PushMsgBean param,
                                               List<String> actions) {

    }

    /**
     * Sends the school update, then the department update once the school update has completed.
     */
    @OnActivityResult(Constants.TAREQUEST_CHOOSE_SCHOOL_COLLEGE) void chooseSchoolResult(Intent data) {
        // The result code is not checked; only a null intent stops the flow. The department is
        // stored before the school update starts, so that update's completion callback can send
        // it. If the "department" extra is absent, only the school is saved.
        if (data == null) {
            return;
        }
        TItem tItem = (TItem) data.getSerializableExtra("school");
        TDepartment tDepartment = (TDepartment) data.getSerializableExtra("department");
        pendingDepartment = tDepartment;
        handleSchoolData(tItem);
    }

    @Click void clickCertPhoto() {
        // Marks slot 2 as the target for any image picked from here.
        currentImgTag = 2;
        String uri = "";

        if (certPhoto != null) {
            uri = certPhoto.getUrl();
        }
        if (!StringUtils.isEmpty(uri)) {
            // Any status other than DISABLED, null included, counts as certified here. Without
            // blForceEdit the image opens view-only. Otherwise it opens in LOCAL mode, whose
            // result under code 25 replaces the slot with a placeholder.
            if (session.getSession().getUser().getCertified() != TStatus.DISABLED && !blForceEdit) {
                //已认证的 限制查看大图
                GalleryActivity_.intent(this).imageUri(uri).start();
            } else {
                GalleryActivity_.intent(this).imageUri(uri).imageProperty(GalleryActivity.ImageProperty.LOCAL).startForResult(25);
            }

        } else {
            // With no image yet, the no-argument camera and gallery variants are used, and the
            // picked image is then routed by currentImgTag, which is set above to 2.
            DialogUtil.showMenuDialog(this, R.array.menu_photo_belnevia_dialog_items,
                    new MenuDialog.OnMenuClick() {
                        @Override public void onMenuClickChanged(MenuDialog dialog, int item) {
                            switch (item) {
                                case 0:
                                    doCamera();
                                    break;
                                case 1:
                                    doGallery();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as clickCertPhoto, for slot 0. Does nothing until realUser is loaded.
     */
    @Click void clickIdNoPositive() {
        if (realUser == null) {
            return;
        }
        currentImgTag = 0;
        // Slot 0 is read after only an emptiness check on the list. The view-or-pick decision then
        // follows the same status and blForceEdit rule as the card photo.
        if (!CollectionsUtil.isEmpty(realUser.getImgs()) &&
                !StringUtils.isEmpty(realUser.getImgs().get(0).getUrl())) {
            if (session.getSession().getUser().getCertified() != TStatus.DISABLED && !blForceEdit) {
                //已认证的 限制查看大图
                GalleryActivity_.intent(this).imageUri(realUser.getImgs().get(0).getUrl()).start();
            } else {
                GalleryActivity_.intent(this).imageUri(realUser.getImgs().get(0).getUrl()).imageProperty(GalleryActivity.ImageProperty.LOCAL).startForResult(25);
            }

        } else {
            DialogUtil.showMenuDialog(this, R.array.menu_photo_belnevia_dialog_items,
                    new MenuDialog.OnMenuClick() {
                        @Override public void onMenuClickChanged(MenuDialog dialog, int item) {
                            switch (item) {
                                case 0:
                                    doCamera();
                                    break;
                                case 1:
                                    doGallery();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as clickCertPhoto, for slot 1. It also checks that the slot entry is not null.
     * Does nothing until realUser is loaded.
     */
    @Click void clickIdNoReverse() {
        if (realUser == null) {
            return;
        }
        currentImgTag = 1;
        // Unlike slot 0, this path also checks that the slot-1 entry is not null before reading
        // its URL.
        if (!CollectionsUtil.isEmpty(realUser.getImgs()) && !(realUser.getImgs().get(1) == null) &&
                !StringUtils.isEmpty(realUser.getImgs().get(1).getUrl())) {
            if (session.getSession().getUser().getCertified() != TStatus.DISABLED && !blForceEdit) {
                //已认证的 限制查看大图
                GalleryActivity_.intent(this).imageUri(realUser.getImgs().get(1).getUrl()).start();
            } else {
                GalleryActivity_.intent(this).imageUri(realUser.getImgs().get(1).getUrl()).imageProperty(GalleryActivity.ImageProperty.LOCAL).startForResult(25);
            }

        } else {
            DialogUtil.showMenuDialog(this, R.array.menu_photo_belnevia_dialog_items,
                    new MenuDialog.OnMenuClick() {
                        @Override public void onMenuClickChanged(MenuDialog dialog, int item) {
                            switch (item) {
                                case 0:
                                    doCamera();
                                    break;
                                case 1:
                                    doGallery();
                                    break;
                            }
                        }
                    });
        }
    }

    @OnActivityResult(25) void onEditPhotoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The active slot (currentImgTag) is replaced with a placeholder of id 0, and the
            // other two slots are kept. For example, tag 1 with [A, B, C] sends [A, placeholder,
            // C].
            TRealUser tRealUser = new TRealUser();

            TFile tFile = new TFile();
            tFile.setId(0L);
            final List<TFile> imgs = constructImgList(tFile);
            tRealUser.setImgs(imgs);
            userConfService.updateRealUser(tRealUser, false, new Callback<Void>() {
                @Override public void onComplete(Void result) {
                    // The cache is updated and re-rendered only after the server accepts the new
                    // list.
                    realUser.setImgs(imgs);
                    handleRealUser(realUser);
                    ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                }
            });
        }
    }

    @Override public void onReturnImageUri(String imageUri) {
        // Decodes the picked image into the view of the active slot. The avatar tag -1 matches no
        // branch, so nothing happens here for it.
        if (currentImgTag == 2) {
            decodeBitmap(this, imageUri, iv_student_card);
        } else if (currentImgTag == 0) {
            decodeBitmap(this, imageUri, idNoPositiveImg);
        } else if (currentImgTag == 1) {
            decodeBitmap(this, imageUri, idNoReverseImg);
        }
    }

    @Override public void onReturnBitmap(String imgDirPath, ImageView imageView,
                                         final Bitmap bitmap, final File file)

    {
        // Uploads the file under the "realuser" category. The imageView and bitmap parameters are
        // not used; the target view is chosen from currentImgTag.
        ProgressUtils.showProgress(this);
        imageuploadService.uploadImage(file, "realuser", new AsyncHttpResponseHandler() {

            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Progress closes as soon as the upload succeeds, so the following profile update
                // runs without an indicator.
                ProgressUtils.hideProgress();
                String response = new String(responseBody);

                final UploadFileBean uploadFileBean = DataParsingAdapter.obtainUploadBean(response);
                final TFile tFile = new TFile();
                tFile.setId(uploadFileBean.getId());
                // The id comes from the server, but the URL points at the local file. The cache
                // and view therefore refer to the local copy until the record is next fetched.
                tFile.setUrl(Uri.fromFile(file).toString());
                if (currentImgTag == 2) {
                    ImageLoader.getInstance()
                            .displayImage(Uri.fromFile(file).toString(), iv_student_card,
                                    displayOption.mFormStudentImageOptions);
                } else if (currentImgTag == 0) {
                    ImageLoader.getInstance()
                            .displayImage(Uri.fromFile(file).toString(), idNoPositiveImg,
                                    displayOption.mFormFrontImageOptions);
                } else if (currentImgTag == 1) {
                    ImageLoader.getInstance()
                            .displayImage(Uri.fromFile(file).toString(), idNoReverseImg,
                                    displayOption.mFormBackImageOptions);
                }
                // The new file is placed in the active slot, and the other two slots are taken
                // from the current cache.
                final List<TFile> imgsNow = constructImgList(tFile);
                TRealUser realUser = new TRealUser();
                realUser.setImgs(imgsNow);
                userConfService.updateRealUser(realUser, false, new Callback<Void>() {
                    @Override public void onComplete(Void result) {
                        if (currentImgTag == 2) {
                            // Only slot 2 needs certPhoto updated, because clickCertPhoto reads
                            // it; the other slots are read from realUser directly.
                            certPhoto = tFile;
                        }
                        // The qualified reference reaches the field, because the local realUser
                        // declared above shadows it.
                        UserProfileEditActivity.this.realUser.setImgs(imgsNow);
                        ToastUtils.show(getApplicationContext(), R.string.success_save_success_all);
                    }

                });
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                            Throwable error) {
                ProgressUtils.hideProgress();
                // A fixed failure message is shown; nothing is sent to the profile.
                ToastUtils.showSuper(getApplicationContext(), "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");

            }
        });
    }

    /**
     * Always returns three entries for tags 0, 1 and 2, with the new file in the tag's position. A
     * non-empty current list must hold at least three entries, since the other two slots are
     * copied from it by index.
     */
    private List<TFile> constructImgList(TFile tFile) {
        List<TFile> imgs = new ArrayList<TFile>();
        final List<TFile> imgsNow = realUser.getImgs();
        // A placeholder with id 0 fills the other slots when there is no current list. The same
        // instance can appear twice in the result.
        TFile t = new TFile();
        t.setId(0L);
        if (currentImgTag == 2) {
            if (CollectionsUtil.isEmpty(imgsNow)) {
                imgs.add(t);
                imgs.add(t);
                imgs.add(tFile);
            } else {
                imgs.add(imgsNow.get(0));
                imgs.add(imgsNow.get(1));
                imgs.add(tFile);
            }
        } else if (currentImgTag == 0) {
            if (CollectionsUtil.isEmpty(imgsNow)) {
                // Example for tag 0 with no current list: [new file, placeholder, placeholder].
                imgs.add(tFile);
                imgs.add(t);
                imgs.add(t);
            } else {
                imgs.add(tFile);
                imgs.add(imgsNow.get(1));
                imgs.add(imgsNow.get(2));
            }
        } else if (currentImgTag == 1) {
            if (CollectionsUtil.isEmpty(imgsNow)) {
                imgs.add(t);
                imgs.add(tFile);
                imgs.add(t);
            } else {
                imgs.add(imgsNow.get(0));
                imgs.add(tFile);
                imgs.add(imgsNow.get(2));
            }
        }
        // Any other tag, such as the avatar's -1, yields an empty list.
        return imgs;
    }

}
