/*
 * Lets a signed-in user complete their profile: avatar, gender, nickname, school, department,
 * entry year and part-time preferences. afterViews creates empty school, major and department
 * items and fills the views from the Session. The picker screens return through the
 * OnActivityResult handlers, which replace those items. The title bar's right action runs
 * collectData, then checkData, then checkNameIsUsed, saveData and updateSession, with each later
 * step started from the previous server callback. Back either finishes or offers an exit that logs
 * out and binds a guest session, depending on the "qa" extra.
 */
package com.belnevia.msc.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.ParttimePreferenceActivity_;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.DatePickerDialog;
import com.belnevia.msc.views.dialog.DatePickerDialog_;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.StringUtils;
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
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;

@EActivity(R.layout.activity_register_edit_data)
public class RegisterEditDataActivity extends BaseActivity implements MenuDialog.OnMenuClick {

    String text_please_choose_enter_year;
    @ViewById(R.id.img_head)
    CircleImageView headView;
    @ViewById(R.id.radio_man)
    RadioButton manRadioBtn;
    @ViewById(R.id.radio_woman)
    RadioButton womanRadioBtn;
    @ViewById(R.id.edt_nickname)
    EditText nicknameEditText;
    @ViewById(R.id.txt_school)
    TextView schoolText;
    @ViewById(R.id.txt_department)
    TextView professionText;
    @ViewById(R.id.img_clear)
    ImageView clearImageView;
    @ViewById(R.id.txt_enter_year)
    TextView enterYearText;
    @ViewById(R.id.pref_status)
    TextView prefEditTextView;
    @Bean
    ImageUploadService imageUploadService;
    @Bean
    Visitor visitor;
    @Bean
    DisplayOption displayOption;
    @Pref
    DefaultPrefs_ defaultPrefs;
    MscApplication app;
    /**
     * Read after a successful save: true finishes this screen, false (the default) starts the
     * launcher with FLAG_ACTIVITY_CLEAR_TOP.
     */
    boolean blFromPtDetail;
    /**
     * These request codes route each picker result to its matching OnActivityResult handler below.
     */
    private final int REQUEST_CODE_CHOOSE_SCHOOL = 1;
    private final int REQUEST_CODE_CHOOSE_DEPARTMENT = 2;
    private final int REQUEST_CODE_EDIT_PREFS = 3;
    /**
     * These three items hold the selected codes; handleSchoolData replaces them all, and
     * collectData copies their codes into tUserForm.
     */
    private TItem professionTItem;
    private TItem schoolTItem;
    private TDepartment collegeTItem;
    /**
     * Filled by collectData and by a finished avatar upload, then sent whole by saveData.
     */
    private TUserForm tUserForm;
    private String[] yearArrays;
    /**
     * Set in onCreate from the "qa" extra; only onBackPressed reads it.
     */
    private boolean isFromQa = false;

    @Inject
    private TSessionService.AsyncIface tSessionService;

    @Inject
    private TUserService.AsyncIface tUserService;

    @Inject
    private TUserConfService.AsyncIface tUserConfService;

    @Inject
    private Session session;

    @AfterViews
    void afterViews() {
        // 实体类构建
        tUserForm = new TUserForm();
        // These items must exist before initUserMsg runs, because it writes the session's school
        // and department codes into them.
        schoolTItem = new TItem();
        professionTItem = new TItem();
        collegeTItem = new TDepartment();

        // 创建年份数据
        createYearData();
        // 初始化界面
        initUserMsg();
    }

    @Override
    public void onLeftActionChanged() {
        super.onLeftActionChanged();
        appTrackService.track("完善个人信息页面", "返回");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // A missing "qa" extra reads as false, so back shows the exit dialog.
        isFromQa = i.getBooleanExtra("qa", false);
    }

