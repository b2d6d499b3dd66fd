/*
 * Shows one activity fetched by the activityId extra: a header view over a tabbed pager whose
 * pages are either a vote or thumb-vote fragment followed by a comment fragment, or the comment
 * fragment alone. init sets up an empty pager and starts the async fetch; its callback stores the
 * shared activity field and, for an enabled activity, binds the header and fills the fragment
 * list. Comment entities posted on the event bus open a menu whose labels and action codes are
 * built as parallel arrays and dispatched through processCode to copy, report, delete or reply.
 * Reply results return on request code 0 and are inserted into the comment fragment, and the
 * title-bar share action builds a share dialog from the loaded activity.
 */
package com.belnevia.msc.activities;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.util.Log;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.MovementDetailView;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.fragments.MovementCommentFragment;
import com.belnevia.msc.fragments.MovementCommentFragment_;
import com.belnevia.msc.fragments.MovementThumbVoteFragment;
import com.belnevia.msc.fragments.MovementThumbVoteFragment_;
import com.belnevia.msc.fragments.MovementVoteFragment;
import com.belnevia.msc.fragments.MovementVoteFragment_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.activity.TActivity;
import com.belnevia.msc.openapi.activity.TActivityService;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 活动
 */
@EActivity(R.layout.movement_detail_activity)
public class MovementDetailActivity extends BaseActivity {

    @Inject
    Session session;

    @ViewById(R.id.container)
    ViewPager viewPager;

    @ViewById(R.id.indicator)
    TabPageIndicator indicator;

    @Inject
    TCommentService.AsyncIface commentService;

    @ViewById(R.id.movement_detail)
    MovementDetailView movementDetailView;

    @StringRes(R.string.movement_detail_vote)
    String movementDetailVote;

    @StringRes(R.string.movement_detail_comment)
    String movementDetailComment;

    @ViewById(R.id.scrollable_layout)
    ScrollableLayout scrollableLayout;

    @Inject
    TInterestService.AsyncIface interestService;

    /**
     * Page titles indexed by pager position. There are two slots; when the activity has no vote,
     * slot 0 is overwritten with the comment title and only that slot is read, because getCount is
     * then 1.
     */
    private String[] tabs;

    /**
     * Last loaded activity. It stays null until the fetch completes or state is restored, and
     * processCode and onRightActionChanged return early while it is null.
     */
    private TActivity activity;

    /**
     * Action codes parallel to menuText, rebuilt for each menu and indexed by the clicked
     * position: 1 copy, 2 report, 3 delete, 4 reply. A slot that is never filled keeps the default
     * 0.
     */
    private int menuCode [];

    private String menuText [];

    /**
     * Pages in pager order. The list starts empty, so the adapter reports zero pages until
     * initFragments fills it.
     */
    private List<BaseScrollableFragment> fragments = new ArrayList<BaseScrollableFragment>();

    MovementVoteFragment voteFragment;
    MovementThumbVoteFragment thumbVoteFragment;
    MovementCommentFragment commentFragment;

    @Extra
    long activityId;

    @Extra
    boolean scrollToComment;

    @Extra
    boolean scrollToVote;

    @Bean
    Visitor vistor;

    @SystemService
    ClipboardManager clipboardManager;

