package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyDynamicActivity_;
import com.belnevia.msc.customitemview.TweetCommentView;
import com.belnevia.msc.customitemview.TweetCommentView_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.SelectView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Boards, tweets, topics, subjects, events, votes and feeds, from a signed-in start. */
public class CommunityJobsTest extends JobTest {

    /**
     * The app's singletons outlive a test: the visitor check is built afresh on this test's session,
     * and as the others keep the first test's server address, every test serves on the first port.
     */
    private static int port;

    /**
     * Runs before each test. It pins the server's port, rebuilds the visitor check and starts the
     * app from its launcher, so that every test begins from the same signed-out start.
     */
    @Before
    public void samePortAndSignIn() throws Exception {
        // A zero port means no test has run yet, so the server's own port is kept. Later tests
        // stop the server and start it again on that same port.
        if (port == 0) {
            port = server.getPort();
        } else {
            server.stop();
            server.start(port);
            // commit writes the preference before returning, so the launcher started below already
            // reads the restarted server's address.
            prefs("api_config").edit().putString("apiUrl", server.getApiUrl()).commit();
        }
        // instance_ is a static field, so it is set on a null target. setAccessible lets the test
        // write it even though it is not public.
        Field visitor = Visitor_.class.getDeclaredField("instance_");
        visitor.setAccessible(true);
        visitor.set(null, null);
        // This is the same intent a home-screen launcher sends, limited to this app's package.
        // settle then lets the splash finish its start-up work.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        settle();
    }

