/*
 * Drives the message centre end to end under Robolectric: the message tab and its unread marks,
 * the private inbox and one-to-one chat, feedback, and group chats with their notices, muting and
 * dismissal. Tests prepare data as other accounts through Thrift clients from msgs and chat, sign
 * in, start screens directly or by link, and reach later screens with follow(). Incoming traffic
 * comes from push payloads handed to MscPushReceiver and from messages sent through an IM client
 * as another member. Results are checked on screen, in prefs and notifications, and on the server.
 * speak() and photo() make the media, and download() compares their bytes with what the server
 * stores.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.AtFriendActivity;
import com.belnevia.msc.activities.ChatActivity;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.FeedbackActivity_;
import com.belnevia.msc.activities.GroupAnnouncementActivity;
import com.belnevia.msc.activities.GroupMembersActivity;
import com.belnevia.msc.activities.GroupMsgDetailActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.PrivateMsgActivity;
import com.belnevia.msc.activities.PublishGroupAnnouncementActivity;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.message.LeftItemView_;
import com.belnevia.msc.customitemview.message.OptionView;
import com.belnevia.msc.groupchat.ConversationStats;
import com.belnevia.msc.groupchat.GroupChatActivity;
import com.belnevia.msc.groupchat.GroupChatActivity_;
import com.belnevia.msc.groupchat.GroupListActivity;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.push.MscPushReceiver;
import com.belnevia.msc.soundrecorder.Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The message centre, the private inbox and chat, feedback, group chats and their management. */
public class MessagingJobsTest extends JobTest {

    /**
     * Before the user signs in, another account sends a private message, comments on tweet 102 and
     * posts a mention, and the push then sets hasUnread. The message tab's right drawable is the
     * red point: it is present before the tab is opened and gone after, with hasUnread cleared.
     * Rows are matched on joined texts, for example a private count of 1 and a count of 2 for the
     * comment plus the mention.
     */
    @Test
    public void theMessageTabShowsTheInboxesAndThePushedFlagUntilOpened() throws Exception {
        msgs("13800000004").sendMsg(3L, "周六一起去面试吗", null);
        new TCommentService.Client(as("13800000004", "TCommentService")).postComment(TBiz.TWEET, 102L, "拍得真好", null);
        new TTweetService.Client(as("13800000004", "TTweetService")).postTweet("@南小北 周末一起去拍樱花", null, null, 1L);
        signIn("13800000003");
        push("{\"service\":7,\"p\":{\"r\":\"msg\"}}");
        assertTrue(prefs("DefaultPrefs").getBoolean("hasUnread", false));
        Activity main = start(MscLauncherActivity_.intent(app).get());
        TextView tab = tab(main, "消息");
        assertNotNull("red point", tab.getCompoundDrawables()[2]);

        tab.performClick();
        until(() -> texts(main).contains("阿杰|1|"));
        assertFalse(prefs("DefaultPrefs").getBoolean("hasUnread", true));
        assertNull(tab.getCompoundDrawables()[2]);
        assertTrue(texts(main), texts(main).contains("私信|周六一起去面试吗|"));
        until(() -> texts(main).contains("回复、@和赞|2|"));
        assertTrue(texts(main), texts(main).contains("回复、@和赞|2|@南小北 周末一起去拍樱花|"));
        // The private row opens the inbox, and follow skips any other screens started first.
        tap(main, "私信");
        PrivateMsgActivity inbox = follow(PrivateMsgActivity.class);
        until(() -> texts(inbox).contains("阿杰"));
    }

