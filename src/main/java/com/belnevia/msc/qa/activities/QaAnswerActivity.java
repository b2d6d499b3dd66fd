/*
 * Shows one answer as a header row followed by its paged comments in a pull-to-refresh list, with
 * a bottom bar for liking, favouriting, commenting and editing. The answer id comes from the
 * launch extra or, when the screen is opened from a link, from the URI's last path segment.
 * afterViews fetches the answer first. Only when the answer exists and is enabled is the header
 * built and the first comment page requested, and each later pull-down clears the list and
 * rebuilds the header before appending comments. The fetched answer is kept in tAnswer, and the
 * like and favourite toggles change it in place so the bar can be redrawn without fetching again.
 */
package com.belnevia.msc.qa.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.qa.services.QaAnswerDetailDataService;
import com.belnevia.msc.qa.views.QaAnswerDetailHeaderView_;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_question_answer)
public class QaAnswerActivity extends BaseActivity {

	@ViewById
	DynamicEmptyView dynamicEmptyView;

	@ViewById
	Button btnEdit;
	@ViewById
	Button buttonJoin;
	@ViewById
	Button buttonCollect;
	@ViewById
	Button buttonComment;
	@ViewById
	LinearLayout bottombarView;

	@ViewById
	PullToRefreshListView answerListView;

	@Extra
	long answerId;

	@Bean
	QaAnswerDetailDataService answerDetailDataService;

	private SimpleModelAdapter adapter;

	@Inject
	TCommentService.AsyncIface commentService;

	@Inject
	TQuestionService.AsyncIface questionService;

	@Inject
	TInterestService.AsyncIface interestService;

	@Inject
	Session session;

	Page page;

	Visitor vistor;

	SimpleItemEntity<TAnswer> answerEntity;

	private TAnswer tAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();
		if (uri != null) {
			answerId = Long.parseLong(uri.getLastPathSegment());
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setRightActionImage(R.drawable.title_bar_share);
		titleBar.setTitleName(R.string.answer_detail_title);
	}