    /** Signs in as seed user 3, 4 or 5 (the splash has fetched the app config), then shows the main tabs. */
    private void home(int user) throws Exception {
        // The user number is appended to the phone prefix, so home(4) signs in as 13800000004.
        signIn("1380000000" + user);
        start(MscLauncherActivity_.intent(app).get());
        settle();
        // This empties Robolectric's record of activities started while landing on the tabs, so
        // the screens a test opens afterwards are not preceded by these.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The screen a started by way of the dispatchers that closed at once. */
    private Activity shown(Activity a) throws Exception {
        // A dispatcher screen finishes itself at once, so the loop keeps taking the next started
        // screen until it reaches one that stays open.
        while (a.isFinishing()) {
            a = next();
        }
        settle();
        return a;
    }

    /** Whether the screen comes to show text (a row renders its body off the main thread once). */
    private static boolean shows(Activity screen, String text) throws Exception {
        // The text is checked again after waiting, so the caller gets a plain boolean to assert
        // on.
        until(() -> texts(screen).contains(text));
        return texts(screen).contains(text);
    }

    /** Returns to screen as Android does when the screen above it closes. */
    private static void restart(Activity screen) throws Exception {
        // This calls the screen's onRestart directly through a fresh Instrumentation.
        new Instrumentation().callActivityOnRestart(screen);
        settle();
    }

    /**
     * Taps the second title-bar button. On a board this opens the composer, and on a composer or
     * reply screen it submits.
     */
    private static void send(Activity a) throws Exception {
        ((BaseActivity) a).getTitleBar().findViewById(R.id.menu_bar_second_go).performClick();
        settle();
    }

    /**
     * Unwraps the pull-to-refresh view to reach its inner ListView, whose adapter and header count
     * the tests use.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The row of list (built as the list shows it) whose texts hold text. */
    private static View row(ListView list, String text) {
        // Each row is built with a null convertView, so it holds only its own data. If no row
        // matches, the error lists the whole list's texts to show what was there.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Taps choice in the dialog shown last. */
    private static void choose(String choice) throws Exception {
        // Finds the choice by its text inside the latest dialog's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        settle();
    }

    @Test
    public void boardTabShowsBestsAndABoardItsHeader() throws Exception {
        // Seed user 3 should see the best items on the community tab. Board 1 should show its
        // header text and its posts, but not the name of user 4.
        home(3);
        assertTrue(texts(link("msc://tab/sns")).contains("樱花季摄影合集"));
        Activity board = link("msc://board/1");
        assertTrue(shows(board, "第一次发传单"));
        assertTrue(texts(board), texts(board).contains("校园生活") && !texts(board).contains("阿杰"));
    }

    /**
     * User 4 creates the topic and picks a friend before typing. The composer should then read
     * topic, mention, then the typed text, as in the expected string.
     */
    @Test
    public void tweetWithTopicAndMentionReachesTheBoard() throws Exception {
        home(4);
        Activity board = link("msc://board/1");
        send(board);
        Activity post = next();
        post.findViewById(R.id.btn_topic).performClick();
        Activity topic = next();
        ((TextView) topic.findViewById(R.id.et_topic)).setText("毕业季");
        topic.findViewById(R.id.bt_create).performClick();
        back(post, topic);
        settle();
        post.findViewById(R.id.btn_at).performClick();
        Activity at = next();
        settle();
        ListView friends = ((PullToRefreshListView) at.findViewById(R.id.listview)).getRefreshableView();
        // Adding the header count makes this the third friend row, whatever headers the list has.
        friends.performItemClick(null, friends.getHeaderViewsCount() + 2, 0);
        back(post, at);
        settle();
        ((EditText) post.findViewById(R.id.edit_input)).append("樱花真美");
        assertEquals("#毕业季#@南小北 樱花真美", ((EditText) post.findViewById(R.id.edit_input)).getText().toString());
        send(post);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("2"));
        // The board learns of the new tweet through this broadcast, and it must be the first one
        // sent.
        assertEquals("action_post_tweet", shadowOf(app).getBroadcastIntents().get(0).getAction());
        back(board, post);
        settle();
        String latest = texts(board);
        // User 4 (阿杰) posted last, so after returning to the board that name must come before 小鹿
        // in the list.
        assertTrue(latest, latest.indexOf("阿杰") < latest.indexOf("小鹿"));
    }

    /**
     * User 4 likes, favours, reports and comments on a tweet by 南小北. The test then deletes one of
     * its own tweets and checks that the list drops it.
     */
    @Test
    public void tweetsAreLikedFavouredRepliedReportedAndOwnOnesDeleted() throws Exception {
        home(4);
        Activity tweets = link("msc://tweet");
        click(row(list(tweets, R.id.tweetListView), "南小北"), "南小北");
        Activity detail = shown(next());
        detail.findViewById(R.id.tweetMenuGood).performClick();
        settle();
        detail.findViewById(R.id.tweetMenuMore).performClick();
        choose("收藏");
        // Each menu action is confirmed by the text of its latest toast.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tweetMenuMore).performClick();
        choose("举报");
        choose("虚假信息");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tweetMenuComment).performClick();
        Activity reply = next();
        ((TextView) reply.findViewById(R.id.edit_input)).setText("拍得真好");
        send(reply);
        back(detail, reply);
        settle();
        assertTrue(texts(detail).contains("1条评论"));
        // Reopening tweet 102's comment page should show the new comment, with the like and
        // comment counts now each at one.
        Activity again = link("msc://tweet/102/comment");
        assertTrue(texts(again), shows(again, "拍得真好") && texts(again).contains("|赞|1|回复|1|"));
        // a comment that comes without its author is replied to all the same
        View comment = row(list(again, R.id.postDetailList), "拍得真好");
        ((TweetCommentView) comment).getModel().getContent().getContent().setUser(null);
        comment.findViewById(R.id.tweetReply).performClick();
        // The reply still opens the composer on a comment, even though the comment's user has been
        // cleared above.
        assertEquals(TBiz.COMMENT, next().getIntent().getSerializableExtra("tBiz"));
        again.findViewById(R.id.tweetMenuMore).performClick();
        // The tweet was favoured earlier, so the menu now offers to remove the favourite first.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("取消收藏|复制|举报|"));
        click(row(list(tweets, R.id.tweetListView), "阿杰"), "阿杰");
        Activity own = shown(next());
        own.findViewById(R.id.tweetMenuMore).performClick();
        choose("删除");
        // The first tap picks the menu item and the second confirms it in the dialog that follows.
        choose("删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(own.isFinishing());
        // Once the detail screen has finished, the tweets list comes back through onRestart and
        // must no longer show user 4's tweet.
        restart(tweets);
        assertTrue(shows(tweets, "图书馆门口的樱花开了"));
        assertFalse(texts(tweets), texts(tweets).contains("阿杰"));
    }

    @Test
    public void aRowReusedBeforeItsTextIsParsedShowsAndKeepsEachTweetsAndCommentsOwnText() throws Exception {
        // Users 4 and 5 comment on tweet 102 first, so its comment list has more than one row to
        // reuse.
        new TCommentService.Client(as("13800000004", "TCommentService")).postComment(TBiz.TWEET, 102L, "拍得真好", null);
        new TCommentService.Client(as("13800000005", "TCommentService")).postComment(TBiz.TWEET, 102L, "想去", null);
        home(4);
        reuseRow(list(link("msc://tweet"), R.id.tweetListView), TweetView_.class);
        reuseRow(list(link("msc://tweet/102/comment"), R.id.postDetailList), TweetCommentView_.class);
    }

    @Test
    public void aSingleChoiceListSetAgainChecksTheChoiceTappedInIt() {
        // The same list is set twice, with a tap on the first choice after each set. The second
        // tap must check the rebuilt choice, leaving index 0 as the only selection.
        SelectView choices = new SelectView(app);
        choices.setChoiceList(java.util.Arrays.asList("一号选手", "二号选手"));
        choices.getChildAt(0).performClick();
        choices.setChoiceList(java.util.Arrays.asList("一号选手", "二号选手"));
        choices.getChildAt(0).performClick();
        assertTrue(((CompoundButton) choices.getChildAt(0)).isChecked());
        assertEquals("[0]", choices.getSelectedIndex().toString());
    }

    @Test
    public void topicShowsItsHeaderAndTweets() throws Exception {
        home(3);
        Activity topic = link("msc://topic/毕业季");
        // The topic header shows how many tweets it has, one at first.
        assertTrue(texts(topic), shows(topic, "图书馆门口的樱花开了") && texts(topic).contains("1条动态") && texts(topic).contains("#毕业季#|"));
        // a tweet posted from the topic's page lands in the topic
        topic.findViewById(R.id.btn_post_tweet).performClick();
        Activity post = next();
        ((EditText) post.findViewById(R.id.edit_input)).append("毕业照拍好了");
        // A composer opened from a topic starts out with that topic's tag.
        assertEquals("#毕业季#毕业照拍好了", ((EditText) post.findViewById(R.id.edit_input)).getText().toString());
        send(post);
        back(topic, post);
        assertTrue(texts(topic), shows(topic, "毕业照拍好了"));
        Activity again = link("msc://topic/毕业季");
        // The reopened topic counts the new tweet, giving two.
        assertTrue(texts(again), shows(again, "毕业照拍好了") && texts(again).contains("2条动态"));
    }

    @Test
    public void subjectShowsItsPageThenCommentsAndAReplyAndOpensFromLinks() throws Exception {
        home(3);
        Activity subjects = link("msc://post");
        click(row(list(subjects, R.id.lvMessage), "兼职防骗指南"), "兼职防骗指南");
        Activity subject = next();
        settle();
        ListView comments = list(subject, R.id.lvMessage);
        // The subject's page sits in a WebView in the first adapter row.
        WebView web = comments.getAdapter().getView(0, null, comments).findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The test fetches the page's URL from the server directly, so its title and body can be
        // checked even though the shadow web view loads nothing.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<title>兼职防骗指南</title>") && page.contains("不交任何押金"));
        }
        // Robolectric's web view loads nothing: the page was fetched above, so its load ends here.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        settle();
        // Until the page finishes loading, the comment count text is not checked. Here, before the
        // reply, it must read zero.
        assertTrue(texts(subject), texts(subject).contains("0条评论"));
        subject.findViewById(R.id.commentContainer).performClick();
        Activity reply = next();
        ((TextView) reply.findViewById(R.id.edit_input)).setText("说得对");
        send(reply);
        back(subject, reply);
        settle();
        assertTrue(texts(subject), texts(subject).contains("1条评论") && shows(subject, "说得对"));
        // Swapping /301 for /302 gives another subject on the same server. The web view should
        // load it in place.
        String other = url.replace("/301", "/302");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        // A subject link on another host opens a new subject screen instead. That screen's web
        // view must load the same server URL, the one with /302.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/p/post/302");
        Activity linked = next();
        ListView rows = list(linked, R.id.lvMessage);
        WebView shown = rows.getAdapter().getView(0, null, rows).findViewById(R.id.webView);
        assertEquals(other, shadowOf(shown).getLastLoadedUrl());
        link("msc://post/301/comment").findViewById(R.id.commentContainer).performClick();
        // Tapping the comment box of subject 301 opens the reply screen with 301 as its bizId.
        assertEquals(301L, next().getIntent().getLongExtra("bizId", 0));
    }