    /**
     * A long press deletes only the viewer's copy: afterwards the user's inbox on the server is
     * empty while the sender's still holds the message. The right action then opens the friend
     * picker in CHAT mode.
     */
    @Test
    public void theInboxDeletesAConversationOnLongPressAndPlusPicksAFriendToChat() throws Exception {
        msgs("13800000004").sendMsg(3L, "在吗", null);
        signIn("13800000003");
        PrivateMsgActivity inbox = (PrivateMsgActivity) start(
                com.belnevia.msc.activities.PrivateMsgActivity_.intent(app).type(TMsgType.PRIV).get());
        until(() -> texts(inbox).contains("阿杰|"));
        row(inbox, "阿杰").findViewById(R.id.view_layout_item).performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(msgs("13800000003").getLatestMsgs(0L, 20, TMsgType.PRIV).getItems().isEmpty());
        assertTrue("the other side keeps it", !msgs("13800000004").getLatestMsgs(0L, 20, TMsgType.PRIV).getItems().isEmpty());

        inbox.onRightActionChanged();
        AtFriendActivity pick = follow(AtFriendActivity.class);
        assertEquals(AtFriendActivity.OptionType.CHAT, pick.getIntent().getSerializableExtra("optionType"));
    }

    /**
     * Sends a text, a voice note and a photo, and checks each as the other account sees it on the
     * server. last(other, 3L) reads the newest message between the two accounts.
     */
    @Test
    public void aChatSendsTextAVoiceNoteAndAPhotoAndGetsTheOtherSidesOnPush() throws Exception {
        TMsgService.Client other = msgs("13800000004");
        other.sendMsg(3L, "你好", null);
        signIn("13800000003");
        PrivateMsgActivity inbox = (PrivateMsgActivity) start(
                com.belnevia.msc.activities.PrivateMsgActivity_.intent(app).type(TMsgType.PRIV).get());
        until(() -> texts(inbox).contains("阿杰|"));
        tap(inbox, "阿杰");
        ChatActivity chat = follow(ChatActivity.class);
        until(() -> texts(chat).contains("你好|"));

        type(chat, R.id.et_message, "在的，什么事");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        until(() -> "在的，什么事".equals(last(other, 3L).getBody()));
        assertEquals(texts(chat), "在的，什么事", last(other, 3L).getBody());

        byte[] voice = speak(chat);
        // speak() holds the button just over a second, so the list shows a duration of 1″.
        assertTrue("a voice note of 1 s is listed", texts(chat).contains("1″|"));
        until(() -> last(other, 3L).getFile() != null);
        assertEquals(TFileType.AUDIO, last(other, 3L).getFile().getType());
        // The downloaded audio must match, byte for byte, what speak() wrote.
        assertArrayEquals(voice, download(last(other, 3L).getFile().getUrl()));

        chat.findViewById(R.id.rightOptionBtn).performClick();
        run(100);
        ((OptionView) chat.findViewById(R.id.chatOptionView)).getPicBtn().performClick();
        // The photo picker's result is handed back by hand as a file Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The photo just sent is the adapter's last item. Status 0 is what marks it sent here,
        // with the row's image visible and its progress bar hidden.
        int n = list.getAdapter().getCount() - 1;
        SimpleItemEntity<?> sent = (SimpleItemEntity<?>) list.getAdapter().getItem(n);
        until(() -> sent.getStatus() == 0);
        View row = list.getAdapter().getView(n, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.contentImageView).getVisibility());
        assertEquals("sent", View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        assertEquals(TFileType.IMAGE, last(other, 3L).getFile().getType());
        // The thumbnail URL points to a local file, and its bytes must equal the uploaded file's,
        // so the upload sends that same file.
        String shown = ((TMsg) sent.getContent()).getFile().getThumbUrl();
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()),
                download(last(other, 3L).getFile().getUrl()));

        other.sendMsg(3L, "明天的兼职还缺人", null);
        // ActivityManager is made to report the chat as the top task before the push arrives, the
        // state in which the open chat is expected to fetch the new message itself.
        foreground(chat);
        push("{\"service\":2,\"alert\":\"阿杰发来私信\",\"url\":\"msc://user/4\"}");
        until(() -> texts(chat).contains("明天的兼职还缺人|"));
        assertTrue(texts(chat).contains("明天的兼职还缺人|"));

        reuseRow(list, LeftItemView_.class);
    }

    /**
     * The API URL is pointed at the /fs path, where no API answers, so the fetch the push triggers
     * fails. After the URL is restored, the next push must still bring the new message. Then, with
     * the server stopped, a photo send ends in status 2. Once the server restarts on the same
     * port, the row's fail button and the retry choice must upload the photo and reach status 0.
     */
    @Test
    public void aChatFetchesAgainAfterAFailedFetchAndAPhotoWhoseUploadFailedIsUploadedOnRetry() throws Exception {
        msgs("13800000004").sendMsg(3L, "你好", null);
        signIn("13800000003");
        ChatActivity chat = (ChatActivity) start(ChatActivity_.intent(app).userId(4L).get());
        until(() -> texts(chat).contains("你好|"));
        foreground(chat);
        String api = server.getApiUrl();
        prefs("api_config").edit().putString("apiUrl", api.replace("/api", "/fs")).commit(); // no api there
        push("{\"service\":2,\"alert\":\"阿杰发来私信\",\"url\":\"msc://user/4\"}");
        run(500);
        prefs("api_config").edit().putString("apiUrl", api).commit();
        msgs("13800000004").sendMsg(3L, "明天的兼职还缺人", null);
        push("{\"service\":2,\"alert\":\"阿杰发来私信\",\"url\":\"msc://user/4\"}");
        until(() -> texts(chat).contains("明天的兼职还缺人|"));
        assertTrue(texts(chat), texts(chat).contains("明天的兼职还缺人|"));

        int port = server.getPort();
        server.stop();
        chat.findViewById(R.id.rightOptionBtn).performClick();
        run(100);
        ((OptionView) chat.findViewById(R.id.chatOptionView)).getPicBtn().performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        SimpleItemEntity<?> failed = (SimpleItemEntity<?>) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        until(() -> failed.getStatus() == 2);
        server.start(port); // afresh from the seed, so sign in again
        signIn("13800000003");
        // The failed row is built again from the adapter to reach its failBtn.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.failBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        until(() -> failed.getStatus() == 0);
        assertEquals(TFileType.IMAGE, last(msgs("13800000004"), 3L).getFile().getType());
    }

    /**
     * In the official account's chat, its menu item opens a UriActivity carrying the feedback
     * link, which leads on to the chat with user 2. In a normal chat, the right action's dialog
     * first reports with a chosen reason and then blocks. After the block, a send from the other
     * account must throw TAppException.
     */
    @Test
    public void anOfficialAccountsMenuOpensItsLinkAndTheChatMenuReportsAndBans() throws Exception {
        signIn("13800000003");
        ChatActivity helper = (ChatActivity) start(ChatActivity_.intent(app).userId(1L).get());
        until(() -> texts(helper).contains("意见反馈|"));
        tap(helper, "意见反馈");
        assertEquals("msc://app/feedback", follow(com.belnevia.msc.activities.UriActivity.class).getIntent().getStringExtra("uri"));
        assertEquals(2L, ((TUser) follow(ChatActivity.class).getIntent().getSerializableExtra("tUser")).getId().longValue());

        ChatActivity chat = (ChatActivity) start(ChatActivity_.intent(app).userId(4L).get());
        until(() -> texts(chat).contains("阿杰|"));
        chat.onRightActionChanged();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投诉举报");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告");
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        chat.onRightActionChanged();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入黑名单");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        try {
            msgs("13800000004").sendMsg(3L, "在吗", null);
            fail("a banned user can't write");
        } catch (TAppException expected) {
        }
    }

    /**
     * Feedback sent from the link's chat and from FeedbackActivity both arrive as messages to user
     * 2, read back as the sender's last message with that user.
     */
    @Test
    public void feedbackGoesToTheFeedbackAccountFromTheLinkAndItsScreen() throws Exception {
        signIn("13800000005");
        open("msc://app/feedback");
        ChatActivity chat = follow(ChatActivity.class);
        type(chat, R.id.et_message, "希望能按距离筛选");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        TMsgService.Client own = msgs("13800000005");
        until(() -> "希望能按距离筛选".equals(last(own, 2L).getBody()));
        assertTrue(texts(chat).contains("希望能按距离筛选|"));

        Activity feedback = start(new Intent(app, FeedbackActivity_.class));
        type(feedback, R.id.edit_input, "夜间模式");
        ((com.belnevia.msc.activities.FeedbackActivity) feedback).onRightActionChanged();
        until(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("夜间模式", last(own, 2L).getBody());
    }

    /**
     * The last three messages in the history read by another member's IM client must be the text,
     * the audio with the same bytes, and the image from user 5. A message from that client arrives
     * live while the screen is resumed. After pause and stop, the next one arrives with the @
     * push: it shows as unread on the message tab, the group row and the conversation row, and as
     * notification 1. That notification's intent reopens the chat and clears the stored unread
     * state.
     */
    @Test
    public void aGroupChatSendsThroughTheRelayAndOtherMembersMessagesArriveLiveOrAsUnreadWithANotification() throws Exception {
        signIn("13800000005");
        // Conversation reminders are switched on so an incoming group message raises a
        // notification.
        prefs("SettingPrefs").edit().putBoolean("isConvRemind", true).commit();
        open("msc://conversations");
        GroupListActivity list = follow(GroupListActivity.class);
        until(() -> texts(list).contains("地铁口传单派发"));
        tap(list, "地铁口传单派发(2)");
        // The chat is built by hand with an ActivityController from the started intent so the test
        // can later pause and stop it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        String convId = opened.getStringExtra("conversationId");
        ActivityController<GroupChatActivity_> screen = Robolectric.buildActivity(GroupChatActivity_.class, opened).setup();
        GroupChatActivity chat = screen.get();
        until(() -> texts(chat).contains("地铁口传单派发"));

        type(chat, R.id.editText, "我明天到");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        byte[] voice = speak(chat);
        chat.findViewById(R.id.rightOptionBtn).performClick();
        run(100);
        ((OptionView) chat.findViewById(R.id.optionView)).getPicBtn().performClick();
        ArrayList<String> picked = new ArrayList<String>(Collections.singletonList(photo().getPath()));
        // The group picker returns paths in a key_path_list string list rather than as a Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_path_list", picked));
        run(1000);
        // The IM client for user 6 reads the conversation history and sends as another member.
        AVIMClient admin = AVIMClient.getInstance("6");
        admin.open(null);
        List<AVIMMessage> history = history(admin.getConversation(convId));
        assertEquals("我明天到", ((AVIMTextMessage) history.get(history.size() - 3)).getText());
        assertArrayEquals(voice, download(((AVIMAudioMessage) history.get(history.size() - 2)).getFileUrl()));
        assertTrue(history.get(history.size() - 1) instanceof AVIMImageMessage);
        assertEquals("5", history.get(history.size() - 1).getFrom());

        admin.getConversation(convId).sendMessage(text("八点门口集合"), null);
        until(() -> texts(chat).contains("八点门口集合|"));
        assertTrue(texts(chat).contains("八点门口集合|"));

        screen.pause().stop();
        push("{\"service\":8,\"url\":\"msc://conversations/" + convId + "\",\"p\":{\"c\":\"" + convId + "\",\"t\":\"王经理@了你\"}}");
        admin.getConversation(convId).sendMessage(text("明早七点出发"), null);
        run(500);
        Activity main = start(MscLauncherActivity_.intent(app).get());
        tab(main, "消息").performClick();
        until(() -> texts(main).contains("王经理：明早七点出发|"));
        // Index 2 of getCompoundDrawables is the right-hand drawable, used here as the unread dot,
        // and tapping the group row must clear it.
        assertNotNull("group row unread", ((TextView) find(row(main, "群聊"), "群聊")).getCompoundDrawables()[2]);
        tap(main, "群聊");
        assertNull(((TextView) find(row(main, "群聊"), "群聊")).getCompoundDrawables()[2]);
        GroupListActivity groups = follow(GroupListActivity.class);
        until(() -> texts(groups).contains("王经理：明早七点出发|"));
        assertTrue(texts(groups), texts(groups).contains("[王经理@了你]王经理：明早七点出发|"));
        assertNotNull("conversation unread", ((TextView) find(row(groups, "明早七点出发"), "地铁口传单派发(2)")).getCompoundDrawables()[2]);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("王经理：明早七点出发", shadowOf(shown).getContentText().toString());
        start(shadowOf(shown.contentIntent).getSavedIntent());
        GroupChatActivity again = follow(GroupChatActivity.class);
        until(() -> texts(again).contains("明早七点出发|"));
        run(500);
        // The per-conversation stats are read from the file named by user id 5 followed by the
        // conversation id. Opening the chat must leave no unread and no pending @ text.
        ConversationStats stats = AppUtils.readObjectFromFile(app, "5" + convId, ConversationStats.class);
        assertFalse(stats.hasUnread());
        assertEquals("", stats.getLastAt());
    }

    /**
     * The group admin publishes a notice that a member then reads through TChatService. The admin
     * then mutes a member, whose row label turns to cancel mute, and sets do-not-disturb, which is
     * checked on the server. Finally the admin dismisses the group, after which it is gone from
     * the member's conversation list.
     */
    @Test
    public void theAdminPublishesANoticeMutesAMemberAndTurnsOffReminders() throws Exception {
        signIn("13800000006");
        // the admin finds the job's group before any member listed it
        open("msc://conversations");
        GroupListActivity list = follow(GroupListActivity.class);
        until(() -> texts(list).contains("地铁口传单派发"));
        tap(list, "地铁口传单派发(2)");
        GroupChatActivity chat = follow(GroupChatActivity.class);
        String convId = chat.getIntent().getStringExtra("conversationId");
        until(() -> texts(chat).contains("地铁口传单派发"));
        chat.onRightActionChanged();
        GroupMsgDetailActivity detail = follow(GroupMsgDetailActivity.class);
        // Accepts either way of showing a member count of 2.
        until(() -> texts(detail).contains("(2)") || texts(detail).contains("2人"));

        detail.findViewById(R.id.ll_work).performClick();
        GroupAnnouncementActivity notices = follow(GroupAnnouncementActivity.class);
        notices.findViewById(R.id.ll_bottombtn).performClick();
        PublishGroupAnnouncementActivity publish = follow(PublishGroupAnnouncementActivity.class);
        type(publish, R.id.editText, "周六早八点到岗");
        publish.onRightActionChanged();
        until(publish::isFinishing);
        assertEquals("周六早八点到岗", chat("13800000005").getNotices(convId, 0L, 20).getItems().get(0).getBody());

        detail.findViewById(R.id.ll_groupmembers).performClick();
        GroupMembersActivity members = follow(GroupMembersActivity.class);
        until(() -> texts(members).contains("禁言|"));
        click(row(members, "禁言"), "禁言");
        until(() -> texts(members).contains("取消禁言|"));
        assertTrue(texts(members), texts(members).contains("取消禁言|"));

        detail.findViewById(R.id.disturb).performClick();
        until(() -> isDnd(convId));
        assertTrue(isDnd(convId));

        // a dismissed group stays dismissed for its members
        detail.findViewById(R.id.btn_dismiss).performClick();
        // Confirms the dismissal with the shared dialog widget's positive button.
        ShadowDialog.getLatestDialog().findViewById(com.belnevia.widget.R.id.widget_dialog_positive).performClick();
        until(detail::isFinishing);
        assertFalse(chat("13800000005").getConversations(0L, 20).getItems().stream().anyMatch(c -> c.getId().equals(convId)));
    }

    // ---- helpers ----

    /** Holds the record button a second while the microphone fills the recorder's file (Robolectric's MediaRecorder writes none). */
    private static byte[] speak(Activity screen) throws Exception {
        // Storage is reported as mounted with free blocks so the recorder agrees to start. The
        // recorder field is declared on the superclass of the runtime screen class and is read by
        // reflection. Its sample file is filled with an AMR header plus a nanoTime value so each
        // note's bytes differ. The real sleep of 1.1 s plus run(1000) before release makes the
        // note last at least a second.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        screen.findViewById(R.id.optionBtn).performClick();
        View record = screen.findViewById(R.id.btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field recorder = screen.getClass().getSuperclass().getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        byte[] voice = ("#!AMR\n" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(((Recorder) recorder.get(screen)).sampleFile().toPath(), voice);
        Thread.sleep(1100);
        run(1000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return voice;
    }

    /** A photo, as the picker hands it back. */
    private File photo() throws IOException {
        // The nanoTime in the name makes each photo a new file, and a 40×30 bitmap is written into
        // it as a JPEG at quality 90.
        File photo = new File(app.getExternalFilesDir(null), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    private static byte[] download(String url) throws IOException {
        // Reads the whole body at the URL into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A text as another member's client sends it. */
    private static AVIMTextMessage text(String body) {
        // The name attribute supplies the sender name that group rows show before the colon.
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(body);
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("name", "王经理");
        attrs.put("avatarUrl", "");
        m.setAttrs(attrs);
        return m;
    }

    private static List<AVIMMessage> history(AVIMConversation conversation) throws InterruptedException {
        List<AVIMMessage> history = new ArrayList<AVIMMessage>();
        // queryMessages answers through a callback, so the list is filled there and until waits
        // for it to become non-empty. At most the 50 latest messages are requested.
        conversation.queryMessages(50, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                history.addAll(messages);
            }
        });
        until(() -> !history.isEmpty());
        return history;
    }

    private void open(String link) throws Exception {
        // The package is set so the link resolves only to the app's own activities.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName()));
    }

    /** What Android answers as the top task: the app's screen. */
    private void foreground(Activity top) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    private void push(String data) {
        // Hands the payload to the push receiver as its Data extra.
        new MscPushReceiver().onReceive(app, new Intent("m").putExtra("com.avos.avoscloud.Data", data));
    }

    /** Follows the activities the app starts (the splash and launcher of a cold link included) to one of type. */
    private <A> A follow(Class<A> type) throws Exception {
        // Checks at most five started activities, enough to skip a cold link's splash and
        // launcher. If none of them is of the type, the test fails.
        for (int i = 0; i < 5; i++) {
            Activity a = next();
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The message service as the user with mobile sees it, outside the app. */
    private TMsgService.Client msgs(String mobile) throws Exception {
        return new TMsgService.Client(as(mobile, "TMsgService"));
    }

    private TChatService.Client chat(String mobile) throws Exception {
        return new TChatService.Client(as(mobile, "TChatService"));
    }

    private boolean isDnd(String convId) {
        try {
            // Wraps the checked Thrift exceptions so the check can run inside until lambdas.
            return chat("13800000006").getConversation(convId).isDnd();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TMsg last(TMsgService.Client client, long with) {
        try {
            // Reads up to 20 messages with the user given by with. When there are none, an empty
            // TMsg is returned, so waiting lambdas see unset fields rather than an exception.
            List<TMsg> items = client.getUserMsgs(with, 0L, 20, true).getItems();
            return items.isEmpty() ? new TMsg() : items.get(items.size() - 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TextView tab(Activity main, String title) {
        // Finds the label anywhere in the window, then searches again within its parent to return
        // the tab view.
        ViewGroup bar = (ViewGroup) find(main.getWindow().getDecorView(), title).getParent();
        return (TextView) find(bar, title);
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first TextView whose whole text equals text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (as its adapter makes it) that shows text, under root. */
    private static View row(View root, String text) {
        // AdapterViews without an adapter are skipped. When no adapter row matches, the search
        // goes on into the view's own children, so matching rows outside lists are found too.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text + "|")) {
                    return row;
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    /** Taps text in a list row, or elsewhere on the screen. */
    private static void tap(Activity activity, String text) {
        // Falls back to the whole window when no list row ends with text.
        View row = row(activity, text);
        click(row != null ? row : activity.getWindow().getDecorView(), text);
    }
}