	@AfterViews
	void afterViews() {
		answerListView.setEmptyView(dynamicEmptyView);

		adapter = new SimpleModelAdapter(this, answerDetailDataService.getModelFactory());
		answerListView.setAdapter(adapter);
		// Pull-down reloads from the first page, and pull-up appends the next page from the
		// current cursor.
		answerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				getAnswerComments(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				getAnswerComments(false);
			}
		});

		// Comments are not requested here, because getAnswer starts them only after the answer is
		// known to be enabled.
		getAnswer();
	}

	private void getAnswer() {
		// The loading state stays until the request resolves to content, an empty notice or a
		// failure view.
		dynamicEmptyView.setDynamicView();
		questionService.getAnswer(answerId, new Callback<TAnswer>() {
			@Override
			public void onComplete(TAnswer result) {
				//如果回答已关闭(删除)
				if (result == null || result.getContent().getStatus() != TStatus.ENABLED) {
					// A missing answer and one whose status is anything but ENABLED are handled
					// alike: the list stays empty and the bottom bar is hidden, so none of the
					// actions can be reached.
					dynamicEmptyView.setEmptyQuietView();
					ToastUtils.show(QaAnswerActivity.this, R.string.notify_answer_deleted);
					answerListView.onRefreshComplete();
					bottombarView.setVisibility(View.GONE);
				} else {
					// tAnswer must be set before handleAnswer and getAnswerComments run, since
					// both read it, and a reset in getAnswerComments skips its request while
					// tAnswer is null.
					tAnswer = result;
					handleAnswer();
					getAnswerComments(true);
					bottombarView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				dynamicEmptyView.setFaidedQuietView();
				bottombarView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds the header entity and appends the list the data service makes from it and the answer.
	 * The author sees the edit button and everyone else sees the like button, and both toggle
	 * buttons are then redrawn. The method appends without clearing, so any caller that runs it
	 * again must clear the adapter first, as the reset path of getAnswerComments does.
	 */
	private void handleAnswer() {
		answerEntity = ItemEntityCreator.create(tAnswer).
				setModelView(QaAnswerDetailHeaderView_.class);
		adapter.addList(answerDetailDataService.getAnswerAndCommentNum(answerEntity, tAnswer));

		// The id is null-checked before isMe, so an answer without an author id takes the
		// non-owner branch.
		if (tAnswer.getContent().getUser().getId() != null && session.isMe(tAnswer.getContent().getUser().getId())) {
			buttonJoin.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setVisibility(View.GONE);
			buttonJoin.setVisibility(View.VISIBLE);
		}

		bindFave();
		bindLike();
	}

	/**
	 * When blResetRefresh is true, the page cursor is reset and on success the whole list, header
	 * included, is rebuilt. When it is false, the next page after the current cursor is appended.
	 * A reset requested before the answer has loaded only ends the refresh spinner.
	 */
	void getAnswerComments(final boolean blResetRefresh) {
		if (blResetRefresh && tAnswer == null) {
			answerListView.onRefreshComplete();
			return;
		}
		if (blResetRefresh) {
			page.resetPage();
		}

		commentService.getComments(TBiz.ANSWER, answerId, page.getCursor(), page.getPageSize(), false, new Callback<TCommentPage>() {

			@Override
			public void onComplete(TCommentPage result) {
				// Clearing waits until the new page arrives, so a failed reload leaves the old
				// rows on screen.
				if (blResetRefresh) {
					adapter.clearList();
					//刷新Header
					handleAnswer();
				}
				handleComments(result);
				answerListView.onRefreshComplete();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				answerListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Appends one page of comment rows and moves the page cursor to the one the server returned.
	 * An empty page turns load-more off, and the all-loaded toast is skipped while the cursor
	 * before this page is still 0.
	 */
	private void handleComments(TCommentPage result) {
		adapter.addList(answerDetailDataService.getComments(result.getItems()));
		// Load-more is switched back on for every page, so an earlier empty page does not keep it
		// off after a pull-down reset.
		answerListView.setMore(true);
		if (result.getItems().size() == 0) {
			answerListView.setMore(false);
			if (page.getCursor() != 0) {
				ToastUtils.show(getApplicationContext(), R.string.lvloadAll);
			}
		}
		page.increasePage(result.getCursor());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRightActionChanged() {
		if (tAnswer != null) {
			ShareDialog shareDialog = new ShareDialog(this, R.style.MyAlert);
			shareDialog.setOwnerActivity(this);
			shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, tAnswer.getQtitle(), tAnswer
					.getQtitle(),
					"", 0, "", "msc://answer/" + answerId) {
				@Override
				public void onShareSelected(ThirdParty thirdPartychannel) {
					super.onShareSelected(thirdPartychannel);
					String channel = "";

					// Each category is a single bit. Two of them map to WEIXIN and two to QQ, and
					// any other category leaves channel empty, so nothing is tracked.
					switch (thirdPartychannel.getCategory()) {
					case 1:
						channel = String.valueOf(TSnsType.RENREN.getValue());
						break;
					case 2:
						channel = String.valueOf(TSnsType.WEIXIN.getValue());
						break;
					case 4:
						channel = String.valueOf(TSnsType.WEIXIN.getValue());
						break;
					case 8:
						channel = String.valueOf(TSnsType.QQ.getValue());
						break;
					case 16:
						channel = String.valueOf(TSnsType.QQ.getValue());
						break;
					case 32:
						channel = String.valueOf(TSnsType.WEIBO.getValue());
						break;

					default:
						break;
					}

					if (!StringUtils.isEmpty(channel))
						appTrackService.track("\u56de\u7b54\u8be6\u60c5", "\u5206\u4eab", channel);
				}
			});
			shareDialog.show();
		}
	}

	/**
	 * Visitors and answers that are unloaded or not enabled are turned away before the request. On
	 * success the liked flag is flipped locally and the count is replaced with the server's value:
	 * a liked answer with 5 likes whose toggle returns 4 becomes unliked with 4.
	 */
	@Click
	void buttonGoodClick() {
		if (vistor.checkVisitor(this)) {
			return;
		}

		if (!isAnswerEnable()) {
			return;
		}

		questionService.toggleLikeAnswer(answerId, new Callback<Integer>() {
			@Override
			public void onComplete(Integer likeCount) {
				boolean isLike = tAnswer.getContent().getStat().isLike();
				tAnswer.getContent().getStat().setLike(!isLike);
				tAnswer.getContent().getStat().setLikeCount(likeCount);
				//更新点赞按钮状态
				bindLike();

				answerEntity.setCheck(true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Guards every action button. It returns false while the answer is still loading, after a
	 * failed load, and for any status other than ENABLED.
	 */
	private boolean isAnswerEnable() {
		return tAnswer != null && tAnswer.getContent().getStatus() == TStatus.ENABLED;
	}

	@Click
	void buttonCommentClick() {
		if (vistor.checkVisitor(this)) {
			return;
		}

		if (!isAnswerEnable()) {
			return;
		}
		appTrackService.track("\u56de\u7b54\u8be6\u60c5", "\u8bc4\u8bba", TBiz.ANSWER, answerId);
		// Request code 0 ties the reply screen's result to onCommentResult.
		PostTwitterActivity_.intent(this).bizId(answerId)
				.operationType(PostTwitterActivity.OperationType.REPLY)
				.tBiz(TBiz.ANSWER).startForResult(0);
	}

	/**
	 * Only RESULT_OK with a "comment" extra adds a row, and a cancelled reply leaves the list
	 * alone. The comment is inserted straight into the adapter's own list, so only a notify is
	 * needed afterwards.
	 */
	@OnActivityResult(0)
	void onCommentResult(int result, Intent data) {
		if (result == Activity.RESULT_OK) {
			TComment comment = (TComment) data.getSerializableExtra("comment");
			if (comment != null) {
				answerDetailDataService.insertComment(adapter.getList(), comment, tAnswer);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Click
	void buttonCollectClick() {
		if (vistor.checkVisitor(this)) {
			return;
		}

		if (!isAnswerEnable()) {
			return;
		}

		// The server's Boolean becomes the favourite flag, so the local state follows the server
		// instead of being flipped.
		interestService.toggleFav(TBiz.ANSWER, answerId, new Callback<Boolean>() {
			@Override
			public void onComplete(Boolean isFav) {
				tAnswer.getContent().getStat().setFav(isFav);
				bindFave();
			}
		});
	}

	/**
	 * Both bind methods read tAnswer without a null check, so they are only called once an answer
	 * has been stored.
	 */
	private void bindFave() {
		if (tAnswer.getContent().getStat().isFav()) {
			buttonCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ask_detail_collected, 0, 0);
			buttonCollect.setTextColor(getResources().getColor(R.color.deep_theme_color));
			buttonCollect.setText(R.string.toggle_interest_cancel);
		} else {
			buttonCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ask_detail_collect, 0, 0);
			buttonCollect.setTextColor(getResources().getColor(R.color.text_gray));
			buttonCollect.setText(R.string.toggle_interest);
		}
	}

	private void bindLike() {
		if (tAnswer.getContent().getStat().isLike()) {
			buttonJoin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ask_detail_good, 0, 0);
			buttonJoin.setTextColor(getResources().getColor(R.color.deep_theme_color));
		} else {
			buttonJoin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ask_detail_good_un, 0, 0);
			buttonJoin.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}

	/**
	 * No editing happens here: the click is tracked and a preview notice is shown.
	 */
	@Click
	void clickEdit() {
		appTrackService.track("\u56de\u7b54\u8be6\u60c5", "\u4fee\u6539\u7b54\u6848", TBiz.ANSWER, answerId);
		ToastUtils.show(getApplicationContext(), getString(R.string.preview));
	}

}