    @Test
    public void eventsFilterByToday() throws Exception {
        home(3);
        Activity list = link("msc://activity");
        assertTrue(texts(list).contains("春季招聘会"));
        ((BaseActivity) list).getTitleBar().findViewById(R.id.title_name).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rb_today).performClick();
        settle();
        assertTrue(texts(list).contains("校园十佳歌手大赛"));
        assertFalse(texts(list).contains("春季招聘会"));
    }

    @Test
    public void voteKeepsTheLimitAndShowsCounts() throws Exception {
        home(3);
        Activity event = link("msc://activity/1/vote");
        ViewGroup choices = event.findViewById(R.id.selectView);
        // Checking a third choice breaks the two-choice limit, so a toast names the limit. The
        // results stay hidden until the user votes.
        for (int i = 0; i < 3; i++) {
            ((CompoundButton) choices.getChildAt(i)).setChecked(true);
        }
        assertEquals("最多可选2项", ShadowToast.getTextOfLatestToast());
        assertFalse(event.findViewById(R.id.movementVoteResult).isShown());
        event.findViewById(R.id.movementVote).performClick();
        settle();
        assertEquals("投票成功，积分+2", ShadowToast.getTextOfLatestToast());
        String result = texts(event);
        // Each of the two picked players gets one of the two votes cast: 1 of 2 is 50% · 1票. The
        // unpicked one shows 0% · 0票.
        assertTrue(result, result.contains("一号选手、二号选手") && result.contains("50% · 1票") && result.contains("0% · 0票"));
        // After voting, the choices and the vote button are no longer shown.
        assertFalse(choices.isShown() || event.findViewById(R.id.movementVote).isShown());
    }

    @Test
    public void feedsShowFriendsOwnAndWhatOthersDidToMe() throws Exception {
        home(3);
        // User 3's own tweet appears both in the friends feed and on the own-dynamics screen.
        assertTrue(shows(link("msc://feed/friend"), "图书馆门口的樱花开了"));
        assertTrue(shows(start(MyDynamicActivity_.intent(app).get()), "图书馆门口的樱花开了"));
        // Here user 4 comments on tweet 102, then posts a mention of 南小北, and then user 5 likes
        // the tweet.
        new TCommentService.Client(as("13800000004", "TCommentService")).postComment(TBiz.TWEET, 102L, "拍得真好", null);
        new TTweetService.Client(as("13800000004", "TTweetService")).postTweet("@南小北 周末一起去拍樱花", null, null, 1L);
        new TInterestService.Client(as("13800000005", "TInterestService")).toggleLike(TBiz.TWEET, 102L);
        Activity withMe = link("msc://feed/withme");
        // This only waits for the rows. The order is checked on the joined texts below.
        shows(withMe, "拍得真好");
        String rows = texts(withMe);
        int like = rows.indexOf("小鹿|南京师范大学|刚刚|赞了你|#毕业季#"), mention = rows.indexOf("阿杰|东南大学|刚刚|@南小北 周末一起去拍樱花|回复|");
        // The rows come out newest first: the like, then the mention, then the comment, which is
        // the reverse of the order the actions were taken.
        assertTrue(rows, 0 < like && like < mention && mention < rows.indexOf("阿杰|东南大学|刚刚|拍得真好|#毕业季#"));
        // With these three rows the list must offer no further page.
        assertFalse(((PullToRefreshListView) withMe.findViewById(R.id.category_pull_to_refresh_listview)).hasMore());
    }
}
