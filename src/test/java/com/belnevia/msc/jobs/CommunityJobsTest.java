package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyDynamicActivity_;
import com.belnevia.msc.utils.Visitor_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 32-39: boards, tweets, topics, subjects, events, votes and feeds, from a signed-in start. */
public class CommunityJobsTest extends JobTest {

    /**
     * The app's singletons outlive a test: the visitor check is built afresh on this test's session,
     * and as the others keep the first test's server address, every test serves on the first port.
     */
    private static int port;

    @Before
    public void samePortAndSignIn() throws Exception {
        if (port == 0) {
            port = server.getPort();
        } else {
            server.stop();
            server.start(port);
            prefs("api_config").edit().putString("apiUrl", server.getApiUrl()).commit();
        }
        Field visitor = Visitor_.class.getDeclaredField("instance_");
        visitor.setAccessible(true);
        visitor.set(null, null);
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        settle();
    }


    /** The phone's photo gallery: the MediaStore images of one album, "Camera". */
    public static class Gallery extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("thumbnails")) {
                return new MatrixCursor(new String[] {"_data"});
            }
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    row[k] = "_id".equals(projection[k]) ? (Object) (i + 1L) : "_data".equals(projection[k]) ? PATHS.get(i) : "Camera";
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs in as seed user 3, 4 or 5 (the splash has fetched the app config), then shows the main tabs. */

    private void login(int user) throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        ((TextView) login.findViewById(R.id.accountView)).setText("1380000000" + user);
        ((TextView) login.findViewById(R.id.passwordView)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        until(login::isFinishing);
        start(MscLauncherActivity_.intent(app).get());
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Opens a link as Android does, following the dispatchers to the screen it shows. */
    private Activity link(String uri) throws Exception {
        Activity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        while (a.isFinishing()) {
            a = next();
        }
        settle();
        return a;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            run(100);
            Thread.sleep(20);
        }
    }

    private static void back(Activity caller, Activity callee) throws Exception {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    private static void send(Activity a) throws Exception {
        ((BaseActivity) a).getTitleBar().findViewById(R.id.menu_bar_second_go).performClick();
        settle();
    }

    @Test
    public void boardTabShowsBestsAndABoardItsHeader() throws Exception {
        login(3);
        assertTrue(texts(link("msc://tab/sns")).contains("樱花季摄影合集"));
        String board = texts(link("msc://board/1"));
        assertTrue(board, board.contains("校园生活") && board.contains("第一次发传单") && !board.contains("出一辆九成新自行车"));
    }

    @Test
    public void tweetWithTopicMentionAndPhotosReachesTheBoard() throws Exception {
        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getExternalFilesDir(null), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.PATHS.add(photo.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(4);
        Activity board = link("msc://board/1");
        send(board);
        Activity post = next();
        post.findViewById(R.id.btn_topic).performClick();
        Activity topic = next();
        ((TextView) topic.findViewById(R.id.et_topic)).setText("毕业季");
        topic.findViewById(R.id.bt_create).performClick();
        back(post, topic);
        post.findViewById(R.id.btn_at).performClick();
        Activity at = next();
        settle();
        ListView friends = ((PullToRefreshListView) at.findViewById(R.id.listview)).getRefreshableView();
        friends.performItemClick(null, friends.getHeaderViewsCount() + 2, 0);
        back(post, at);
        ((EditText) post.findViewById(R.id.edit_input)).append("樱花真美");
        ViewGroup atts = post.findViewById(R.id.atts_view);
        View add = atts.getChildAt(0);
        while (!add.hasOnClickListeners()) {
            add = ((ViewGroup) add).getChildAt(0);
        }
        add.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Activity albums = next();
        ((ListView) albums.findViewById(R.id.lv_dir)).performItemClick(null, 0, 0);
        Activity picker = next();
        GridView grid = picker.findViewById(R.id.gridView);
        until(() -> grid.getAdapter() != null);
        for (int i = 0; i < 2; i++) {
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            cell.getChildAt(cell.getChildCount() - 1).performClick();
        }
        send(picker);
        back(albums, picker);
        back(post, albums);
        assertEquals("#毕业季#@南小北 樱花真美", ((EditText) post.findViewById(R.id.edit_input)).getText().toString());
        send(post);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("2"));
        assertEquals("action_post_tweet", shadowOf(app).getBroadcastIntents().get(0).getAction());
        back(board, post);
        String latest = texts(board);
        assertTrue(latest, latest.indexOf("阿杰") < latest.indexOf("小鹿"));
    }

    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tweetIsLikedAndAReplyShows() throws Exception {
        login(4);
        assertTrue(texts(link("msc://tweet")).contains("出一辆九成新自行车"));
        Activity detail = link("msc://tweet/102");
        detail.findViewById(R.id.tweetMenuGood).performClick();
        settle();
        detail.findViewById(R.id.tweetMenuComment).performClick();
        Activity reply = next();
        ((TextView) reply.findViewById(R.id.edit_input)).setText("拍得真好");
        send(reply);
        back(detail, reply);
        assertTrue(texts(detail).contains("1条评论"));
        String again = texts(link("msc://tweet/102/comment"));
        assertTrue(again, again.contains("拍得真好") && again.contains("|1|1|"));
    }

    @Test
    public void topicShowsItsHeaderAndTweets() throws Exception {
        login(3);
        String topic = texts(link("msc://topic/毕业季"));
        assertTrue(topic, topic.contains("1条动态") && topic.contains("图书馆门口的樱花开了"));
    }

    @Test
    public void subjectsListAndACommentLinkKeepsTheId() throws Exception {
        login(3);
        assertTrue(texts(link("msc://post")).contains("兼职防骗指南"));
        Activity subject = link("msc://post/301/comment");
        subject.findViewById(R.id.commentContainer).performClick();
        assertEquals(301L, next().getIntent().getLongExtra("bizId", 0));
    }

    @Test
    public void eventsFilterByToday() throws Exception {
        login(3);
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
        login(3);
        Activity event = link("msc://activity/1/vote");
        ViewGroup choices = event.findViewById(R.id.selectView);
        for (int i = 0; i < 3; i++) {
            ((CompoundButton) choices.getChildAt(i)).setChecked(true);
        }
        assertEquals("最多可选2项", ShadowToast.getTextOfLatestToast());
        event.findViewById(R.id.movementVote).performClick();
        settle();
        String result = texts(event);
        assertTrue(result, result.contains("一号选手、二号选手") && result.contains("50% · 1票") && result.contains("0% · 0票"));
    }

    @Test
    public void friendsFeedAndOwnFeedShowOwnTweets() throws Exception {
        login(3);
        assertTrue(texts(link("msc://feed/friend")).contains("图书馆门口的樱花开了"));
        assertTrue(texts(start(MyDynamicActivity_.intent(app).get())).contains("图书馆门口的樱花开了"));
        assertTrue(texts(link("msc://feed/withme")).contains("暂无与我相关的消息"));
    }
}
