package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.UserSettingActivity_;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.UserCenterInfoView;
import com.belnevia.msc.qa.activities.QaCategoryQuestionsActivity_;
import com.belnevia.msc.qa.activities.QaInvationActivity_;
import com.belnevia.msc.qa.activities.QaMainListActivity_;
import com.belnevia.msc.qa.activities.QaMyQuestionsActivity_;
import com.belnevia.msc.qa.fragments.QaMainFameHallFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profiles, friends, mentions, the block list and the Q&A board. */
public class PeopleQaJobsTest extends JobTest {

    @Test
    public void aProfileFollowsBlocksReportsAndMessagesAndOnesOwnOpensTheSettings() throws Exception {
        signIn("13800000004");
        // User 4 views user 3, who has no followers yet.
        Activity profile = open("msc://user/3");
        waitFor(profile, "粉丝 0");
        shown(profile, R.id.btn_follow).performClick();
        waitFor(profile, "已关注");
        // Reopening the profile fetches the counts again, which now include the new follower.
        waitFor(open("msc://user/3"), "粉丝 1");

        // The menu opens a dialog, and blocking asks again in a second dialog before it is done.
        shown(profile, R.id.menu_bar_second_go).performClick();
        click(dialog(), "加入黑名单");
        click(dialog(), "确定");
        until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        profile = open("msc://user/3");
        // After the block the reopened profile counts 粉丝 0 again, and the menu now offers 移出黑名单 as
        // its first entry.
        waitFor(profile, "粉丝 0");
        shown(profile, R.id.menu_bar_second_go).performClick();
        assertTrue(texts(dialog()).startsWith("移出黑名单|"));
        // Reporting asks for a reason in a further dialog.
        click(dialog(), "举报");
        click(dialog(), "虚假信息");
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        shown(profile, R.id.btn_chat).performClick();
        assertTrue(next() instanceof ChatActivity_);
        waitFor(open("msc://user/1"), "|校园兼职官方 2015|");

        // On one's own profile, user 4, the same menu slot opens the settings instead of the block
        // and report dialog.
        Activity own = open("msc://user/4");
        waitFor(own, "我的足迹");
        shown(own, R.id.menu_bar_second_go).performClick();
        assertTrue(next() instanceof UserSettingActivity_);
    }

    @Test
    public void aNameSearchFindsAUserToFollowAndTheFollowsListUnfollows() throws Exception {
        signIn("13800000004");
        Activity find = open("msc://user/find");
        // The search screen lists users before any query is typed.
        waitFor(find, "南小北");
        type(find, R.id.et_search, "金陵");
        until(() -> texts(find).contains("金陵商贸招聘") && !texts(find).contains("南小北"));
        // The second query must replace the first query's rows, not add to them.
        type(find, R.id.et_search, "小鹿");
        until(() -> !texts(find).contains("金陵商贸招聘"));
        assertFalse("the second search's rows alone", texts(find).contains("金陵商贸招聘"));
        // Tapping the 小鹿 row as a list item opens that profile.
        row(find, "小鹿", true);
        Activity profile = next();
        waitFor(profile, "粉丝 0");
        View follow = shown(profile, R.id.btn_follow);
        // A profile that comes without counts is followed as one not followed yet.
        View info = follow;
        // Climbs from the button to its enclosing UserCenterInfoView to reach the profile model;
        // the button must lie inside one.
        while (!(info instanceof UserCenterInfoView)) {
            info = (View) info.getParent();
        }
        ((UserCenterInfoView) info).getModel().getContent().getUser().setStat(null);
        follow.performClick();
        waitFor(profile, "已关注");

        Activity own = open("msc://user/4");
        // The own profile now counts one followed user, and its follows list marks the row 已关注.
        waitFor(own, "关注 1");
        shown(own, R.id.tv_follow).performClick();
        Activity follows = next();
        waitFor(follows, "已关注");
        // The row comes from the adapter, so its action button is tapped on that view; the list
        // then shows the row with 关注 again and the own profile counts 关注 0.
        row(follows, "小鹿", false).findViewById(R.id.bt_action).performClick();
        waitFor(follows, "小鹿||关注|");
        waitFor(open("msc://user/4"), "关注 0");
    }

