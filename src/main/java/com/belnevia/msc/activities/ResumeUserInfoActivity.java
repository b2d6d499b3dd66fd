/*
 * Lets the user edit the personal part of a resume held in a TRealUser and save it. afterViews
 * replaces null fields with empty strings or zero, keeps a deep copy in realUserOri, and fills the
 * form. Pickers for degree, intensions, residence and phone run as child activities; their results
 * write straight into realUser and the matching label, while collectData reads the typed fields
 * back. Saving runs checkData, collectData, the updateResume call and a session reload, then
 * finishes. Leaving early compares realUser with the copy to decide whether to warn first.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rits.cloning.Cloner;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.DeleteEditText;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.DatePickerDialog;
import com.belnevia.msc.views.dialog.DatePickerDialog_;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import java.util.Calendar;
import com.belnevia.msc.R;

/**
 * Description:
 * 修改用户信息
 */
public class ResumeUserInfoActivity extends BaseActivity {

    /**
     * Record being edited. It must be set before afterViews runs. Picker results and collectData
     * write into it directly, so it holds unsaved edits as well as saved values.
     */
    TRealUser realUser;

    DeleteEditText nameEdit, emailEdit, schoolEdit, professionEdit;

    TextView
            sexText, phoneText, eduText, entryText,
            addressText, preferText;

    EditText heightEdit, heavyEdit;

    View sexLayout;
    View heightLayout;
    View heavyLayout;
    View eduLayout;
    View entryLayout;
    View preferLayout;
    View phoneLayout;

    @Inject
    TUserConfService.AsyncIface userConfService;
    @Inject
    TSessionService.AsyncIface sessionService;
    @Inject
    Session session;

    /**
     * Message text loaded from resources at startup; checkData fetches the same string resource
     * through getString instead.
     */
    String text_please_choose_enter_year;

    /**
     * Set only when a new intension list arrives, because checkModified compares no list fields
     * and would otherwise miss that change.
     */
    private boolean isModified;
    /**
     * Deep copy taken after the null defaults are applied; checkModified compares realUser against
     * it.
     */
    TRealUser realUserOri;

    /**
     * Null strings become "" and a null height or weight becomes 0 before the copy is taken, so
     * untouched fields compare equal. For example, a null name shows as an empty field,
     * collectData reads "" back, and StringUtils.equals("", "") reports no change. The deep clone
     * keeps later setter calls on realUser out of realUserOri.
     */
    private void initRealUser() {
        realUser.setName(StringUtils.defaultString(realUser.getName(),""));
        realUser.setEmail(StringUtils.defaultString(realUser.getEmail(),""));
        realUser.setSchool(StringUtils.defaultString(realUser.getSchool(),""));
        realUser.setMajor(StringUtils.defaultString(realUser.getMajor(),""));
        realUser.setDegree(StringUtils.defaultString(realUser.getDegree(),""));
        realUser.setResidence(StringUtils.defaultString(realUser.getResidence(),""));
        realUser.setHeight(ObjectUtils.defaultIfNull(realUser.getHeight(), 0));
        realUser.setWeight(ObjectUtils.defaultIfNull(realUser.getWeight(), 0));

        realUserOri = new Cloner().deepClone(realUser);
    }

    /**
     * Must run after the view fields are bound, since it writes into them. A zero height, weight
     * or enter year shows as an empty field rather than "0". Intensions are shown joined with the
     * "、" separator.
     */
    void afterViews() {
        initRealUser();
        
        nameEdit.setText(realUser.getName());
        sexText.setText(getSexText(realUser.getGender()));
        phoneText.setText(realUser.getMobile());
        emailEdit.setText(realUser.getEmail());
        schoolEdit.setText(realUser.getSchool());
        professionEdit.setText(realUser.getMajor());
        eduText.setText(realUser.getDegree());
        entryText.setText(getDefaultString(realUser.getEnterYear()));
        addressText.setText(realUser.getResidence());
        preferText.setText(StringUtils.join(realUser.getIntensions(), "、"));
        heightEdit.setText(getDefaultString(realUser.getHeight()));
        heavyEdit.setText(getDefaultString(realUser.getWeight()));
    }

    /**
     * Turns null or 0 into an empty string so unset numbers show blank: 175 becomes "175" and 0
     * becomes "". collectData maps a blank field back to 0, so zero survives the round trip.
     */
    private String getDefaultString(Integer num) {
        if (num == null || num == 0)
            return "";
        else
            return String.valueOf(num);
    }

