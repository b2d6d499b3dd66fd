/*
 * Handles incoming IM messages for the logged-in client. If the message is for the client id
 * stored in the app and a static activity handler is registered, the message is passed to it. If
 * no handler is registered, the message is recorded in two ConversationStats files, a refresh
 * action is posted on the EventBus, and a sound, vibration and system notification follow while
 * the app is in the background. A message for any other client id closes that client. Stats files
 * are keyed by the session's user id, so session must be set before messages arrive, either by
 * injection in the constructor or by bindSession.
 */
package com.belnevia.msc.groupchat;

import com.belnevia.msc.R;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.activities.SplashActivity_;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.widget.utils.TimeUtility;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

    @Inject
    Session session;

    private String TAG = getClass().getSimpleName();
    /**
     * This field is static, so one registered handler is shared by every MessageHandler; while it
     * is non-null it receives every matching message and nothing is recorded or notified here.
     */
    private static AVIMTypedMessageHandler<AVIMTypedMessage> activityMessageHandler;

    private NotificationManager notificationManager;
    private SharedPreferences settingPrefs;
    private SharedPreferences prefs;
    private Vibrator vibrator;

    private Context context;

    public MessageHandler(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) MscApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        settingPrefs = MscApplication.getInstance().getSharedPreferences("SettingPrefs",
                Context.MODE_PRIVATE);
        prefs = MscApplication.getInstance().getSharedPreferences("DefaultPrefs",
                Context.MODE_PRIVATE);
        vibrator = (Vibrator) MscApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Injection runs last, after the system services have been looked up, and fills session
        // from the app injector.
        MscGuice.getInjector().injectMembers(this);
    }

    /**
     * Replaces the injected session; later messages use this user id in the stats file names.
     */
    public void bindSession(Session session) {
        this.session = session;
    }

    // 处理消息发送者调用回执报告的回调
    @Override
    public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation,
                                 AVIMClient imClient) {
        Log.d(TAG, "消息已到达对方" + message.getContent());
    }

    // 接收消息
    @Override
    public void onMessage(AVIMTypedMessage message,
                          final AVIMConversation conversation, AVIMClient client) {
        if (client.getClientId().equals(MscApplication.getInstance().getClientIdFromPre())) {
            if (activityMessageHandler != null) {
                // Forwarding skips all the bookkeeping below, including the unread counts.
                activityMessageHandler.onMessage(message, conversation, client);
            } else {
                // Per-conversation stats are stored under the user id followed by the conversation
                // id; a missing file starts a new ConversationStats.
                ConversationStats conversationStats = AppUtils.readObjectFromFile(context,
                        session.getUserId() + message.getConversationId(), ConversationStats.class);
                // A single aggregate record stored under "conv" plus the user id, tracking the
                // latest message across all conversations.
                ConversationStats fgStats = AppUtils.readObjectFromFile(context,
                        "conv" + String.valueOf(session.getUserId()), ConversationStats.class);
                if (null == conversationStats) {
                    conversationStats = new ConversationStats();
                }
                if (null == fgStats) {
                    fgStats = new ConversationStats();
                }

                // Both records have their unread count incremented and their preview and timestamp
                // updated from this message.
                updateLatestMessage(message, fgStats);
                updateLatestMessage(message, conversationStats);

                if (message instanceof AVIMTextMessage) {
                    Map<String, Object> map = ((AVIMTextMessage) message).getAttrs();
                    // The override applies only to an Integer "_t" attribute equal to 4. The
                    // comparison uses the conversation id stored before this message, because
                    // setConversationId runs later, so it applies only when the previous message
                    // came from the same conversation.
                    if (map.get("_t") instanceof Integer) {
                        Integer anInt = (Integer) map.get("_t");
                        if (anInt == 4) {
                            if (message.getConversationId().equals(fgStats.getConversationId())) {
                                fgStats.setLatestPreview("在这里可以和商家、帮帮负责人即时聊天哦");
                            }
                        }
                    }
                }

                // Set after the check above, so the aggregate always names the conversation of the
                // newest message.
                fgStats.setConversationId(message.getConversationId());

                AppUtils.saveObjectToFile(context, conversationStats, session.getUserId() + message.getConversationId());

                AppUtils.saveObjectToFile(context, fgStats, "conv" + String.valueOf(session.getUserId()));

                // Lets a registered group list reload; its onEvent(String) matches this exact
                // action.
                EventBus.getDefault().post("com.belnevia.msc.refreshGroupList");

                // In the foreground nothing more happens: no sound, no vibration and no
                // notification.
                if (!MscApplication.getInstance().isAppForeground()) {
                    // Sound and vibration need shouleRemind to be true and isDnd to be false for
                    // this conversation; the notification below is posted regardless of both.
                    if (shouleRemind() && !conversationStats.isDnd()) {
                        if (settingPrefs.getBoolean("isSound", true)) {
                            MscApplication.getInstance().playSound(R.raw.msg_receive);
                        }

                        if (settingPrefs.getBoolean("isVibrate", true)) {
                            // Vibrates for 300 milliseconds.
                            vibrator.vibrate(300);
                        }
                    }

                    Intent intent;

                    // isKilled defaults to true, so if the flag was never written the tap goes
                    // through SplashActivity_ with the conversation uri as outUri; otherwise
                    // UriActivity_ opens the uri directly.
                    if (prefs.getBoolean("isKilled", true)) {
                        intent = SplashActivity_.intent(MscApplication.getInstance())
                                .outUri("msc://conversations/" + message.getConversationId()).get();
                    } else {
                        intent = UriActivity_.intent(MscApplication.getInstance())
                                .uri("msc://conversations/" + message.getConversationId()).get();
                    }

                    // The text is the per-conversation preview, not the aggregate one, so the
                    // fixed override text set above never appears here.
                    showNotification(context, conversationStats.getLatestPreview(), intent);
                }

            }
        } else {
            client.close(null);
        }
    }

    private boolean shouleRemind() {
        // Reminders default to off, so this returns false while isConvRemind is unset; missing
        // quiet times are passed as empty strings.
        return settingPrefs.getBoolean("isConvRemind", false) &&
                !TimeUtility.isQuiteTime(settingPrefs.getString("quietStartTime", ""),
                        settingPrefs.getString("quietEndTime", ""));
    }

    private void showNotification(Context context, String body, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                MscApplication.getInstance());
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setTicker("您有新的群消息");
        builder.setContentTitle("同学帮帮");
        builder.setContentText(body);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the conversation of the latest message.
        PendingIntent conteIntent = PendingIntent.getActivity(MscApplication.getInstance(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(conteIntent);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }

    private void updateLatestMessage(AVIMTypedMessage message, ConversationStats conversation) {
        // The unread count rises for every message type, but only text, audio and image messages
        // change the preview; any other type keeps the earlier preview while the timestamp still
        // moves on.
        conversation.increaseUnreadCount();
        if (message instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) message;
            conversation.setLatestPreview(getAVIMPreview(textMessage.getAttrs(), textMessage.getText()));
        } else if (message instanceof AVIMAudioMessage) {
            AVIMAudioMessage msg = (AVIMAudioMessage) message;
            conversation.setLatestPreview(getAVIMPreview(msg.getAttrs(), "[语音]"));
        } else if (message instanceof AVIMImageMessage) {
            AVIMImageMessage msg = (AVIMImageMessage) message;
            conversation.setLatestPreview(getAVIMPreview(msg.getAttrs(), "[图片]"));
        }

        conversation.setTimeStamp(message.getTimestamp());
    }

    private String getAVIMPreview(Map<String, Object> map, String message) {
        // Joins the sender's name attribute and the text with a full-width colon; for example,
        // name "A" with an image gives "A：[图片]". A missing name attribute is concatenated as the
        // text null.
        return map.get("name") + "：" + message;
    }

    public static void setActivityMessageHandler(
            AVIMTypedMessageHandler<AVIMTypedMessage> activityMessageHandler) {
        // Passing null unregisters the activity handler, so messages take the
        // stats-and-notification path again.
        MessageHandler.activityMessageHandler = activityMessageHandler;
    }
}