    @Test
    public void aMentionInsertsTheNameAndPutsThePickFirstNextTime() throws Exception {
        signIn("13800000004");
        Activity post = open("msc://tweet/post");
        post.findViewById(R.id.btn_at).performClick();
        Activity at = next();
        waitFor(at, "小鹿");
        // On the first pick 小鹿 is not yet at the top of the list under the @好友 header.
        assertFalse(texts(at).startsWith("@好友||小鹿"));
        row(at, "小鹿", true);
        // Picking finishes the mention screen; its result is handed to the post screen by hand,
        // which inserts the name after @ with a trailing space.
        assertTrue(at.isFinishing());
        shadowOf(post).receiveResult(at.getIntent(), shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        assertEquals("@小鹿 ", text(post, R.id.edit_input));

        post.findViewById(R.id.btn_at).performClick();
        Activity again = next();
        waitFor(again, "南小北");
        // The second time 小鹿 heads the list and appears only once, as indexOf equals lastIndexOf,
        // so the recent pick is not listed twice.
        assertTrue(texts(again), texts(again).startsWith("@好友||小鹿|") && texts(again).indexOf("小鹿") == texts(again).lastIndexOf("小鹿"));
    }

    @Test
    public void unblockingInTheBlockListLeavesItEmpty() throws Exception {
        signIn("13800000004");
        // User 4 blocks user 5 from the profile menu first, so the block list has one entry.
        Activity profile = open("msc://user/5");
        waitFor(profile, "粉丝");
        shown(profile, R.id.menu_bar_second_go).performClick();
        click(dialog(), "加入黑名单");
        click(dialog(), "确定");
        until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity settings = start(UserSettingActivity_.intent(app).get());
        settings.findViewById(R.id.btn_edit_blacklist).performClick();
        Activity bans = next();
        waitFor(bans, "小鹿||移出黑名单|");
        // Unblocking asks for a confirm; the row stays but its button turns to 加入黑名单, and only a
        // fresh opening of the list shows the empty text.
        row(bans, "小鹿", false).findViewById(R.id.banBtn).performClick();
        click(dialog(), "确定");
        waitFor(bans, "小鹿||加入黑名单|");
        settings.findViewById(R.id.btn_edit_blacklist).performClick();
        waitFor(next(), "黑名单中暂无用户");
    }

    @Test
    public void aNonMemberEntersTheQaBoardWithTheCodeAndChoosesTagsOnce() throws Exception {
        signIn("13800000004");
        Activity invite = open("msc://qboard/3");
        assertTrue(invite instanceof QaInvationActivity_);
        // A wrong code keeps the invite screen open, while QA2015 lets user 4 in and goes on to
        // the tag choice.
        type(invite, R.id.inputView, "WRONG1");
        invite.findViewById(R.id.invationClick).performClick();
        run(2000);
        assertFalse(invite.isFinishing());
        type(invite, R.id.inputView, "QA2015");
        invite.findViewById(R.id.invationClick).performClick();
        Activity tags = next();
        waitFor(tags, "求职");
        // Going on with no tag chosen is refused with the qa_choose_tags toast.
        shown(tags, R.id.menu_bar_second_go).performClick();
        assertEquals(app.getString(R.string.qa_choose_tags), ShadowToast.getTextOfLatestToast());
        row(tags, "求职", false).findViewById(R.id.layout_content).performClick();
        shown(tags, R.id.menu_bar_second_go).performClick();
        Activity home = next();
        assertTrue(home instanceof QaMainListActivity_);
        // A new member starts with 0 likes, and the home lists its tabs before the questions.
        waitFor(home, "获得0个赞");
        waitFor(home, "最新|最热|crown 名人堂|学校附近哪家自习室比较安静？");
        // Opening the board link again goes straight to the home.
        assertTrue(open("msc://qboard/3") instanceof QaMainListActivity_);
    }

    @Test
    public void anAskedQuestionWithAnImageIsListed() throws Exception {
        Activity home = qaHome();
        shown(home, R.id.menu_bar_second_go).performClick();
        Activity tags = next();
        waitFor(tags, "求职");
        row(tags, "求职", false).findViewById(R.id.layout_content).performClick();
        Activity ask = next();
        run(500);
        // The title is 25 repeats of two characters plus a question mark, 51 characters, so the
        // counter shows 50 − 51 = -1 and sending is refused with the 50-character toast.
        type(ask, R.id.inputView, "暑假".repeat(25) + "？");
        assertEquals("-1", text(ask, R.id.tv_overstep));
        shown(ask, R.id.menu_bar_second_go).performClick();
        assertEquals("问题标题请控制在50字以内", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        type(ask, R.id.inputView, "暑假去哪里找实习比较靠谱？");
        ((CheckBox) ask.findViewById(R.id.anonymousCheckBox)).setChecked(true);
        type(ask, R.id.editText, "想找和专业相关的。");
        ask.findViewById(R.id.choosePhoto).performClick();
        pickImage(ask);
        // The picked image is uploaded and its address written into the body as a link under the
        // server's /fs/ path, which is the API address with /api swapped for /fs/.
        until(() -> text(ask, R.id.editText).contains("](" + server.getApiUrl().replace("/api", "/fs/")));
        shown(ask, R.id.menu_bar_second_go).performClick();
        until(ask::isFinishing);
        ((PullToRefreshBase<?>) shown(home, R.id.listView)).setRefreshing();
        waitFor(home, "暑假去哪里找实习比较靠谱？|0|求职|");
    }

    @Test
    public void aQuestionIsFollowedAndAnsweredWithAnImage() throws Exception {
        qaHome();
        // qaHome() only signs in and prepares the board; the question is then opened by its link.
        Activity question = open("msc://question/202");
        waitFor(question, "我来回答");
        question.findViewById(R.id.btnFocus).performClick();
        waitFor(question, "已关注");
        question.findViewById(R.id.btnAnswer).performClick();
        Activity answer = next();
        type(answer, R.id.editText, "图书馆四楼最安静。");
        answer.findViewById(R.id.choosePhoto).performClick();
        pickImage(answer);
        // The body gains an image mark, ![, once the upload finishes.
        until(() -> text(answer, R.id.editText).contains("!["));
        shown(answer, R.id.menu_bar_second_go).performClick();
        until(answer::isFinishing);
        // The answer screen's result is delivered by hand so the question screen shows the new
        // answer.
        shadowOf(question).receiveResult(answer.getIntent(), shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        // the row shows the answer's text, its image as a mark
        waitFor(question, "|[图片] 图书馆四楼最安静。|");
        // The action button turns to 修改回答 once the user has answered.
        waitFor(question, "修改回答");
    }

    @Test
    public void anAnswerIsLikedCommentedAndFavouritedIntoMyFavourites() throws Exception {
        signIn("13800000005");
        Activity question = open("msc://question/201");
        waitFor(question, "安排在周末");
        // The meta part of the answer row opens the answer screen.
        row(question, "安排在周末", false).findViewById(R.id.replyMetaView).performClick();
        Activity answer = next();
        waitFor(answer, "0条评论");
        answer.findViewById(R.id.buttonGoodClick).performClick();
        // The like raises the count to 1 while comments stay at 0.
        waitFor(answer, "|1|0条评论|");
        answer.findViewById(R.id.buttonCommentClick).performClick();
        Activity reply = next();
        type(reply, R.id.edit_input, "说得对，谢谢！");
        shown(reply, R.id.menu_bar_second_go).performClick();
        until(reply::isFinishing);
        // The reply screen's result is delivered by hand; the answer then shows the comment and
        // 1条评论.
        shadowOf(answer).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitFor(answer, "说得对，谢谢！");
        assertTrue(texts(answer).contains("1条评论"));
        answer.findViewById(R.id.buttonCollectClick).performClick();
        waitFor(answer, app.getString(R.string.toggle_interest_cancel));
        Activity favourites = open("msc://user/fav");
        ((android.support.v4.view.ViewPager) favourites.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(favourites, "安排在周末就好");
    }

    @Test
    public void tagsFamousUsersAndMyQuestionsListTheirQuestions() throws Exception {
        Activity home = qaHome();
        // Tapping a row's tag opens that tag's question list with its counts and sort tabs.
        row(home, "大一", false).findViewById(R.id.tagsView).performClick();
        Activity tag = next();
        assertTrue(tag instanceof QaCategoryQuestionsActivity_);
        waitFor(tag, "2个问题|1个回答|最热|最新|大一就去做兼职会影响学习吗？");

        Fragment hall = null;
        // Keeps the last QaMainFameHallFragment among the home's fragments; hall stays null if
        // none is attached.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            hall = f instanceof QaMainFameHallFragment ? f : hall;
        }
        // rowIn searches the hall fragment's own view rather than the whole screen, whose first
        // list may be another one.
        rowIn(hall.getView(), "南小北").findViewById(R.id.qa_item_fame_con).performClick();
        Activity fame = next();
        waitFor(fame, "南小北|擅长：学习、求职|回答共获得0个赞|");
        waitFor(fame, "大一就去做兼职会影响学习吗？");

        Activity mine = start(QaMyQuestionsActivity_.intent(app).get());
        waitFor(mine, "我的提问|我的回答|我的关注|暂无数据|大一就去做兼职会影响学习吗？");
    }

    // ---- helpers ----

    /** The Q&A board home for user 3, a member who chose the interest tags before. */
    private Activity qaHome() throws Exception {
        signIn("13800000003");
        AppUtils.saveObjectToFile(app, true, "3");
        Activity home = open("msc://qboard/3");
        // The home counts as loaded once the 大一 tag shows.
        waitFor(home, "大一");
        return home;
    }

    /** Opens the link as Android does and follows the dispatchers to the screen it shows. */
    private Activity open(String link) throws Exception {
        Activity screen = start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Screens that finish as soon as they start only pass the link on, so each is replaced by
        // the screen it started until one stays open.
        while (screen.isFinishing()) {
            screen = next();
        }
        return screen;
    }

    /**
     * Answers the album choice in the latest dialog with a real 40 by 40 JPEG in the cache
     * directory, delivered as RESULT_OK with the file's Uri against the picker intent the choice
     * started. The stream is closed before the result goes back, so the file is complete when the
     * screen reads it.
     */
    private void pickImage(Activity host) throws Exception {
        click(dialog(), "从相册选择");
        File image = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static View dialog() {
        // The view tree of the most recently shown dialog, so dialogs can be read and tapped like
        // screens.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void waitFor(Activity screen, String text) throws InterruptedException {
        until(() -> texts(screen).contains(text));
        // If until() returns without the text, this assert fails with the screen's full text as
        // its message.
        assertTrue(texts(screen), texts(screen).contains(text));
    }

    /** The first shown view with the id. */
    private static View shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first in child order; a view that is INVISIBLE or GONE is skipped with its whole
     * subtree, so a hidden view with the id is passed over even when it comes first. Returns null
     * when no shown view matches.
     */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the first visible AdapterView by the same depth-first rule as shown(), without looking
     * inside it; returns null when there is none.
     */
    private static AdapterView<?> list(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the screen's first list showing text; with itemClick, tapped as a list item. */
    private static View row(Activity screen, String text, boolean itemClick) {
        // The screen must hold a visible list. Rows are made fresh with getView(i, null, list)
        // instead of read from the screen, so rows out of sight are found too; the first match
        // wins, and with itemClick that fresh row goes to performItemClick with the adapter's id.
        AdapterView<?> list = list(screen.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                if (itemClick) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(screen));
    }

    /**
     * Same search as row(), started from any view such as a fragment's, and it never clicks.
     */
    private static View rowIn(View root, String text) {
        AdapterView<?> list = list(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(root));
    }

    /** Storage mounted, and the app running (its main screen marks the process alive), so links open directly. */
    @org.junit.Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs("DefaultPrefs").edit().putBoolean("isKilled", false).commit();
    }
}