    /**
     * Builds the years in descending order from the current year down to 1970, so a current year Y
     * gives Y, Y-1, …, 1970, which is Y-1969 entries.
     */
    private void createYearData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        List<String> years = new ArrayList<String>();
        for (int i = currentYear; i >= 1970; i--) {
            years.add(String.valueOf(i));
        }
        yearArrays = years.toArray(new String[0]);
    }

    @Click(R.id.img_head)
    void headViewClick() {
        // The menu index comes back through onMenuClickChanged, which is why this activity
        // implements MenuDialog.OnMenuClick.
        DialogUtil.showMenuDialog(this, R.array.string_array_camera_setting, this);
    }

    private void initUserMsg() {
        // 头像UI
        ImageLoader.getInstance().displayImage(session.getUser().getAvatarUrl(), headView,
                displayOption.mUserIconDisplayImageOptions);
        // 性别
        if (session.getUser().getGender() == TGender.FEMALE) {
            womanRadioBtn.setChecked(true);
        } else {
            // Any gender other than FEMALE, including no gender, preselects the man button.
            manRadioBtn.setChecked(true);
        }
        // 昵称
        nicknameEditText.setText(session.getUser().getName());
        // Puts the cursor after the last character of the restored nickname.
        nicknameEditText.setSelection(session.getUser().getName().length());
        // 学校 专业 学院
        schoolTItem.setName(session.getUser().getSchool());
        schoolTItem.setCode(session.getSession().getUser().getSchoolCode());
        schoolText.setText(schoolTItem.getName());
        // The department name and the major and department codes are restored only when the
        // session user has a non-empty major; otherwise they stay blank.
        if (!TextUtils.isEmpty(session.getSession().getUser().getMajor())) {
            professionText.setText(session.getUser().getDepartment());
            professionTItem.setCode(session.getSession().getUser().getMajorCode());
            collegeTItem.setCode(session.getSession().getUser().getDepartmentCode());
        }
        // 入学年份
        if (session.getUser().getEnterYear() != null && session.getUser().getEnterYear().shortValue() != 0) {
            enterYearText.setText(String.valueOf(session.getUser().getEnterYear()));
        }
    }

    @Click(R.id.layout_school)
    void schoolLayoutClick() {
        appTrackService.track("完善个人信息页面", "选择学校");
        ChooseSchoolActivity_.intent(RegisterEditDataActivity.this).lastCode(schoolTItem.getCode())
                .startForResult(REQUEST_CODE_CHOOSE_SCHOOL);
    }

    @Click(R.id.layout_department)
    void departmentLayoutClick() {
        // A department can only be picked once a school name is set; without one the school picker
        // opens instead.
        if (schoolTItem != null && !schoolTItem.getName().isEmpty()) {
            appTrackService.track("完善个人信息页面", "选择学院");
            // Falls back to "" when no department code is available.
            String facultyCode = "";
            if (collegeTItem != null) {
                facultyCode = collegeTItem.getCode();
            }
            ChooseDepartmentActivity_.intent(RegisterEditDataActivity.this).schoolCode(schoolTItem.getCode())
                    .lastDepartment(facultyCode).startForResult(REQUEST_CODE_CHOOSE_DEPARTMENT);
        } else {
            schoolLayoutClick();
        }
    }

    @Click(R.id.layout_enter_year)
    void enterYearClick() {
        appTrackService.track("完善个人信息页面", "选择入学年份");
        // The month column is hidden and only the year is kept, because the chosen date is
        // formatted with "yyyy".
        DatePickerDialog enterYearDialog = DatePickerDialog_.builder().time(System.currentTimeMillis()).blHideMonth(true).build();
        enterYearDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {

            @Override
            public void onPositiveBtnClick(Calendar dateTime) {
                // A null selection leaves the shown year unchanged.
                if (dateTime != null) {
                    enterYearText.setText(TimeUtility.formatTime(dateTime.getTimeInMillis(), "yyyy"));
                }
            }
        });
        enterYearDialog.show(getSupportFragmentManager(), "");
    }

    @Click(R.id.layout_share_preference)
    void enterPrefClick() {
        // The picked preference state comes back in onResultEditPref.
        ParttimePreferenceActivity_.intent(this).blCompleteUserInfo(true).startForResult(REQUEST_CODE_EDIT_PREFS);
    }

    @FocusChange(R.id.edt_nickname)
    void focusChangeOnEditPassword(View v, boolean blFocus) {
        // The clear icon shows only while the field has focus and holds text.
        if (blFocus) {
            if (nicknameEditText.getText().toString().isEmpty()) {
                clearImageView.setVisibility(View.INVISIBLE);
            } else {
                clearImageView.setVisibility(View.VISIBLE);
            }
        } else {
            clearImageView.setVisibility(View.INVISIBLE);
        }
    }

    @TextChange({R.id.edt_nickname})
    void editTextChange() {
        // Keeps the clear icon in step with the text while typing, matching the focus rule above.
        if (nicknameEditText.getText().toString().isEmpty()) {
            clearImageView.setVisibility(View.INVISIBLE);
        } else {
            clearImageView.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.img_clear)
    void clearClick() {
        nicknameEditText.setText("");
        clearImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
	super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.complete_user_data);
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.selector_actionbar_back_ic);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.done);
        titleBar.toggleRightButtonTextColor(true);
    }

    /**
     * collectData must run first, because checkData validates only what is in tUserForm.
     */
    @Override
    public void onRightActionChanged() {
        // 把填写的数据保存在实体里
        collectData();
        // 检错检测
        checkData();
	}

    private void showExitDialog() {
        Dialog dialog = new CustomDialog.Builder(this).setMessage(R.string.if_exit_this_time)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout leads to a guest session, and that callback closes this screen.
                        logout();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /********************
     * 交互逻辑
     ********************/
    private void logout() {
        // This progress indicator is hidden only in createGuestToMain's success callback, after
        // the guest session is created.
        ProgressUtils.showProgress(this);
        tSessionService.logout(new Callback<Void>() {

            @Override
            public void onComplete(Void result) {
                createGuestToMain();
                super.onComplete(result);
            }
        });
    }

    private void createGuestToMain() {
        // Gets a guest session for this device ID and the stored domain code, binds it, then
        // finishes this screen.
        tSessionService.guest(CommonUtil.getDeviceID(getApplicationContext()),
                defaultPrefs.domainCode().get(), new com.belnevia.msc.core.client.Callback<TSession>() {
            @Override
            public void onComplete(TSession tSession) {
                ProgressUtils.hideProgress();
                session.bind(tSession);
                finish();
            }
        });
    }

    private void collectData() {
        // 性别
        if (manRadioBtn.isChecked()) {
            tUserForm.setGender(TGender.MALE);
        } else if (womanRadioBtn.isChecked()) {
            tUserForm.setGender(TGender.FEMALE);
        }
        // 昵称
        String nickName = nicknameEditText.getText().toString();
        tUserForm.setName(nickName);
        // 学校
        tUserForm.setSchoolCode(schoolTItem.getCode());
        // 专业代码
        if (!TextUtils.isEmpty(professionTItem.getCode())) {
            tUserForm.setMajor(professionTItem.getCode());
        }
        // 学院
        if (!TextUtils.isEmpty(collegeTItem.getCode())) {
            tUserForm.setDepartmentCode(collegeTItem.getCode());
        }
        // 入学年份
        if (!TextUtils.isEmpty(enterYearText.getText().toString())) {
            // The text is either a "yyyy" date-picker value or the session's year, so it parses as
            // a Short.
            Short entryYear = Short.valueOf(enterYearText.getText().toString());
            tUserForm.setEnterYear(entryYear);
        }
    }

    private void checkData() {
        // Checks run in this order: empty name, then name rules, then entry year, then the server
        // uniqueness check. Each failure shows a toast and stops the save.
        if (TextUtils.isEmpty(tUserForm.getName())) {
            ToastUtils.show(this, R.string.infomation_all);
        } else if (checkNicknameCharNum(tUserForm.getName())
                && StringStyleCheck.checkStringStyle(tUserForm.getName(),
                "^[\u4e00-\u9fa5a-zA-Z0-9_]{2,10}+$")) {
            // 核对入学年份是否填写
            if (tUserForm.getEnterYear() == null) {
                ToastUtils.show(this, R.string.infomation_all);
            } else {
                checkNameIsUsed(tUserForm.getName());
            }
        } else {
            ToastUtils.show(this, R.string.nickname_tip);
        }
    }

    private boolean checkNicknameCharNum(String nickName) {
        // Both bounds are inclusive, so counts of 2 and 10 are accepted.
        return StringUtils.count(nickName) >= 2
                && StringUtils.count(nickName) <= 10;
    }

    private void checkNameIsUsed(String name) {
        // An unchanged nickname skips the server lookup and saves at once.
        if (TextUtils.equals(name, session.getUser().getName())) {
            saveData();
        } else {
            tUserService.isUserNameUsed(name, new Callback<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    // false means the name is free, so the save goes ahead; true only shows the
                    // name-taken toast.
                    if (!result) {
                        saveData();
                    } else {
                        ToastUtils.show(RegisterEditDataActivity.this, R.string.infomation_name_is_used);
                    }
                }
            });
        }
    }

    private void saveData() {
        ProgressUtils.showProgress(this);
        // On success the progress indicator stays up until updateSession's callback hides it. On
        // error it is hidden here.
        tUserConfService.updateUser(tUserForm, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                updateSession();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });
    }

    private void updateSession() {
        // Fetches the session again after the update, so that the rebound session, the stored
        // client id and the push client all use the updated user.
        tSessionService.getSession(new Callback<TSession>() {
            @Override
            public void onComplete(TSession result) {
                super.onComplete(result);
                session.bind(result);
                visitor.bindSession(session);
                //绑定clientId 记录在本地
                MscApplication.getInstance().setClientIdToPre(session.getUser().getId().toString());
                //开启push
                CommonUtil.openClient(getApplicationContext(), session.getToken(), session.getUser().getId().toString());
                ProgressUtils.hideProgress();
                // Runs before the navigation choice, so it applies whether this screen finishes or
                // the launcher opens.
                visitor.actionLoginSucceed(RegisterEditDataActivity.this, true);
                if (!blFromPtDetail) {
                    MscLauncherActivity_.intent(RegisterEditDataActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without the "qa" extra, back asks before logging out. With it, back just closes the
        // screen.
        if (!isFromQa) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> paramsList) {

    }

    @OnActivityResult(REQUEST_CODE_CHOOSE_DEPARTMENT)
    void onResultChooseDepartment(int result, Intent data) {
        // A cancelled pick keeps the current department.
        if (result == RESULT_OK) {
            TDepartment tDepartment = (TDepartment) data.getSerializableExtra("department");
            handleDepartmentData(tDepartment);
        }
    }

    @OnActivityResult(REQUEST_CODE_CHOOSE_SCHOOL)
    void onResultChooseSchool(int result, Intent data) {
        if (result == RESULT_OK) {
            // The school picker returns its item under the "data" key, unlike the "school" key
            // read in chooseSchoolResult.
            TItem tItem = (TItem) data.getSerializableExtra("data");
            handleSchoolData(tItem);
        }
    }

    @OnActivityResult(REQUEST_CODE_EDIT_PREFS)
    void onResultEditPref(int result, Intent data) {
        // Nothing changes unless the preference screen returned RESULT_OK with data.
        if (result == RESULT_OK && data != null) {
            boolean blCompleted = data.getBooleanExtra("complete", false);
            if (blCompleted) {
                prefEditTextView.setText("已定制");
            } else {
                prefEditTextView.setText(R.string.edit_pref_status);
            }
        }
    }

    /**
     * A new school clears the shown department, the major and department items and the form's
     * major and department, since those belong to the previous school.
     */
    private void handleSchoolData(TItem tItem) {
        professionText.setText("");
        professionTItem = new TItem();
        collegeTItem = new TDepartment();
        tUserForm.setMajor(null);
        tUserForm.setDepartmentCode(null);
        schoolTItem = tItem;
        schoolText.setText(schoolTItem.getName());
    }

    private void handleDepartmentData(TDepartment tDepartment) {
        // The department name is shown in the major text view, and professionTItem is left
        // unchanged.
        collegeTItem = tDepartment;
        professionText.setText(collegeTItem.getName());
    }

    @Override
    public void onMenuClickChanged(MenuDialog dialog, int idx) {
        // Index 0 opens the camera and 1 opens the gallery, in the menu order from
        // DialogUtil.showMenuDialog; any other index does nothing.
        switch (idx) {
            case 0:
                // 拍照
                doCamera(2);
                break;
            case 1:
                // 从相册选择图片
                doGallery(2);
                break;
            default:
                break;
        }
    }

    /**************************************************
     * 图片上传
     **************************************************/
    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap, File photoFile) {
        // The new bitmap is shown before the upload finishes. On failure the failure is only
        // logged, so the form keeps its previous avatar value.
        headView.setImageBitmap(bitmap);
        imageUploadService.uploadAvatar(photoFile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ToastUtils.show(RegisterEditDataActivity.this, R.string.upload_success);
                String response = new String(responseBody);
                List<Long> fileIds = DataParsingAdapter.obtainUploadFileId(response);
                // The first uploaded file id becomes the form's avatar; it reaches the server only
                // with the next updateUser call.
                tUserForm.setAvatar(fileIds.get(0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("Msc", "上传失败");
            }
        });
    }

    /**
     * No result code is checked here; only a null Intent is ignored.
     */
    @OnActivityResult(TitleBar.REQUEST_CODE_CHOOSE_SCHOOL)
    void chooseSchoolResult(Intent data) {
        if (data == null) {
            return;
        }
        TItem school = (TItem) data
                .getSerializableExtra("school");
        TDepartment department = (TDepartment) data
                .getSerializableExtra("department");
        // The school must be applied before the department, because handleSchoolData resets the
        // department item that handleDepartmentData then sets.
        handleSchoolData(school);
        handleDepartmentData(department);
    }

}