    /**
     * Short overload used for the enter year, with the same null-or-zero rule.
     */
    private String getDefaultString(Short num) {
        if (num == null || num == 0)
            return "";
        else
            return String.valueOf(num);
    }

    /**
     * Any value other than MALE, null included, shows the female label.
     */
    private String getSexText(TGender gender) {
        return gender == TGender.MALE ? getResources().getString(R.string.gender_male) : getResources().getString(R.string.gender_female);
    }

    /**
     * Menu indices 0 and 1 set MALE and FEMALE, and a tap on the last entry changes nothing.
     * Gender goes into realUser here at once, because collectData never reads it back from the
     * label.
     */
    void sexLayoutClick() {
        final String[] menuArray = getResources().getStringArray(R.array.gender);
        DialogUtil.showMenuDialog(this, R.array.gender, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog menuDialog, int which) {
                if (which != menuArray.length - 1) {
                    String selectString = menuArray[which];
                    sexText.setText(selectString);
                    if (which == 0) {
                        realUser.setGender(TGender.MALE);
                    } else if (which == 1) {
                        realUser.setGender(TGender.FEMALE);
                    }
                }
            }
        });
    }

    /**
     * Posts a Boolean false event on the default EventBus. It then focuses the height field, opens
     * the keyboard and puts the cursor after any existing text.
     */
    void heightLayoutClick() {
        EventBus.getDefault().post(false);

        heightEdit.requestFocus();
        DeviceUtil.showIME(this, heightEdit);
        if (heightEdit.getText().length() > 0)
            heightEdit.setSelection(heightEdit.getText().length());
    }

    /**
     * Same steps as heightLayoutClick, applied to the weight field.
     */
    void heavyLayoutClick() {
        EventBus.getDefault().post(false);

        heavyEdit.requestFocus();
        DeviceUtil.showIME(this, heavyEdit);
        if (heavyEdit.getText().length() > 0)
            heavyEdit.setSelection(heavyEdit.getText().length());
    }

    /**
     * Opens a single choice over the "degree" dictionary with the current degree preselected. The
     * result returns under request code 1 to activityEduResult.
     */
    void eduLayoutClick() {
        ArrayList<String> lastSelectList = new ArrayList<String>();
        lastSelectList.add(realUser.getDegree());

        MultiSingleChooseActivity_
                .intent(this)
                .selectedList(lastSelectList)
                .singleChoose(true)
                .dictConstant("degree")
                .title(getString(R.string.text_degree))
                .startForResult(1);
    }

    /**
     * The right action image is the save button, and a tap on it reaches onRightActionChanged.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(7);
        getTitleBar().setTitleName(R.string.resume_user_info_title);
        getTitleBar().setRightActionImage(R.drawable.ic_title_save);
    }

    /**
     * Validation runs first, so collectData only copies values that passed every check. Any
     * failure shows one toast and leaves realUser untouched.
     */
    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();

        if (checkData()) {
            // 信息收集
            collectData();

            // 发送网络请求
            actionSave();
        }
    }

    /**
     * Copies trimmed form text into realUser; gender, intensions and residence code are set by
     * their pickers instead. A blank enter year keeps the previous value, while a blank height or
     * weight becomes 0.
     */
    private void collectData() {
        // 姓名
        realUser.setName(nameEdit.getText().toString().trim());

        // 性别已点击设置完毕

        // 电话
        realUser.setMobile(phoneText.getText().toString().trim());

        // 邮件
        realUser.setEmail(emailEdit.getText().toString().trim());

        // 学校
        realUser.setSchool(schoolEdit.getText().toString().trim());

        // 专业
        realUser.setMajor(professionEdit.getText().toString().trim());

        // 学历
        realUser.setDegree(eduText.getText().toString().trim());

        // 入学年份
        if (!TextUtils.isEmpty(entryText.getText().toString())) {
            // entryText is filled only by afterViews and enterYearClick, so it holds a calendar
            // year that fits a Short.
            Short year = Short.valueOf(entryText.getText().toString());
            realUser.setEnterYear(year);
        }

        // 选择家庭住址
        realUser.setResidence(addressText.getText().toString().trim());

        // 身高
        if (heightEdit.getText().length() > 0) {
            realUser.setHeight(Integer.valueOf(heightEdit.getText().toString().trim()));
        } else {
            realUser.setHeight(0);
        }

        // 体重
        if (heavyEdit.getText().length() > 0) {
            realUser.setWeight(Integer.valueOf(heavyEdit.getText().toString().trim()));
        } else {
            realUser.setWeight(0);
        }
    }

    /**
     * Shows progress and sends realUser. Success moves on to refreshSession, which hides the
     * progress. Failure hides it here and keeps the screen open for another try.
     */
    private void actionSave() {
        ProgressUtils.showProgress(this);
        //调用更新接口
        userConfService.updateResume(realUser, new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                super.onComplete(aVoid);
                refreshSession();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * Reloads the session once the update has succeeded. finish, which sets the result intent,
     * runs before session.bind. On error the screen still closes with the same success toast,
     * because the resume was already stored.
     */
    void refreshSession() {
        sessionService.getSession(new Callback<TSession>() {
            @Override
            public void onComplete(TSession tSession) {
                ProgressUtils.hideProgress();
                ToastUtils.show(ResumeUserInfoActivity.this, R.string.save_success);
                ResumeUserInfoActivity.this.finish();
                session.bind(tSession);
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                ProgressUtils.hideProgress();
                ToastUtils.show(ResumeUserInfoActivity.this, R.string.save_success);
                ResumeUserInfoActivity.this.finish();
            }
        });
    }

    /**
     * Year-only picker that starts at the current time. The chosen year goes into entryText alone,
     * and collectData parses it into realUser later. A null selection leaves the label as it is.
     */
    void enterYearClick() {
        DatePickerDialog datePickerDialog = DatePickerDialog_.builder()
                .time(System.currentTimeMillis())
                .blHideMonth(true)
                .build();
        datePickerDialog
                .setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
                    @Override
                    public void onPositiveBtnClick(Calendar selectedDate) {
                        if (selectedDate != null) {
                            entryText.setText(String.valueOf(selectedDate.get(Calendar.YEAR)));
                        }
                    }
                });
        datePickerDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * An empty phone label starts the bind flow, and a filled one starts the flow that validates
     * the old number. Both use request code 0, which activityResult handles.
     */
    void phoneLayoutClick() {
        String phone = phoneText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            PhoneValidateBindActivity_
                    .intent(this)
                    .startForResult(0);
        } else {
            PhoneValidateOldActivity_
                    .intent(this)
                    .startForResult(0);
        }
    }

    /**
     * Multiple choice of at most two "resume.intension" entries, preselected with the current
     * list. The result returns under request code 2.
     */
    void preferLayoutClick() {
        MultiSingleChooseActivity_
                .intent(this)
                .dictConstant("resume.intension")
                .singleChoose(false)
                .title(getString(R.string.intension_text))
                .maxChoose(2)
                .selectedList(realUser.getIntensions())
                .startForResult(2);
    }


    /**
     * Single choice from the "region" dictionary, seeded with the current residence. The result
     * returns under request code 3 and also carries the residence code.
     */
    void preferAddressClick() {
        List<String> lastSelectList = new ArrayList<String>();
        lastSelectList.add(realUser.getResidence());

        MultiSelectActivity_
                .intent(this)
                .dictConstant("region")
                .singleChoose(true)
                .title(getString(R.string.resume_residence))
                .lastSelectList(lastSelectList)
                .startForResult(3);
    }

    /**
     * Handles the local new-phone broadcast registered at startup. Only the label changes here;
     * collectData copies it into realUser later.
     */
    void onReceiveEditPhone(Intent intent) {
        phoneText.setText(intent.getStringExtra("phone"));
    }

    /**
     * Result for request code 0. A number from either phone flow replaces the label only on
     * RESULT_OK.
     */
    void activityResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            String phone = data.getStringExtra("phone");
            phoneText.setText(phone);
        }
    }

    /**
     * Writes the chosen degree to both the label and realUser. The two stay equal because
     * collectData reads the label back.
     */
    void activityEduResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            String degree = data.getStringExtra("data");
            eduText.setText(degree);

            realUser.setDegree(degree);
        }
    }

    /**
     * Result for request code 2. isModified is set here because the back check does not compare
     * lists.
     */
    void activityPreferResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            ArrayList<String> res = data.getStringArrayListExtra("data");
            preferText.setText(StringUtils.join(res, "、"));
            realUser.setIntensions(res);
            isModified = true;
        }
    }

    /**
     * The picker supplies both the residence name and its code. collectData later re-reads only
     * the name from the label.
     */
    void activityAddressResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            String address = data.getStringExtra("data");
            String code = data.getStringExtra("data_code");
            addressText.setText(address);

            realUser.setResidence(address);
            realUser.setResidenceCode(code);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its toast. The
     * name must be 2 to 10 Latin letters, dots or characters in U+4E00 to U+9FA5, and the email
     * must match the pattern and be at most 30 characters. School and major need 1 to 20
     * characters, and phone, degree and enter year must not be blank. Height and weight, when
     * given, may be at most 300, so "300" passes and "301" fails.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.show(this, R.string.student_name_is_empty);
            return false;
        } else if (!StringStyleCheck.checkStringStyle(nameEdit.getText().toString().trim(), "^[A-Za-z\\u4e00-\\u9fa5\\.]{2,10}$")) {
            ToastUtils.show(this, R.string.real_name_format_error);
            return false;
        }
        else if (phoneText.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.phone_empty));
            return false;
        }

        else if (emailEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.text_please_input_staff_email));
            return false;
        } else if (!StringStyleCheck.checkStringStyle(emailEdit.getText().toString().trim(), "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
            ToastUtils.show(this, getString(R.string.email_format_error));
            return false;
        } else if (emailEdit.getText().toString().trim().length() > 30) {
            ToastUtils.show(this, getString(R.string.email_too_long));
            return false;
        }

        else if (schoolEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.education_school_empty));
            return false;
        } else if (schoolEdit.getText().toString().trim().length() > 20) {
            ToastUtils.show(this, getString(R.string.school_too_long));
            return false;
        } else if (professionEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.major_name_empty_error_tips));
            return false;
        } else if (professionEdit.getText().toString().trim().length() > 20) {
            ToastUtils.show(this, getString(R.string.major_name_character_excess_error_tips));
            return false;
        }

        else if (eduText.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.degree_empty));
            return false;
        }

        else if (entryText.getText().toString().trim().length() == 0) {
            ToastUtils.show(this, getString(R.string.text_please_choose_enter_year));
            return false;
        }

        else if (heightEdit.getText().toString().trim().length() > 0 &&
                Integer.valueOf(heightEdit.getText().toString().trim()) > 300) {
            ToastUtils.show(this, getString(R.string.input_height_not_over, 300));
            return false;
        }

        else if (heavyEdit.getText().toString().trim().length() > 0 &&
                Integer.valueOf(heavyEdit.getText().toString().trim()) > 300) {
            ToastUtils.show(this, getString(R.string.input_weight_not_over, 300));
            return false;
        }

        return true;
    }

    /**
     * The title bar's left action takes the same path as the back key.
     */
    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    /**
     * Unsaved differences bring up a confirmation dialog; otherwise the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (checkModified()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Every exit, saved or discarded, returns RESULT_OK with realUser. By then realUser also holds
     * any form values that collectData copied in.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("data", realUser);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Confirm closes the screen without saving; cancel only dismisses the dialog and keeps the
     * edits on screen.
     */
    private void showExitDialog() {
        CustomDialog customDialog = new CustomDialog.Builder(this)
                .setMessage(R.string.warn_exit_before_save)
                .setPositiveButton(R.string.confirm_common, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResumeUserInfoActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel_common, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        customDialog.show();
    }

    /**
     * Copies the form into realUser first, then compares it field by field with realUserOri.
     * Height and weight are compared as ints and are never null here, because initRealUser and
     * collectData set both in every branch. Enter year uses a null-tolerant comparison. Example: a
     * stored height of 170 and a field reading "172" give 172 != 170, so the result is true.
     */
    private boolean checkModified() {
        collectData();
        return  !StringUtils.equals(realUser.getName(), realUserOri.getName()) ||
                realUser.getGender() != realUserOri.getGender() ||
                !StringUtils.equals(realUser.getEmail(), realUserOri.getEmail()) ||
                !StringUtils.equals(realUser.getSchool(), realUserOri.getSchool()) ||
                !StringUtils.equals(realUser.getMajor(), realUserOri.getMajor()) ||
                !StringUtils.equals(realUser.getDegree(), realUserOri.getDegree()) ||
                ObjectUtils.notEqual(realUser.getEnterYear(), realUserOri.getEnterYear()) ||
                !StringUtils.equals(realUser.getResidence(), realUserOri.getResidence()) ||
                realUser.getHeight().intValue() != realUserOri.getHeight().intValue() ||
                realUser.getWeight().intValue() != realUserOri.getWeight().intValue() ||
                isModified;
    }
}
