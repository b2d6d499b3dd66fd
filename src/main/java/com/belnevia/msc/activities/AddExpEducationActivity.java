/*
 * Lets the user add or edit one school practice entry of a resume and save it through the user
 * configuration service. afterViews deep-clones the entry, or a blank one, and fills the form from
 * that clone. The pickers and text fields write only to the clone, so the original stays available
 * for the discard prompt and for finding the stored entry. Saving validates the form, swaps the
 * clone into the resume's education list and sends the whole resume. It then fetches the resume
 * again and broadcasts it. If the update fails, the list change is rolled back.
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
import com.belnevia.msc.core.client.Callback;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.async.AsyncMethodCallback;

public class AddExpEducationActivity extends BaseActivity {

	/**
	 * Entry as it was when the screen opened. The form leaves it untouched so it can be compared
	 * against and matched in the stored list.
	 */
	TExperience experience;
	DeleteEditText titleEdit;
	DeleteEditText contentEdit;
	TextView startTextView,endTextView;
	/**
	 * When true, saving removes the stored match of experience before adding the clone, and the
	 * title bar shows the edit title.
	 */
	boolean isEdit;
	/**
	 * Resume whose education list is changed in place and then sent whole in the update.
	 */
	TRealUser realUser;

	void afterViews(){
		// A new entry starts with empty text and times of 0. A time of 0 leaves the date text
		// empty, which checkData then reports as missing.
		if (experience == null) {
			experience = new TExperience();
			experience.setTitle("");
			experience.setBody("");
			experience.setBeginAt(0l);
			experience.setEndAt(0l);
		}
		// A deep clone, so edits to the copy leave the original's fields as they were;
		// checkModified and remove rely on that.
		Cloner cloner = new Cloner();
		experienceCopy = cloner.deepClone(experience);

		titleEdit.setText(experienceCopy.getTitle());
		contentEdit.setText(experienceCopy.getBody());
		// -1 marks an ongoing period and shows the present text. 0 leaves the view blank. Any
		// other value is epoch milliseconds shown as year-month.
		if (experienceCopy.getBeginAt() == -1) {
			startTextView.setText(R.string.present);
		} else if (experienceCopy.getBeginAt() != 0) {
			startTextView.setText(sdf.format(new Date(experienceCopy.getBeginAt())));
		}
		if (experienceCopy.getEndAt() == -1) {
			endTextView.setText(R.string.present);
		} else if (experienceCopy.getEndAt() != 0) {
			endTextView.setText(sdf.format(new Date(experienceCopy.getEndAt())));
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		getTitleBar().setMode(7);
		if (isEdit)
			getTitleBar().setTitleName(getString(R.string.edit_educated_experiences));
		else
			getTitleBar().setTitleName(getString(R.string.add_educated_experiences));
		getTitleBar().setRightActionImage(R.drawable.ic_title_bar_right_action_done_selector);
	}

	@Override
	public void onBackPressed() {
		// Only a changed form asks for confirmation; otherwise the activity closes at once.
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
	 * Working entry that the form edits; it is the one that gets saved.
	 */
	TExperience experienceCopy;
	/**
	 * Formats stored times as a four-digit year, a dash and a two-digit month.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

	/**
	 * The picker opens on the stored month, and the month picked is stored as it is.
	 */
	void startTimeClick(){
		DatePickerDialog dialog = DatePickerDialog_.builder().time(experienceCopy.getBeginAt()).build();
		dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
			@Override
			public void onPositiveBtnClick(Calendar dateTime) {
				// A null selection means "present" and is stored as -1.
				if (dateTime == null) {
					experienceCopy.setBeginAt(-1l);
					startTextView.setText(getString(R.string.present));
				} else {
					Calendar nowCalender = Calendar.getInstance();
					nowCalender.setTimeInMillis(System.currentTimeMillis());
					// Months after the current one are refused with a toast and nothing is stored.
					// Say the current month is month 5: month 6 of this year or any month of a
					// later year is refused, while month 6 of an earlier year is accepted.
					if (nowCalender.get(Calendar.YEAR) < dateTime.get(Calendar.YEAR)) {
						ToastUtils.show(AddExpEducationActivity.this, getString(R.string.datepicker_time_err_msg));
					} else if (nowCalender.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) && nowCalender.get(Calendar.MONTH) < dateTime.get(Calendar.MONTH)){
						ToastUtils.show(AddExpEducationActivity.this, getString(R.string.datepicker_time_err_msg));
					} else {
						experienceCopy.setBeginAt(dateTime.getTimeInMillis());
						startTextView.setText(TimeUtility.formatTime(dateTime.getTimeInMillis(),"yyyy-MM"));
					}
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "");
	}

	void endTimeClick(){
		// Same selection rules as startTimeClick. Only this picker is built with toNow(true).
		DatePickerDialog dialog = DatePickerDialog_.builder().time(experienceCopy.getEndAt()).toNow(true).build();
		dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
			@Override
			public void onPositiveBtnClick(Calendar dateTime) {
				if (dateTime == null) {
					experienceCopy.setEndAt(-1l);
					endTextView.setText(getString(R.string.present));
				} else {
					Calendar nowCalender = Calendar.getInstance();
					nowCalender.setTimeInMillis(System.currentTimeMillis());
					if (nowCalender.get(Calendar.YEAR) < dateTime.get(Calendar.YEAR)) {
						ToastUtils.show(AddExpEducationActivity.this, getString(R.string.datepicker_time_err_msg));
					} else if (nowCalender.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) && nowCalender.get(Calendar.MONTH) < dateTime.get(Calendar.MONTH)){
						ToastUtils.show(AddExpEducationActivity.this, getString(R.string.datepicker_time_err_msg));
					} else {
						experienceCopy.setEndAt(dateTime.getTimeInMillis());
						endTextView.setText(TimeUtility.formatTime(dateTime.getTimeInMillis(),"yyyy-MM"));
					}
				}
			}

		});
		dialog.show(getSupportFragmentManager(), "");
	}

	private void showExitDialog() {
		CustomDialog dialog = new CustomDialog.Builder(this).setMessage(R.string.discard_msg)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing here drops the clone. Nothing was sent, so the resume stays as
						// it was.
						finish();
					}
				})
				.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Inject
	TUserConfService.AsyncIface userConfService;
	private void saveAction() {
		if (checkData()) {
			// The trimmed text goes into the clone only after validation has passed.
			collectData();
			// The old version is removed first, so the list does not end up holding both the old
			// and the new entry.
			if (isEdit) {
				remove();
			}
			realUser.getEducations().add(experienceCopy);
			ProgressUtils.showProgress(this);
			userConfService.updateResume(realUser, new Callback<Void>() {

				@Override
				public void onComplete(Void result) {
					super.onComplete(result);
					// The resume is fetched again after the update succeeds, and that fetched copy
					// is broadcast.
					getRealUser();
				}

				@Override
				public void onError(Exception ex) {
					super.onError(ex);
					// Rollback. The clone comes out and, when editing, the original is appended
					// again, so it may now sit at a different position in the list.
					realUser.getEducations().remove(experienceCopy);
					if (isEdit) {
						realUser.getEducations().add(experience);
					}
					ProgressUtils.hideProgress();
				}
			});
		}
	}

	/**
	 * On success the fresh resume goes out as "data" in a local broadcast before the activity
	 * finishes. If the fetch fails, the resume as sent in the update is broadcast instead.
	 */
	private void getRealUser() {
		userConfService.getResume(new AsyncMethodCallback<TRealUser >() {

			@Override
			public void onComplete(TRealUser response) {
				ToastUtils.show(AddExpEducationActivity.this,R.string.save_success);
				ProgressUtils.hideProgress();
				realUser = response;
				Intent i = new Intent("com.belnevia.msc.refreshResume");
				i.putExtra("data", realUser);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
				finish();
			}

			@Override
			public void onError(Exception exception) {
				// Falls back to the success path using the resume already held, which includes the
				// new entry.
				onComplete(realUser);
			}
		});
	}

	/**
	 * @return true 验证有效，false 验证无效
	 */
	private boolean checkData() {
		// Checks run in order and only the first failure is shown. Title and description must be
		// non-empty and at most 20 characters after trimming. Both date texts must be non-empty,
		// which rules out a time of 0.
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			ToastUtils.show(this, getString(R.string.major_name_empty_error_tips));
		} else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			ToastUtils.show(this, getString(R.string.education_description_empty_error_tips));
		} else if (titleEdit.getText().toString().trim().length() > 20) {
			ToastUtils.show(this, getString(R.string.major_name_character_excess_error_tips));
		} else if (contentEdit.getText().toString().trim().length() > 20) {
			ToastUtils.show(this, getString(R.string.major_description_character_excess_error_tips));
		} else if (TextUtils.isEmpty(startTextView.getText().toString().trim())) {
			ToastUtils.show(this, getString(R.string.education_time_empty));
		} else if (TextUtils.isEmpty(endTextView.getText().toString().trim())) {
			ToastUtils.show(this, getString(R.string.education_end_empty));
		} else if (experienceCopy.getEndAt() != -1 && experienceCopy.getEndAt() < experienceCopy.getBeginAt()) {
			ToastUtils.show(this, getString(R.string.education_time_order));
		} else {
			return true;
		}
		return false;
	}

	private void collectData() {
		experienceCopy.setTitle(titleEdit.getText().toString().trim());
		experienceCopy.setBody(contentEdit.getText().toString().trim());
	}

	private boolean checkModified() {
		// The fields are copied into the clone first, so typed but unsaved text counts as a
		// change. A difference in title, body, begin or end returns true.
		collectData();
		return !(StringUtils.equals(experienceCopy.getTitle(), experience.getTitle()) &&
				StringUtils.equals(experienceCopy.getBody(), experience.getBody()) &&
				experienceCopy.getBeginAt().longValue() == experience.getBeginAt().longValue() &&
				experienceCopy.getEndAt().longValue() == experience.getEndAt().longValue());
	}

	private void remove() {
		// Entries are matched by equal title, body, begin and end rather than by identity. Only
		// the first match is removed, and break leaves the loop right after that removal.
		for (TExperience cur : realUser.getEducations()) {
			if (StringUtils.equals(cur.getTitle(), experience.getTitle()) &&
					StringUtils.equals(cur.getBody(), experience.getBody()) &&
					cur.getBeginAt().longValue() == experience.getBeginAt().longValue() &&
					cur.getEndAt().longValue() == experience.getEndAt().longValue()) {
				realUser.getEducations().remove(cur);
				break;
			}
		}
	}



}
