/*
 * Shows the user's own invite code and invite count, and lets a user who has not yet been invited
 * enter someone else's code. initView shows placeholder text and fetches the invite record;
 * bindView then shows either the input or the finished state. If the record can't be loaded,
 * dialog 0 offers a retry. inviteOk checks the entered code and asks for confirmation in dialog 1,
 * whose positive button sends the code. A successful code updates the cached record locally and
 * rebinds it.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TInvite;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

public class InviteActivity extends BaseActivity {

	EditText inviteInput;

	TextView inviteFinish;

	TextView inviteSelf;

	TextView inviteHas;

	ViewGroup inviteInputContainer;

	ViewGroup inviteContainer;

	@Inject
	TAppService.AsyncIface appService;

	/**
	 * The last record passed to bindView; null after a failed load. inviteOk compares the entered
	 * code against it, and the submit path updates it.
	 */
	private TInvite invite;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.invite_title);
	}

	void initView() {
		// Placeholders are shown while the request runs and are replaced by the real code and
		// count in bindView.
		inviteSelf.setText(getString(R.string.invite_my_code, "**"));
		inviteHas.setText(getString(R.string.invite_count, "**"));

        ProgressUtils.showProgress(this);
		appService.getInvite(new Callback<TInvite>() {
			@Override
			public void onComplete(TInvite tInvite) {
				bindView(tInvite);
                ProgressUtils.hideProgress();
			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				bindView(null);
                ProgressUtils.hideProgress();
			}
		});
	}

	private void bindView(TInvite tInvite) {
		this.invite = tInvite;
		if (tInvite != null) {
			inviteContainer.setVisibility(View.VISIBLE);
			// An invited user sees the finished label instead of the input; the two views are
			// always swapped together.
			if (tInvite.isInvited()) {
				Log.v("Msc", "is invite.");
				inviteFinish.setVisibility(View.VISIBLE);
				inviteInputContainer.setVisibility(View.GONE);
			} else {
				Log.v("Msc", "not invite.");
				inviteInputContainer.setVisibility(View.VISIBLE);
				inviteFinish.setVisibility(View.GONE);
			}

			inviteSelf.setText(getString(R.string.invite_my_code, tInvite.getCode()));
			inviteHas.setText(getString(R.string.invite_count,
                    String.valueOf(tInvite.getCount())));
		} else {
			inviteContainer.setVisibility(View.INVISIBLE);
			// Dialog id 0 is handled in onClickDialogPositiveButton, where the positive button
			// calls initView again to retry.
			showSncStyleDialog(0, R.string.invite_closed_message, R.string.invite_dialog_know, R.string.invite_dialog_cancel);
		}
	}

	@Override
	protected void onClickDialogPositiveButton(int what) {
		if (what == 0) {
			initView();
		} else if (what == 1) {

			ProgressUtils.showProgress(this);
			// The entered text is sent with the constant 0. A false result means the code was
			// rejected, and a toast says so.
			appService.beInvite(inviteInput.getText().toString(), 0, new Callback<Boolean>() {
				@Override
				public void onComplete(Boolean aBoolean) {
					if (aBoolean) {
						// Only the local record is updated, not refetched, so the count shown
						// stays as it was loaded.
						invite.setInvited(aBoolean);
						bindView(invite);
					} else {
						ToastUtils.show(InviteActivity.this, R.string.invite_code_invalid);
					}
                    ProgressUtils.hideProgress();
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
                    ProgressUtils.hideProgress();
				}
			});
		}
	}

	void inviteOk() {
		if (TextUtils.isEmpty(inviteInput.getText())) {
			ToastUtils.show(this, R.string.invite_code_empty);
		} else if (inviteInput.getText().toString().equals(invite.getCode())) {
			ToastUtils.show(this, R.string.invite_code_self);
		} else {
			showSncStyleDialog(1, R.string.invite_title, R.string.invite_dialog_message,
                    R.string.invite_dialog_ok, R.string.invite_dialog_cancel);
		}

	}
}
