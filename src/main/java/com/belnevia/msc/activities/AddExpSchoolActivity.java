/*
 * Edits one campus experience on a resume. afterViews deep-clones the incoming experience, or a
 * blank one, and the date pickers and text fields write into that clone; the title bar's right
 * action validates the clone and saves it. On save, an edited entry's original is first removed
 * from realUser's campus list by matching all four fields, then the clone is appended and the
 * whole resume is sent with updateResume. Success chains into getRealUser, which broadcasts the
 * resume and finishes the page. Back and the left action compare the clone with the original and
 * ask before discarding changes. Begin and end times are epoch milliseconds, where -1 means
 * "present" and 0 means unset.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rits.cloning.Cloner;
import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.DeleteEditText;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.DatePickerDialog;
import com.belnevia.msc.views.dialog.DatePickerDialog_;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.async.AsyncMethodCallback;

/**
 * 校园经历编辑页
 */
@EActivity(R.layout.activity_exp_school_add)
public class AddExpSchoolActivity extends BaseActivity {
    @ViewById
    DeleteEditText titleEdit;
    @ViewById
    DeleteEditText contentEdit;
    @ViewById
    TextView startTextView;
    @ViewById
    TextView endTextView;
    @Inject
    TUserConfService.AsyncIface userConfService;

    @Extra
    boolean isEdit;
    @Extra
    TExperience experience;
    @Extra
    TRealUser realUser;
    /**
     * Working copy that the page edits. experience keeps the values the page opened with, so
     * checkModified and remove can compare against them.
     */
    TExperience experienceCopy;

