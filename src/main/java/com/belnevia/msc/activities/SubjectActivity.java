/*
 * Shows one subject post as a web page header above a paged comment list, and handles commenting,
 * replying, copying, complaining about, deleting and sharing. onCreate resolves the post id from
 * the id extra or the launching URI; afterViews builds the page URL and the list. Comments arrive
 * in pages through commentService, and the paging cursor is kept in the shared Page bean. Events
 * from the default EventBus arrive only between onResume and onPause, and they supply the title,
 * share data and long-clicked comments. Menu choices go to processCode by numeric code, which can
 * start the reply editor, and a returned comment reloads the list.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.beans.WebShareBean;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.WebViewItemView;
import com.belnevia.msc.customitemview.WebViewItemView_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.service.SubjectDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import de.greenrobot.event.EventBus;

@EActivity(R.layout.activity_subject)
public class SubjectActivity extends BaseActivity {
    @ViewById(R.id.lvMessage)
    PullToRefreshListView pullToRefreshListView;
    @ViewById(R.id.layoutComment)
    View commentLayout;
    @ViewById(R.id.emptyView)
    DynamicEmptyView dynamicEmptyView;

    @Bean
    Page page;
    @Bean
    SubjectDataService subjectDataService;

    DisplayOption displayOption;

    private SimpleModelAdapter adapter;
    @Extra
    long id;

    /**
     * Header row of the list that renders the subject page; onBackPressed walks its history before
     * leaving.
     */
    private WebViewItemView webViewItemView;
    /**
     * Page address built in afterViews from the webUrl preference and id; also the base of the
     * default share link.
     */
    String url;
    /**
     * Set by the Bundle event; used as the title bar text and as the share title and body
     * fallback.
     */
    private String title;
    /**
     * Share data from the last WebShareBean event; null until one arrives, in which case sharing
     * falls back to title and url.
     */
    private WebShareBean bean;
    @Extra
    boolean scrollToComment;

    @Bean
    Visitor visitor;

    @Inject
    TInterestService.AsyncIface interestService;

    @Inject
    TCommentService.AsyncIface commentService;

    @Bean
    MscUriMatch mscUriMatch;

    @Inject
    Session session;

    @SystemService
    ClipboardManager clipboardManager;

    /**
     * Set when onCreate hands off to the subject list, so afterViews skips building the page for
     * this finishing activity.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an id extra, the subject id is taken from the launching URI
        if (id == 0) {
            Uri uri = getIntent().getData();
            int code = mscUriMatch.match(uri);
            // Code 64 replaces this screen with the subject list instead of showing a post.
            if (code == 64) {
                SubjectListActivity_.intent(SubjectActivity.this).start();
                isFinish = true;
                finish();
            } else if (code == 65 || code == 66) {
                // Codes 65 and 66 carry the id as the first path segment. A non-numeric segment makes
                // Long.valueOf throw.
                List<String> pathSegments = uri.getPathSegments();
                id = Long.valueOf((String) pathSegments.get(0));
                appTrackService.track("\u4e13\u9898\u9875", "", TBiz.POST, id);
            } else if (code != 66) {
                // Id is the last path segment, before any query string
                String urlStr = uri.toString();
                // For example, URI text ending in /42?from=a yields 42, and text ending in /42
                // with no query also yields 42.
                id = Long.valueOf(urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.lastIndexOf("?") == -1 ? urlStr.length() : urlStr.lastIndexOf("?")));
                appTrackService.track("\u4e13\u9898\u9875", "", TBiz.POST, id);
            }
        }
    }

    /**
     * Back first steps through the web page's own history; the activity finishes only once the web
     * view cannot go back.
     */
    @Override
    public void onBackPressed() {
        if (webViewItemView.canGoBack()) {
            webViewItemView.goBack();
            return;
        }
        finish();
    }

    /**
     * Sets up the list and loads the subject page; comments are not requested here but when the
     * Bundle event arrives or the user pulls down.
     */
    @AfterViews
    void afterViews() {
        if (!isFinish) {
            String webUrl = AppUtils.getPrefConfig(this, "webUrl");
            // A base without a trailing slash gets /p/ appended: for id 42, base host gives
            // host/p/post/42, while host/ gives host/post/42.
            if (!webUrl.endsWith("/")) {
                webUrl = webUrl + "/p/";
            }
            url = webUrl + "post/" + id;
            Log.d("Msc", "activity subject id: " + id);
            Log.d("Msc", "activity subject url: " + url);
            adapter = new SimpleModelAdapter(this, subjectDataService.getModelFactory());

            webViewItemView = WebViewItemView_.build(this);
            // Added as a header so the page scrolls together with the comments below it.
            pullToRefreshListView.getRefreshableView().addHeaderView(webViewItemView);

            pullToRefreshListView.setEmptyView(dynamicEmptyView);
            pullToRefreshListView.setAdapter(adapter);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Paging is re-enabled before reloading, since an earlier last page may have
                    // switched it off in handleCommentMsg.
                    pullToRefreshListView.setMore(true);
                    delayNetGetCommentList();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up loads the next page from the saved cursor without clearing the list.
                    netGetCommentList(false);
                }
            });
            if (scrollToComment) ;

            dynamicEmptyView.setDynamicView();

            action();

        }

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setRightActionImage(R.drawable.share_selector);
    }

    /**
     * Hands the subject entity for the built url to the web header; it relies on afterViews having
     * set url and webViewItemView first.
     */
    private void action() {
        webViewItemView.setModel(subjectDataService.getSubjectEntity(url));
    }

    /**
     * Runs on a background thread after 200 ms, then starts a refresh from cursor 0.
     */
    @Background(delay = 200)
    void delayNetGetCommentList() {
        netGetCommentList(true);
    }

    /**
     * Requests one page of post comments: a refresh asks from cursor 0, otherwise from the cursor
     * saved by the previous page. Both outcomes end in loadFinish.
     */
    private void netGetCommentList(final boolean isRefresh) {
        Log.v("Msc", "getCommentData cursor:" + page.getCursor());
        commentService.getComments(TBiz.POST, id, isRefresh ? 0 : page.getCursor(), page.getPageSize(), false, new Callback<TCommentPage>() {

            @Override
            public void onComplete(TCommentPage obj) {
                handleCommentMsg(isRefresh, obj);
                // Success puts the empty view in its quiet state; an error puts it in the failed
                // state instead.
                dynamicEmptyView.setEmptyQuietView();
                loadFinish();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }

    /**
     * On refresh the list is rebuilt as a count entry taken from the page total, followed by the
     * comments; otherwise comments are appended. The next cursor is saved for pull-up.
     */
    private void handleCommentMsg(boolean isRefresh, TCommentPage tCommentPage) {
        if (isRefresh) {
            adapter.clearList();
            adapter.addItem(subjectDataService.getCommentsNum(tCommentPage.getTotal()));
        }
        adapter.addList(subjectDataService.getComments(tCommentPage));
        page.setCursor(tCommentPage.getCursor());
        // Paging stops when the page is short or the returned cursor is 0: with page size 20, a
        // page of 7 items ends it, and so does a full 20 items with cursor 0.
        if (tCommentPage.getItems().size() < page.getPageSize() || page.getCursor().longValue() == 0) {
            pullToRefreshListView.setMore(false);
        }
    }

    /**
     * Runs on success and on error, so the pull indicator stops and the comment bar becomes
     * visible either way.
     */
    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Bundle event carrying the title and, optionally, a replacement id; a zero id keeps the
     * current one. The blank entity stays shown until the refresh that follows clears and refills
     * the list.
     */
    public void onEvent(Bundle bundle) {
        title = bundle.getString("title");
        if (0 != bundle.getLong("id")) {
            id = bundle.getLong("id");
        }
        getTitleBar().setTitleName(title);
        adapter.addItem(subjectDataService.getBlankEntity());
        adapter.notifyDataSetChanged();
        netGetCommentList(true);
    }

    public void onEvent(WebShareBean bean) {
        this.bean = bean;
    }

    /**
     * Tracks the tap, then opens a reply to the post itself; processCode repeats the visitor check
     * before starting the editor.
     */
    @Click(R.id.commentContainer)
    void commentContainer() {
        appTrackService.track("\u4e13\u9898\u9875", "\u8bc4\u8bba", TBiz.POST, id);
        if (!visitor.checkVisitor(this)) {
            processCode(4, null);
        }
    }

    /**
     * Request code 0 serves both post replies and comment replies; only a returned non-null
     * comment triggers a reload from cursor 0.
     */
    @OnActivityResult(0)
    void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            TComment comment = (TComment) data.getSerializableExtra("comment");
            Log.v("Msc", "onResult comment = " + comment);
            if (comment != null) {
                netGetCommentList(true);
            }
        }
    }

    /**
     * A long-clicked comment delivered by EventBus opens the options menu for that comment.
     */
    public void onEvent(final SimpleItemEntity<TContent> model) {
        Log.v("Msc", "long click.");
        showMoreDialog(model);
    }

    /**
     * Parallel arrays filled by showMoreDialog: menuText is shown, and menuCode maps the clicked
     * position back to a processCode code. The click listener reads them at click time, so a newer
     * menu replaces the codes.
     */
    private int[] menuCode;
    private String[] menuText;

    /**
     * With a comment, the menu is reply, copy, then complain for another user's comment or delete
     * for the user's own, then cancel; without one it starts with copy.
     */
    private void showMoreDialog(final SimpleItemEntity<TContent> model) {
        MenuDialog menuDialog = new MenuDialog(this);
        int index = 0;
        // Codes: 1 copy, 2 complain, 3 delete, 4 comment
        if (model != null) {
            this.menuCode = new int[4];
            this.menuText = new String[4];
            this.menuCode[index] = 4;
            this.menuText[index++] = getString(R.string.comment);
        } else {
            this.menuCode = new int[3];
            this.menuText = new String[3];
        }
        this.menuCode[index] = 1;
        this.menuText[index++] = getString(R.string.copy);

        if (model != null) {
            if (!session.isMe(model.getContent().getUser().getId())) {
                this.menuCode[index] = 2;
                this.menuText[index++] = getString(R.string.complain);
            } else {
                this.menuCode[index] = 3;
                this.menuText[index++] = getString(R.string.delete);
            }
        }

        // Cancel gets no entry in menuCode, so its code stays 0 and processCode ignores it through
        // the default branch.
        this.menuText[index++] = getString(R.string.cancel);

        menuDialog.setArray(this.menuText);
        menuDialog.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog menuDialog, int which) {
                processCode(menuCode[which], model);
            }
        });
        menuDialog.show();
    }

    /**
     * HTML parsing runs in the background; the result goes back to the UI thread through loadHtml,
     * which puts its plain text on the clipboard.
     */
    @Background
    void parseHtml(String body) {
        Spanned input = Html.fromHtml(body);
        loadHtml(input);
    }

    @UiThread
    void loadHtml(Spanned input) {
        clipboardManager.setText(input.toString());
        ToastUtils.show(this, R.string.copy_successful);
    }

    /**
     * Runs on the UI thread so background callers can use it. Codes 4, 2 and 3 return early when
     * checkVisitor returns true; code 1 needs no check.
     */
    @UiThread
    public void processCode(int which, final SimpleItemEntity<TContent> model) {
        switch (which) {
            case 4:
                if (visitor.checkVisitor(SubjectActivity.this)) {
                    return;
                }
                if (model == null) {
                    PostTwitterActivity_.intent(this).bizId(id).tBiz(TBiz.POST).operationType(PostTwitterActivity.OperationType.REPLY).startForResult(0);
                } else {
                    // Reply to the chosen comment, targeting its id with the COMMENT biz type and
                    // a hint naming its author.
                    PostTwitterActivity_.intent(this).operationType(PostTwitterActivity.OperationType.REPLY).bizId(model.getContent().getId()).tBiz(TBiz.COMMENT).hintString(getResources().getString(R.string.reply_comment_hint, model.getContent().getUser().getName())).startForResult(0);
                }

                break;
            case 1:
                if (model != null) {
                    parseHtml(model.getContent().getBody());
                }

                break;
            case 2:
                if (visitor.checkVisitor(SubjectActivity.this)) {
                    return;
                }
                showAccureDialog(model);

                break;
            case 3:
                if (visitor.checkVisitor(SubjectActivity.this)) {
                    return;
                }
                showDeleteDialog(model);

                break;
            default:
                break;
        }
    }

    /**
     * Shows the complaint reasons from R.array.accuse; the chosen position is sent as the reason
     * code, so the order of that array defines the codes.
     */
    private void showAccureDialog(final SimpleItemEntity<TContent> model) {
        MenuDialog menuDialog = new MenuDialog(this);
        menuDialog.setArray(R.array.accuse);
        menuDialog.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog menuDialog, final int which) {
                if (model != null) {
                    interestService.tipOff(TBiz.COMMENT, model.getContent().getId(), (short) which, "", new Callback<Void>() {

                        @Override
                        public void onComplete(Void obj) {
                            ToastUtils.show(SubjectActivity.this, R.string.complain_successful);
                        }
                    });
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Asks for confirmation. Only on OK is the comment removed on the server, and only after the
     * server confirms is it taken out of the list.
     */
    private void showDeleteDialog(final SimpleItemEntity<TContent> model) {
        Dialog dialog = new CustomDialog.Builder(SubjectActivity.this).setTitle(R.string.dialog_delete).setMessage(R.string.dialog_sure_to_deleted).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (model != null) {
                    commentService.removeComment(model.getContent().getId(), new Callback<Void>() {
                        @Override
                        public void onComplete(Void result) {
                            ToastUtils.show(SubjectActivity.this, R.string.delete_successful);
                            adapter.remove(model);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }


    /**
     * Each share value falls back on its own when the bean is absent or the field is empty: title
     * for title and body, url with a comment flag for the link, and no icon.
     */
    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        String comment = "?comment=1";
        // The flag joins with & when url already has a query, else with ?; url host/p/post/42
        // becomes host/p/post/42?comment=1.
        if (url.contains("?")) {
            comment = "&comment=1";
        }
        String shareTitle = bean == null || StringUtils.isEmpty(bean.getShareTitle()) ? title : bean.getShareTitle();
        String shareBody = bean == null || StringUtils.isEmpty(bean.getShareBody()) ? title : bean.getShareBody();
        String shareUrl = bean == null || StringUtils.isEmpty(bean.getShareUrl()) ? url + comment : bean.getShareUrl();
        String shareIconUrl = bean == null || StringUtils.isEmpty(bean.getShareIconUrl()) ? "" : bean.getShareIconUrl();


        ShareDialog shareDialog = new ShareDialog(this, R.style.wisorgs_ShareDialog);
        shareDialog.setOwnerActivity(this);
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this,
                shareTitle,
                shareBody,
                "",
                0,
                shareIconUrl,
                shareUrl));
        shareDialog.show();
    }

    /**
     * Forwards results to ShareManager so third-party share flows receive them as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registering only while resumed means the onEvent methods receive nothing while the screen is
     * in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
