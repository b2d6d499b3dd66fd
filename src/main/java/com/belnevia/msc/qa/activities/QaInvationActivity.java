/*
 * Redeems an invitation code and then sends the user into the board given by boardId. A blank code
 * is rejected locally. On success the session is refreshed and the board is fetched, and the board
 * callback chooses between tag selection and the main question list before closing this screen.
 */
package com.belnevia.msc.qa.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_qa_invation)
public class QaInvationActivity extends BaseActivity {

	@ViewById
	EditText inputView;

	@ViewById
	TextView helpView;

	@Extra
	long boardId;

	@Inject
	TAppService.AsyncIface appService;

	@Inject
	TSessionService.AsyncIface sessionService;

	@Inject
	TBoardService.AsyncIface boardService;

	@Inject
	Session session;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName("内测中");
	}

	@Click
	void invationClick() {
		// Only an empty field is rejected, so a code of spaces is still sent to the server.
		if (inputView.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), "请输入验证码");
			return;
		}

		ProgressUtils.showProgress(this);
		appService.beInvite(inputView.getText().toString(), 1, new Callback<Boolean>() {

			@Override
			public void onComplete(Boolean result) {
				// The session refresh and the board fetch both start here without waiting for each
				// other.
				ProgressUtils.hideProgress();
				//更新session
				refreshSession();
				//获取内侧下的BoardId
				getBoardAndDoNext();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				ProgressUtils.hideProgress();
			}
		});
	}

	/**
	 * If no stored flag exists under the current user id, the tag picker opens in multi-select
	 * mode; otherwise the main list for the board opens. The screen finishes in both cases, and
	 * stays open if the board request fails.
	 */
	private void getBoardAndDoNext() {
		boardService.getBoard(boardId, new Callback<TBoard>() {
			@Override
			public void onComplete(TBoard result) {
				//如果没有选择过
				if (AppUtils.readObjectFromFile(getApplicationContext(), String.valueOf(session.getUserId()),
						Boolean.class) == null) {
					QaQuestionTagsActivity_.intent(QaInvationActivity.this).board(result).blMulti(true).start();
				} else {
					QaMainListActivity_.intent(QaInvationActivity.this).boardId(boardId).start();
				}
				finish();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
			}
		});
	}

	private void refreshSession() {
		sessionService.getSession(new Callback<TSession>() {
			@Override
			public void onComplete(TSession result) {
				// The returned session replaces the one bound in the injected Session.
				session.bind(result);
				ProgressUtils.hideProgress();
			}
		});
	}

	@Click
	void clickHelp() {
		// Opens an external help form in the in-app browser.
		WebBroswerActivity_.intent(this).webUrl("http://www.mikecrm.com/f.php?t=FORM_ID").start();
	}
}
