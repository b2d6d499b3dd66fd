package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.AtFriendActivity;
import com.belnevia.msc.activities.ChatActivity;
import com.belnevia.msc.activities.FeedbackActivity_;
import com.belnevia.msc.activities.GroupAnnouncementActivity;
import com.belnevia.msc.activities.GroupMembersActivity;
import com.belnevia.msc.activities.GroupMsgDetailActivity;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.PrivateMsgActivity;
import com.belnevia.msc.activities.PublishGroupAnnouncementActivity;
import com.belnevia.msc.groupchat.GroupChatActivity;
import com.belnevia.msc.groupchat.GroupListActivity;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.push.MscPushReceiver;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md jobs 40-45: the message centre, the private inbox and chat, feedback, group chats and their management. */
public class MessagingJobsTest extends JobTest {

    @Test
    public void theMessageTabShowsTheInboxesAndThePushedFlagUntilOpened() throws Exception {
        msgs("13800000004").sendMsg(3L, "周六一起去面试吗", null);
        login("13800000003");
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
        tap(main, "私信");
        PrivateMsgActivity inbox = follow(PrivateMsgActivity.class);
        until(() -> texts(inbox).contains("阿杰"));
        tap(main, "群聊");
        assertTrue(next() instanceof GroupListActivity);
    }

    @Test
    public void theInboxDeletesAConversationOnLongPressAndPlusPicksAFriendToChat() throws Exception {
        msgs("13800000004").sendMsg(3L, "在吗", null);
        login("13800000003");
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

    @Test
    public void aChatSendsTextAndAVoiceNoteAndGetsTheOtherSidesOnPush() throws Exception {
        TMsgService.Client other = msgs("13800000004");
        other.sendMsg(3L, "你好", null);
        login("13800000003");
        PrivateMsgActivity inbox = (PrivateMsgActivity) start(
                com.belnevia.msc.activities.PrivateMsgActivity_.intent(app).type(TMsgType.PRIV).get());
        until(() -> texts(inbox).contains("阿杰|"));
        tap(inbox, "阿杰");
        ChatActivity chat = follow(ChatActivity.class);
        until(() -> texts(chat).contains("你好|"));

        ((TextView) chat.findViewById(R.id.et_message)).setText("在的，什么事");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        until(() -> last(other, 3L).equals("在的，什么事"));
        assertEquals(texts(chat), "在的，什么事", last(other, 3L));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        chat.findViewById(R.id.optionBtn).performClick();
        View record = chat.findViewById(R.id.btn_record);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        run(1000);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue("a voice note of 1 s is listed", texts(chat).contains("1″|"));

        other.sendMsg(3L, "明天的兼职还缺人", null);
        foreground(chat);
        push("{\"service\":2,\"alert\":\"阿杰发来私信\",\"url\":\"msc://user/4\"}");
        until(() -> texts(chat).contains("明天的兼职还缺人|"));
        assertTrue(texts(chat).contains("明天的兼职还缺人|"));
    }

    @Test
    public void feedbackGoesToTheFeedbackAccountFromTheLinkAndItsScreen() throws Exception {
        login("13800000005");
        open("msc://app/feedback");
        ChatActivity chat = follow(ChatActivity.class);
        ((TextView) chat.findViewById(R.id.et_message)).setText("希望能按距离筛选");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        until(() -> texts(chat).contains("希望能按距离筛选|"));

        Activity feedback = start(new Intent(app, FeedbackActivity_.class));
        ((TextView) feedback.findViewById(R.id.edit_input)).setText("夜间模式");
        ((com.belnevia.msc.activities.FeedbackActivity) feedback).onRightActionChanged();
        until(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("夜间模式", last(msgs("13800000005"), 2L));
    }

    @Test
    public void aGroupChatSendsThroughTheRelayAndAnotherMembersMessageArrivesLive() throws Exception {
        login("13800000005");
        open("msc://conversations");
        GroupListActivity list = follow(GroupListActivity.class);
        until(() -> texts(list).contains("地铁口传单派发"));
        tap(list, "地铁口传单派发(2)");
        GroupChatActivity chat = follow(GroupChatActivity.class);
        String convId = chat.getIntent().getStringExtra("conversationId");
        until(() -> texts(chat).contains("地铁口传单派发"));

        ((TextView) chat.findViewById(R.id.editText)).setText("我明天到");
        chat.findViewById(R.id.rightOptionBtn).performClick();
        run(1000);
        assertTrue(texts(chat).contains("我明天到|"));

        AVIMClient admin = AVIMClient.getInstance("6");
        admin.open(null);
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText("八点门口集合");
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("name", "王经理");
        attrs.put("avatarUrl", "");
        m.setAttrs(attrs);
        admin.getConversation(convId).sendMessage(m, null);
        until(() -> texts(chat).contains("八点门口集合|"));
        assertTrue(texts(chat).contains("八点门口集合|"));
    }

    @Test
    public void theAdminPublishesANoticeMutesAMemberAndTurnsOffReminders() throws Exception {
        String convId = chat("13800000005").getConversations(0L, 20).getItems().get(0).getId();
        login("13800000006");
        open("msc://conversations/" + convId);
        GroupChatActivity chat = follow(GroupChatActivity.class);
        until(() -> texts(chat).contains("地铁口传单派发"));
        chat.onRightActionChanged();
        GroupMsgDetailActivity detail = follow(GroupMsgDetailActivity.class);
        until(() -> texts(detail).contains("(2)") || texts(detail).contains("2人"));

        detail.findViewById(R.id.ll_work).performClick();
        GroupAnnouncementActivity notices = follow(GroupAnnouncementActivity.class);
        notices.findViewById(R.id.ll_bottombtn).performClick();
        PublishGroupAnnouncementActivity publish = follow(PublishGroupAnnouncementActivity.class);
        ((TextView) publish.findViewById(R.id.editText)).setText("周六早八点到岗");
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
    }

    // ---- helpers ----

    private void login(String account) throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        ((TextView) login.findViewById(R.id.accountView)).setText(account);
        ((TextView) login.findViewById(R.id.passwordView)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        until(login::isFinishing);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the sign-in opens next is not looked at here
        }
    }

    private void open(String link) throws Exception {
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
        new MscPushReceiver().onReceive(app, new Intent("m").putExtra("com.avos.avoscloud.Data", data));
    }

    /** Follows the activities the app starts (the splash and launcher of a cold link included) to one of type. */
    private <A> A follow(Class<A> type) throws Exception {
        for (int i = 0; i < 5; i++) {
            Activity a = next();
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private TProtocol as(String mobile, String service) throws Exception {
        THttpClient http = new THttpClient(server.getApiUrl() + "/TSessionService");
        http.setCustomHeader("token", "t" + mobile);
        new TSessionService.Client(new TBinaryProtocol(http)).login(mobile, "123456", (short) 0, 0);
        http = new THttpClient(server.getApiUrl() + "/" + service);
        http.setCustomHeader("token", "t" + mobile);
        return new TBinaryProtocol(http);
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
            return chat("13800000006").getConversation(convId).isDnd();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String last(TMsgService.Client client, long with) {
        try {
            java.util.List<TMsg> items = client.getUserMsgs(with, 0L, 20, true).getItems();
            return items.isEmpty() ? "" : items.get(items.size() - 1).getBody();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TextView tab(Activity main, String title) {
        ViewGroup bar = (ViewGroup) find(main.getWindow().getDecorView(), title).getParent();
        return (TextView) find(bar, title);
    }

    private static View find(View view, String text) {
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
        View row = row(activity, text);
        click(row != null ? row : activity.getWindow().getDecorView(), text);
    }
}
