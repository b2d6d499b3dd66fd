/*
 * Opens three IM clients, sends a text message from the first one into conversation "c1", and
 * checks both delivery and history. A typed-message handler registered on the static
 * AVIMMessageManager records each delivery as receiving client, conversation, sender and text. The
 * send callback and the history callback only run once the main looper is idled, so all assertions
 * come after that single idle. The handler is removed in a finally block because the registration
 * is global.
 */
package com.avos.avoscloud.im.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVIMConversationTest {

    @Test
    public void sentMessageReachesOtherMembersAndStaysInHistory() {
        AVIMClient alice = AVIMClient.getInstance("1");
        AVIMClient bob = AVIMClient.getInstance("2");
        AVIMClient carol = AVIMClient.getInstance("3");
        for (AVIMClient client : new AVIMClient[]{alice, bob, carol}) {
            client.open((AVIMClientCallback) null);
        }
        AVIMConversation conversation = alice.getConversation("c1");
        // The second client also fetches "c1" and the third never does; the test expects exactly
        // one delivery, to client "2", and none to the sender or the third client.
        bob.getConversation("c1");
        final List<String> received = new ArrayList<String>();
        AVIMTypedMessageHandler<AVIMTypedMessage> handler = new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            @Override
            public void onMessage(AVIMTypedMessage message, AVIMConversation conv, AVIMClient client) {
                received.add(client.getClientId() + ":" + conv.getConversationId() + ":" + message.getFrom()
                        + ":" + ((AVIMTextMessage) message).getText());
            }
        };
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, handler);
        try {
            AVIMTextMessage message = new AVIMTextMessage();
            message.setText("hi");
            // Seeded with a non-null exception, so assertNull proves the send callback ran and
            // reported success, not merely that it never ran.
            final AVIMException[] sent = {new AVIMException("not answered")};
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    sent[0] = e;
                }
            });
            final List<AVIMMessage> history = new ArrayList<AVIMMessage>();
            conversation.queryMessages(10, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    history.addAll(messages);
                }
            });
            // Runs everything posted to the main looper, both callbacks included, before any
            // assertion.
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(sent[0]);
            assertEquals(1, received.size());
            // Reads as: received by client 2, in c1, from client 1, with text "hi".
            assertEquals("2:c1:1:hi", received.get(0));
            assertEquals(1, history.size());
            // The history entry must be the very message sent, matched by the id the send gave it.
            assertEquals(message.getMessageId(), history.get(0).getMessageId());
            assertEquals("hi", ((AVIMTextMessage) history.get(0)).getText());
        } finally {
            AVIMMessageManager.unregisterMessageHandler(AVIMTypedMessage.class, handler);
        }
    }
}
