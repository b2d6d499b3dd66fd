/*
 * Binds one comment (a TComment wrapped in the list model) into a reusable list row: author
 * header, certification badge, posting time, HTML body, like and reply counters, star rating or
 * report marker, and nested replies. bindView fills the row from the current model and finishes
 * with bindCert and bindEmbedReplies; the click and long-click handlers act on whatever model the
 * row holds at that moment. Body text goes background then uiThread, and copying goes parseHtml
 * then loadHtml; PtCommentItemView_ runs the first of each pair off the main thread and the second
 * back on it. Likes and reports go through the injected interest service, while replies and menu
 * actions are posted on the default EventBus.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.entity.TripleEntity;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TCType;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TNTriple;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.DrawableUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.LikeAnimView;

import de.greenrobot.event.EventBus;

public class PtCommentItemView extends BaseItemModel<TComment> {

    /**
     * Guice-injected service used to toggle likes and file reports; both calls are asynchronous
     * and answer through a Callback.
     */
    @Inject
    TInterestService.AsyncIface interestService;

    /**
     * Injected session; session.isMe on the author id picks which long-press menu is shown.
     */
    @Inject
    Session session;

    /**
     * Assigned in PtCommentItemView_.init_ from the system clipboard service; loadHtml writes
     * copied comment text into it.
     */
    ClipboardManager clipboardManager;

    /**
     * Plays the like or unlike animation at tap time, before the server has answered.
     */
    LikeAnimView goodAnimView;

    TextView fromView;

    TextView commentTitle;
    TextView commentTitleLevel;
    HtmlTextView commentContent;
    ImageView commentIcon;
    TextView commentSubmitTime;
    Button tweetGood;
    Button tweetReply;

    /**
     * Image-loading options; its user-icon options are used for the avatar.
     */
    DisplayOption displayOption;

    TextView jobNameView;
    ImageView decorationView;
    TextView commentSubTitle;
    LinearLayout commentsView;
    RatingBar rating_bar;
    JobListDataService jobListDataService;

    ImageView ivTipOff;
    UserUtil userUtil;
    LauncherHandler launcherHandler;
    Visitor vistor;

    public PtCommentItemView(Context context){
        super(context);
    }

    @Override
    public void bindView() {

        // The TComment wraps a TContent holding author, body, date and stats, and most of the row
        // is read from that inner object.
        TContent content = model.getContent().getContent();
        // Name, organisation and avatar are only written when the comment has an author.
        if (content.getUser() != null) {
            ImageLoader.getInstance().displayImage(content.getUser().getAvatarUrl(),commentIcon,displayOption.mUserIconDisplayImageOptions);
            commentTitle.setText(content.getUser().getName());
            commentSubTitle.setText(content.getUser().getOrgan());
        }

        // A null date is treated as 0 before it is formatted.
        commentSubmitTime.setText(TimeUtility.getListTime(NumUtils.defaultLong(content.getDate(), 0L)));

        // An empty body shows a fixed placeholder text instead of being parsed as HTML.
        if(StringUtils.isEmpty(content.getBody())){
            commentContent.setText("好评！");
        }else{
            // Parsing is handed off; the text appears when uiThread runs, and only if the row
            // still shows this model.
            background(model, content.getBody());
        }

        TContentStat tContentStat = content.getStat();
        // Without stats the like button shows unselected with count 0. The reply counter set here
        // is overwritten by bindEmbedReplies further down, which runs later and uses the size of
        // the replies list.
        if(tContentStat == null){
            tweetGood.setSelected(false);
            tweetGood.setText("0");
            tweetReply.setText("0");

        }else{
            tweetGood.setSelected(tContentStat.isLike());
            tweetGood.setText(""+NumUtils.defaultInteger(tContentStat.getLikeCount(),0));
        }

        // The level badge needs a non-empty title; its color string goes to Color.parseColor,
        // which throws on a string it cannot parse.
        if(content.getUser() != null && !StringUtils.isEmpty(content.getUser().getTitle())){
            commentTitleLevel.setVisibility(View.VISIBLE);
            commentTitleLevel.setTextColor(Color.parseColor(content.getUser().getTitleColor()));
            commentTitleLevel.setText(content.getUser().getTitle());
            DrawableUtil.setBackground(commentTitleLevel, DrawableUtil.createLevelTitle(content.getUser().getTitleColor()));
        }else{
            commentTitleLevel.setVisibility(View.GONE);
        }
        // The job link and its label show only when the comment has a target title; tapping it
        // runs jobNameClick.
        if(StringUtils.isEmpty(model.getContent().getToTitle())){
            fromView.setVisibility(View.GONE);
            jobNameView.setVisibility(View.GONE);
        }else{
            fromView.setVisibility(View.VISIBLE);
            jobNameView.setVisibility(View.VISIBLE);
            jobNameView.setText(model.getContent().getToTitle());
        }

        bindCert();
        bindEmbedReplies();

        // Report-type comments show the report marker instead of stars; other comments hide the
        // marker and show stars only for a non-zero rate.
        if(model.getContent().getType() == TCType.TIPOFF){
            rating_bar.setVisibility(View.INVISIBLE);
            ivTipOff.setVisibility(View.VISIBLE);
        } else {
            ivTipOff.setVisibility(View.INVISIBLE);
            int rate = NumUtils.defaultInteger(model.getContent().getRate(), 0);
            if (rate == 0) {
                rating_bar.setVisibility(View.INVISIBLE);
            } else {
                // Example: rate 70 gives 70 / 20 = 3.5, rounded to 4 stars; rate 30 gives 1.5,
                // rounded to 2.
                rating_bar.setVisibility(View.VISIBLE);
                // rate is on a 0-100 scale, the bar shows 0-5 stars
                rating_bar.setRating(Math.round((float)model.getContent().getRate() / 20f));
            }
        }

    }

    /**
     * Rebuilds the nested reply views and sets the reply counter to the number of replies, or 0
     * when the list is null or empty.
     */
    private void bindEmbedReplies()
    {
        if (model.getContent().getReplies() != null && !model.getContent().getReplies().isEmpty()) {
            commentsView.setVisibility(View.VISIBLE);
            // The row is reused for other comments, so old reply views are removed before the new
            // set is added.
            commentsView.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (TNTriple reply : model.getContent().getReplies()) {
                EmbedCommentItemView itemView = EmbedCommentItemView_.build(getContext());
                // Each reply is paired with its parent comment in a TripleEntity so the nested
                // view receives both.
                itemView.setModel(ItemEntityCreator.create(new TripleEntity(model.getContent(), reply)));
                commentsView.addView(itemView,lp);
            }
            tweetReply.setText(""+model.getContent().getReplies().size());
        }else{
            commentsView.setVisibility(View.GONE);
            tweetReply.setText("0");

        }
    }

    /**
     * Click handler for the job name, wired in PtCommentItemView_; hands the comment's target URL
     * to the launcher.
     */
    void jobNameClick(){
        launcherHandler.start(getContext(), model.getContent().getToUrl());

    }

    /**
     * Shows at most one badge: the checks run in order and the first match wins. INVISIBLE rather
     * than GONE keeps the badge's space in the layout.
     */
    private void bindCert()
    {
       if (userUtil.isSuper(model.getContent().getContent().getUser()))
       {
          decorationView.setVisibility(VISIBLE);
          decorationView.setImageResource(R.drawable.ic_cert_student);
       }
       else if (userUtil.isOfficial(model.getContent().getContent().getUser())){

          decorationView.setVisibility(VISIBLE);
          decorationView.setImageResource(R.drawable.ic_cert_official);
       }
        else if (userUtil.isSpecial(model.getContent().getContent().getUser()))
        {
            decorationView.setVisibility(VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_super);
        }
       else
       {
            decorationView.setVisibility(INVISIBLE);
       }
    }

    /**
     * Parses the HTML body through HtmlTextView.getHtml and passes the result along with the item
     * it belongs to; in PtCommentItemView_ this runs on a background executor.
     */
    void background(SimpleItemEntity<TComment> item, String html){
        uiThread(item, commentContent.getHtml(html));
    }

    /**
     * Stores the parsed text on the item it was parsed for as extra data, and sets it while the
     * row still shows that item.
     */
    void uiThread(SimpleItemEntity<TComment> item, CharSequence text){
        item.setExtraData(text);
        // Reference comparison: if the row was rebound to another item while parsing ran, the text
        // stays only on the old item and is not shown.
        if (item == model) {
            commentContent.setText(text);
        }
    }

    /**
     * Avatar click: ignored when there is no author; otherwise records a tracking event for that
     * user and opens their friend-center screen by id.
     */
    void commentIcon(){
        if (model.getContent().getContent().getUser() == null) {
            return;
        }
        appTrackService.track("兼职评价","用户详情", TBiz.USER,model.getContent().getContent().getUser().getId());
        FriendCenterActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
    }

    void tweetGood(){
        // checkVisitor returning true ends the action here.
        if(vistor.checkVisitor(getContext())){
            return;
        }
        final TComment content = model.getContent();
        // The animation plays at once from the current state; the button's selected state and
        // count change only when the server answers.
        if (tweetGood.isSelected())
        {
            goodAnimView.actionUnLike();
        }
        else
            goodAnimView.actionLike();
        interestService.toggleLike(TBiz.COMMENT, content.getId(), new Callback<Integer>() {
            @Override
            public void onComplete(Integer result) {
                // Stats, when present, are flipped before the button so both read the same
                // pre-toggle selection, and the server's result becomes the new like count.
                // Example: selected with count 5 and result 4 gives stat like false, count 4, and
                // an unselected button showing 4.
                TContentStat stat = content.getContent().getStat();
                if (stat != null) {
                    stat.setLike(!tweetGood.isSelected());
                    stat.setLikeCount(result);
                }
                tweetGood.setSelected(!tweetGood.isSelected());
                tweetGood.setText(String.valueOf(result));
            }
            @Override
            public void onError(AppException e) {
                // Errors are left to the base Callback's handling.
                super.onError(e);
            }
        });

    }

    /**
     * Posts the TComment itself on the default EventBus for subscribers to that event type.
     */
    void tweetReply(){
        EventBus.getDefault().post(model.getContent());
    }

    /**
     * Long-press handler: the author gets the my_comment_menu entries, everyone else comment_menu,
     * which adds a report entry at index 2.
     */
    void commentCntainer(){
        if(model.getContent().getContent().getUser() != null && session.isMe(model.getContent().getContent().getUser().getId())){
            DialogUtil.showMenuDialog(getContext(), R.array.my_comment_menu,myMenuClickListener);
        }else{
            DialogUtil.showMenuDialog(getContext(),R.array.comment_menu,menuClickListener);
        }
    }

    /**
     * Indexes follow the my_comment_menu array order: 0 posts the comment on the EventBus like
     * tweetReply, 1 copies the body's plain text.
     */
    private MenuDialog.OnMenuClick myMenuClickListener = new MenuDialog.OnMenuClick() {
        @Override
        public void onMenuClickChanged(MenuDialog dlg, int idx) {
            switch (idx) {
                case 0:
                    EventBus.getDefault().post(model.getContent());
                    break;
                case 1:
                    parseHtml(model.getContent().getContent().getBody());
                    break;
            }
        }
    };

    /**
     * Same first two entries as myMenuClickListener; index 2 opens the report-reason menu unless
     * checkVisitor stops it.
     */
    private MenuDialog.OnMenuClick menuClickListener = new MenuDialog.OnMenuClick() {
        @Override
        public void onMenuClickChanged(MenuDialog dlg, int idx) {
            switch (idx) {
                case 0:
                    EventBus.getDefault().post(model.getContent());
                    break;
                case 1:
                    parseHtml(model.getContent().getContent().getBody());
                    break;
                case 2:  //举报
                    if(!vistor.checkVisitor(getContext())){
                        showAccureDialog();
                    }
                    break;
            }
        }
    };
    /**
     * The index of the chosen reason is sent as the reason code, cast to short, with an empty
     * extra text; only success shows a toast.
     */
    private void showAccureDialog() {
        MenuDialog dialogView = new MenuDialog(getContext());
        dialogView.setArray(R.array.report_reasons);
        dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dlg, int idx) {
                interestService.tipOff(TBiz.COMMENT, model.getContent().getId(), (short) idx, "", new Callback<Void>() {
                    @Override
                    public void onComplete(Void result) {
                        ToastUtils.show(getContext(), R.string.report_success);
                    }
                });
            }
        });
        dialogView.show();
    }

    /**
     * Turns the HTML into Spanned text; PtCommentItemView_ runs this on a background executor and
     * loadHtml on the main thread.
     */
    void parseHtml(String html) {
        loadHtml(Html.fromHtml(html));
    }

    void loadHtml(Spanned content) {
        // toString drops the markup, so only the plain text reaches the clipboard.
        clipboardManager.setText(content.toString());
        ToastUtils.show(getContext(), R.string.copy_successful);
    }
}