    @Inject
    private TActivityService.AsyncIface activityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appTrackService.track("活动页", String.valueOf(activityId));
    }

    @AfterViews
    void init() {
        // Titles must exist before the adapter is attached. The fragment list is still empty here,
        // so the pager shows nothing until the detail arrives.
        tabs = new String[2];
        tabs[0] = movementDetailVote;
        tabs[1] = movementDetailComment;
        viewPager.setAdapter(new ContentAdapter());
        indicator.setViewPager(viewPager);
        getActivityDetail();
    }

    private void getActivityDetail() {
        activityService.getActivity(activityId, new Callback<TActivity>(){

            @Override
            public void onComplete(TActivity result) {
                // The field is set before the status check, so share and menu actions can still
                // see an activity whose pages were never built.
                activity = result;
                // Only an ENABLED activity gets its header and pages; any other status just shows
                // a toast and leaves the pager empty.
                if (result.getContent().getStatus() == TStatus.ENABLED) {
                    handleActivity(result);
                } else {
                    ToastUtils.show(getApplicationContext(),R.string.toast_activity_deleted);
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    private void handleActivity(TActivity result) {
        activity = result;
        movementDetailView.setModel(ItemEntityCreator.create(result));
        movementDetailView.bindView();
        initFragments();
    }

    private void initFragments() {
        // The comment fragment is always created and always ends up as the last page.
        commentFragment = MovementCommentFragment_.builder().build();
        if (activity.isVote()) {
            if (activity.getVoteInfo().isThumb()) {
                thumbVoteFragment = MovementThumbVoteFragment_.builder().build();
                fragments.add(thumbVoteFragment);
            } else {
                voteFragment = MovementVoteFragment_.builder().build();
                fragments.add(voteFragment);
            }
            fragments.add(commentFragment);
        } else {
            tabs[0] = movementDetailComment;
            fragments.add(commentFragment);
        }
        // Both the adapter and the indicator are notified after the list is filled, so the new
        // pages and their tab titles appear together.
        viewPager.getAdapter().notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        scrollableLayout.setFriction(0.5f);
        scrollableLayout.setDraggableView(indicator);
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int i) {
                // Answers for the fragment on the page currently shown, so the layout's scroll
                // decision follows whichever list is visible.
                return fragments.get(viewPager.getCurrentItem()).canScrollVertically(i);
            }
        });
        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // The tabs stay in place until y reaches maxY, then shift down by the excess. With
                // maxY 300 and y 340, they move by 40.
                final float tabsTranslationY;
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                indicator.setTranslationY(tabsTranslationY);
                // The header moves at half the scroll. y/2 is integer division, so y 101 gives 50.
                movementDetailView.setTranslationY(y/2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, so onEvent runs only while this screen is
        // in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onRestoreInstanceState reads back.
        outState.putLong("activityId", activityId);
        outState.putSerializable("activity", activity);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle leaves the id from the extra and the current activity untouched.
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getLong("activityId");
            activity = (TActivity) savedInstanceState.getSerializable("activity");
        }
    }

    @OnActivityResult(value = 0)
    void onResult(int resultCode, Intent data) {
        // Handles request code 0, the code used by both reply launches in processCode. Only a
        // RESULT_OK with a non-null "comment" extra is inserted into the comment fragment.
        if (resultCode == RESULT_OK) {
            TComment comment = (TComment) data.getSerializableExtra("comment");
            Log.v("Msc", "onResult comment = " + comment );
            if (comment != null) {
               commentFragment.insertComment(comment);
            }
        }
    }

    /**
     * Called by the default EventBus for each posted SimpleItemEntity while this screen is
     * registered, and it opens the action menu for that comment.
     */
    public void onEvent(final SimpleItemEntity<TComment> model) {
        Log.v("Msc", "long click.");
        showMoreDialog(model);
    }

    /**
     * With a comment by another user, the codes are [4,1,2,0] for reply, copy, report and cancel.
     * With a null model whose activity is the user's own, they are [1,3,0] for copy, delete and
     * cancel.
     */
    private void showMoreDialog(final SimpleItemEntity<TComment> model) {
        final TActivity activity = this.activity;
        MenuDialog dialogView = new MenuDialog(this);
        int index = 0;
        if (model != null) {
            menuCode = new int [4];
            menuText = new String [4];
            menuCode[index] = 4;
            //回复
            menuText[index++] = getString(R.string.reply);
        } else {
            menuCode = new int [3];
            menuText = new String [3];
        }
        menuCode[index] = 1;
        menuText[index++] = getString(R.string.twitter_more_copy);
        //复制
        if (model != null) {
            // Compares the comment author with the session user. Someone else's comment gets
            // report (2); the user's own comment gets delete (3).
            if(!session.isMe(model.getContent().getContent().getUser().getId())) {
                menuCode[index] = 2;
                menuText[index++] = getString(R.string.accuse);
            } else {
                menuCode[index] = 3;
                menuText[index++] = getString(R.string.twitter_more_delete);
            }
        } else {
            if (!session.isMe(activity.getContent().getUser().getId())) {
                menuCode[index] = 2;
                menuText[index++] = getString(R.string.accuse);
            } else {
                menuCode[index] = 3;
                menuText[index++] = getString(R.string.twitter_more_delete);
            }
        }

        // The cancel label's slot keeps code 0, which matches no case in processCode, so choosing
        // it runs no action.
        menuText[index++] = getString(R.string.twitter_more_cancel);
        dialogView.setArray(menuText);
        dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int position) {
                // Reads the menuCode field when the click happens, mapping the clicked row back to
                // its action code.
                processCode(menuCode[position], model);
            }
        });
        dialogView.show();
    }

    //内容的处理
    public void processCode(int menuCode ,SimpleItemEntity<TComment> model) {
        // The parameter menuCode shadows the field of the same name. Nothing runs until an
        // activity has been loaded.
        TActivity activity = this.activity;
        if (activity == null) {
            Log.e("Msc", "no activity!");
            return;
        }
        switch (menuCode) {
            //复制
            case 1:
                // Copies the comment's body or, with no model, the activity's body; both go
                // through parseHtml before reaching the clipboard.
                if (model != null) {
                    String body =  model.getContent().getContent().getBody();
                    parseHtml(body);
                } else {
                    String  body = activity.getContent().getBody();
                    parseHtml(body);
                }
                break;
            //举报
            case 2:
                // Reporting and replying proceed only when vistor.checkVisitor(this) returns
                // false.
                if (!vistor.checkVisitor(this))
                    showAccureDialog(model);
                break;
            //删除
            case 3:
                showDeleteDialog(model);
                break;
            //回复
            case 4:
                if (!vistor.checkVisitor(this)) {
                    if (model == null) {
                        // A reply to the activity targets activityId as TBiz.ACTIVITY. A reply to
                        // a comment targets the comment id as TBiz.COMMENT, with a hint naming the
                        // comment's author. Both return through onResult with request code 0.
                        PostTwitterActivity_.intent(this).bizId(activityId).tBiz(TBiz.ACTIVITY)
                                .operationType(PostTwitterActivity.OperationType.REPLY)
                                .startForResult(0);
                    } else {
                        PostTwitterActivity_.intent(this).operationType(PostTwitterActivity.OperationType.REPLY)
                                .bizId(model.getContent().getId())
                                .tBiz(TBiz.COMMENT)
                                .hintString(getResources().getString(R.string.hint_reply, model.getContent().getContent().getUser().getName()))
                                .startForResult(0);
                    }
                }
                break;
        }
    }

    /**
     * 举报
     */
    private void showAccureDialog(final SimpleItemEntity<TComment> model) {
        MenuDialog dialogView = new MenuDialog(this);
        dialogView.setArray(R.array.accure);
        dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int position) {
                if (model != null) {
                    // The chosen row index is sent as a short reason code with empty extra text,
                    // against the comment or the activity. The success toast appears only on
                    // completion.
                    interestService.tipOff(TBiz.COMMENT, model.getContent().getId(), (short)position, "", new Callback<Void>(){
                        @Override
                        public void onComplete(Void result) {
                            ToastUtils.show(MovementDetailActivity.this, R.string.success);
                        }
                    });
                } else {
                    interestService.tipOff(TBiz.ACTIVITY, activityId, (short)position, "", new Callback<Void>(){
                        @Override
                        public void onComplete(Void result) {
                            ToastUtils.show(MovementDetailActivity.this, R.string.success);
                        }
                    });
                }
            }
        });
        dialogView.show();
    }

    private void showDeleteDialog(final SimpleItemEntity<TComment> model) {
        Dialog dialog = new CustomDialog.Builder(this)
                .setTitle(R.string.delete_dialog_title)
                .setMessage(R.string.delete_dialog_message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the comment on the server and, only after success, removes it
                        // from the comment fragment's list.
                        if (model != null) {
                            commentService.removeComment(model.getContent().getId(), new Callback<Void>() {
                                @Override
                                public void onComplete(Void result) {
                                    ToastUtils.show(MovementDetailActivity.this, R.string.delete_success);
                                    commentFragment.delete(model);
                                }
                            });
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    //转码实现
    void parseHtml(String body) {
        // Html.fromHtml turns the markup into styled text; loadHtml then copies its toString, so
        // only the plain text reaches the clipboard.
        Spanned spanHtml = Html.fromHtml(body);
        loadHtml(spanHtml);
    }
    //复制到剪贴板
    void loadHtml(Spanned textHtml) {
        // 复制
        android.content.ClipboardManager cmb = clipboardManager;
        cmb.setText(textHtml.toString());
        ToastUtils.show(this, R.string.toast_copied);
    }



    public long getActivityId() {
        return activityId;
    }


    @Override
    protected void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.navigation_movement);
        mTitleBar.setRightActionImage(R.drawable.view_titlebar_sharebtn_selector);
    }

    /**
     * 分享页面
     */
    @Override
    public void onRightActionChanged() {
        TActivity activity = this.activity;
        if (activity == null) {
            Log.e("Msc", "no activity!");
            return;
        }
        // Uses the first attached file's URL as the share image, or an empty string when the
        // activity has no files.
        String shareImageUrl = "";
        if (activity.getContent().getFiles().size() != 0)  {
            shareImageUrl = activity.getContent().getFiles().get(0).getUrl();
        }
        ShareDialog dialog = new ShareDialog(this, R.style.theme_share_ShareDialog);
        dialog.setOwnerActivity(this);
        // Passes the title, the summary, an empty string, 0, the image URL and the activity's page
        // URL to the share listener.
        dialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, activity.getContent().getTitle(), activity.getSummary(), "", 0, shareImageUrl, activity.getContent().getUrl()));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to ShareManager, so third-party share callbacks reach it
        // after the normal handling.
        ShareManager.getInstance(this).onActivityResult(requestCode,resultCode,data);
    }

    class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter() {
            super(MovementDetailActivity.this.getSupportFragmentManager());
        }

        @Override
        public BaseScrollableFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the fragment manager, for
            // example after recreation, instead of calling getItem. Storing that instance in the
            // list and in commentFragment keeps insertComment, delete and the scroll delegate
            // pointed at the fragment actually on screen.
            BaseScrollableFragment fragment = (BaseScrollableFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof MovementCommentFragment) {
                commentFragment = (MovementCommentFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