    /**
     * Month-only pattern used to display the stored begin and end times; day and time of day are
     * not shown.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

    @AfterViews
    void afterViews() {
        // A new entry starts with empty text and 0 for both times. This way an untouched blank
        // form counts as unmodified, and 0 leaves both time labels empty.
        if (experience == null) {
            experience = new TExperience();
            experience.setTitle("");
            experience.setBody("");
            experience.setBeginAt(0L);
            experience.setEndAt(0L);
        }

        // Deep clone, so edits to the copy do not reach the experience object passed in as an
        // extra.
        Cloner cloner = new Cloner();
        experienceCopy = cloner.deepClone(experience);

        titleEdit.setText(experienceCopy.getTitle());
        contentEdit.setText(experienceCopy.getBody());

        // -1 shows the "present" label and 0 leaves the label empty, which checkData later reports
        // as a missing time.
        if (experienceCopy.getBeginAt() == -1) {
            startTextView.setText(R.string.exp_school_present);
        } else if (experienceCopy.getBeginAt()!=0) {
            startTextView.setText(sdf.format(new Date(experienceCopy.getBeginAt())));
        }
        if (experienceCopy.getEndAt() == -1) {
            endTextView.setText(R.string.exp_school_present);
        } else if (experienceCopy.getEndAt() != 0) {
            endTextView.setText(sdf.format(new Date(experienceCopy.getEndAt())));
        }
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(7);
        // Existing entries get the plain title and new entries get the add title; the right action
        // shows the finish icon that leads to saveAction.
        if (isEdit) {
            getTitleBar().setTitleName(getString(R.string.exp_school));
        } else {
            getTitleBar().setTitleName(getString(R.string.exp_school_add));
        }
        getTitleBar().setRightActionImage(R.drawable.icon_finish);

    }

    @Override
    public void onBackPressed() {
        // Leaving with unsaved differences asks first; the dialog's OK button finishes without
        // saving.
        if (checkModified()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        saveAction();
    }

    /**
     * The picker opens on the stored month, and the month picked is stored as it is.
     */
    @Click(R.id.start_more_view)
    void startTimeClick() {
        DatePickerDialog dialog = DatePickerDialog_.builder().time(experienceCopy.getBeginAt()).build();
        dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onPositiveBtnClick(Calendar dateTime) {
                // A null result from the picker is taken as "present" and stored as -1.
                if (dateTime == null) {
                    experienceCopy.setBeginAt(-1L);
                    startTextView.setText(getString(R.string.exp_school_present));
                } else {
                    // Rejects months after the current one. For example, if the current month is
                    // March (MONTH 2) and the user picks April (MONTH 3) of the same year, a toast
                    // is shown and the stored value and label stay as they were. Any month of a
                    // later year is rejected by the first test.
                    Calendar now = Calendar.getInstance();
                    now.setTimeInMillis(System.currentTimeMillis());
                    if (now.get(Calendar.YEAR) < dateTime.get(Calendar.YEAR)) {
                        ToastUtils.show(AddExpSchoolActivity.this, getString(R.string.exp_school_no_future));
                    } else if (now.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) && now.get(Calendar.MONTH)<dateTime.get(Calendar.MONTH) ) {
                        ToastUtils.show(AddExpSchoolActivity.this, getString(R.string.exp_school_no_future));
                    } else {
                        experienceCopy.setBeginAt(dateTime.getTimeInMillis());
                        startTextView.setText(TimeUtility.formatTime(dateTime.getTimeInMillis(), "yyyy-MM"));
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Click(R.id.end_more_view)
    void endTimeClick() {
        // Same flow as the start picker, except the builder also gets toNow(true); the null result
        // and the future-month checks behave identically.
        DatePickerDialog dialog = DatePickerDialog_.builder().time(experienceCopy.getEndAt()).toNow(true).build();
        dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onPositiveBtnClick(Calendar dateTime) {
                if (dateTime == null) {
                    experienceCopy.setEndAt(-1L);
                    endTextView.setText(getString(R.string.exp_school_present));
                } else {
                    Calendar now = Calendar.getInstance();
                    now.setTimeInMillis(System.currentTimeMillis());
                    if (now.get(Calendar.YEAR) < dateTime.get(Calendar.YEAR)) {
                        ToastUtils.show(AddExpSchoolActivity.this, getString(R.string.exp_school_no_future));
                    } else if (now.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) && now.get(Calendar.MONTH)<dateTime.get(Calendar.MONTH) ) {
                        ToastUtils.show(AddExpSchoolActivity.this, getString(R.string.exp_school_no_future));
                    } else {
                        experienceCopy.setEndAt(dateTime.getTimeInMillis());
                        endTextView.setText(TimeUtility.formatTime(dateTime.getTimeInMillis(), "yyyy-MM"));
                    }

                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 退出是否保存弹窗
     */
    private void showExitDialog() {
        // OK closes the page and drops the edits; Cancel only dismisses the dialog, so the user
        // stays on the form.
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(R.string.tip_quit_save).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * 完成行为
     */
    private void saveAction() {
        // checkData shows a toast and stops at the first failing rule, so nothing is sent unless
        // every rule passes.
        if (checkData()) {
            //收集数据
            collectData();

            // For an edit, the old entry is removed and the clone is appended, so the edited entry
            // moves to the end of the campus list.
            if (isEdit) {
                //删除旧记录
                remove();
            }

            //提交修改的resume
            realUser.getCampuss().add(experienceCopy);
            // The progress indicator stays up until getRealUser's callbacks hide it on the success
            // path, or until onError below hides it.
            ProgressUtils.showProgress(this);
            userConfService.updateResume(realUser, new com.belnevia.msc.core.client.Callback<Void>() {
                @Override
                public void onComplete(Void aVoid) {
                    super.onComplete(aVoid);
                    getRealUser();
                }

                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                    // On failure the appended clone is taken back out of the list and the page
                    // stays open, so the user can retry.
                    realUser.getCampuss().remove(experienceCopy);
                    ProgressUtils.hideProgress();
                }
            });

        }
    }

    /**
     * Reloads the saved resume from the server. It is sent as "data" on the local refreshResume
     * broadcast, and only then does the page finish. On error the locally updated resume is sent
     * instead, and the page finishes too.
     */
    private void getRealUser(){
        userConfService.getResume(new AsyncMethodCallback<TRealUser>() {
            @Override
            public void onComplete(TRealUser tRealUser) {
                ToastUtils.show(AddExpSchoolActivity.this, R.string.toast_commit_success);
                ProgressUtils.hideProgress();
                AddExpSchoolActivity.this.realUser = tRealUser;
                //通知简历界面刷新
                Intent intent = new Intent("com.belnevia.msc.refreshResume");
                intent.putExtra("data", AddExpSchoolActivity.this.realUser);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(Exception e) {
                ProgressUtils.hideProgress();
                ToastUtils.show(AddExpSchoolActivity.this, R.string.toast_commit_success);
                Intent intent = new Intent("com.belnevia.msc.refreshResume");
                intent.putExtra("data", AddExpSchoolActivity.this.realUser);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * 验证数据
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.err_title_null));
            return false;
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.err_info_null));
            return false;
        } else if (titleEdit.getText().toString().trim().length()>20) {
            ToastUtils.show(this, getString(R.string.err_title_length));
            return false;
        } else if (contentEdit.getText().toString().trim().length()>100) {
            ToastUtils.show(this, getString(R.string.err_info_length));
            return false;
        } else if (TextUtils.isEmpty(startTextView.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.err_start_time));
            return false;
        } else if (TextUtils.isEmpty(endTextView.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.err_end_time));
            return false;
        } else if (experienceCopy.getEndAt()!=-1 && experienceCopy.getEndAt()<experienceCopy.getBeginAt()) {
            ToastUtils.show(this, getString(R.string.err_start_end));
            return false;
        }
        return true;
    }

    /**
     * 收集数据
     */
    private void collectData() {
        experienceCopy.setTitle(titleEdit.getText().toString().trim());
        experienceCopy.setBody(contentEdit.getText().toString().trim());
    }

    /**
     * 检查是否修改
     */
    private boolean checkModified() {
        // Copies the current trimmed field text into the clone before comparing, so typed changes
        // count. The clone then already holds them if the user saves.
        collectData();
        if (!StringUtils.equals(experienceCopy.getTitle(), experience.getTitle())
                || !StringUtils.equals(experienceCopy.getBody(), experience.getBody())
                || experienceCopy.getBeginAt().longValue() != experience.getBeginAt().longValue()
                || experienceCopy.getEndAt().longValue() != experience.getEndAt().longValue()) {
            return true;
        }
        return false;
    }

    /**
     * 删除旧记录，方便添加新的
     */
    private void remove() {
        // Removes only the first entry that equals the original in all four fields. The break
        // stops the loop right after the removal, so iteration does not continue over the changed
        // list. If no entry matches, nothing is removed and the save still appends the clone.
        for (TExperience tExperience : realUser.getCampuss()) {
            if (StringUtils.equals(tExperience.getTitle(), experience.getTitle())
                    && StringUtils.equals(tExperience.getBody(), experience.getBody())
                    && tExperience.getBeginAt().longValue() == experience.getBeginAt().longValue()
                    && tExperience.getEndAt().longValue() == experience.getEndAt().longValue()) {
                realUser.getCampuss().remove(tExperience);
                break;
            }
        }
    }


}
