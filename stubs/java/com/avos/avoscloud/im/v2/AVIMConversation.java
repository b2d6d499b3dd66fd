// Stand-in for LeanCloud IM's AVIMConversation: keeps the history and relays to the other members' handlers.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AVIMConversation {

    private static final Map<String, List<AVIMMessage>> histories = new HashMap<String, List<AVIMMessage>>();
    private static final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
        synchronized (histories) {
            if (!histories.containsKey(conversationId)) {
                histories.put(conversationId, new ArrayList<AVIMMessage>());
                members.put(conversationId, new LinkedHashSet<String>());
            }
            members.get(conversationId).add(client.getClientId());
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    /** Each receiver and the history get their own copy, as they would from a server. */
    private static AVIMMessage copy(AVIMMessage message) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(message);
            out.close();
            return (AVIMMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        if (!client.isOpen()) {
            AVIMClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(new AVIMException("client " + client.getClientId() + " is not open"));
                }
            });
            return;
        }
        // The id, sender and timestamp are set locally at send time, on the caller's own message
        // object, rather than by a server.
        message.messageId = UUID.randomUUID().toString();
        message.conversationId = conversationId;
        message.from = client.getClientId();
        message.timestamp = System.currentTimeMillis();
        final List<String> receivers = new ArrayList<String>();
        synchronized (histories) {
            histories.get(conversationId).add(copy(message));
            for (String member : members.get(conversationId)) {
                if (!member.equals(client.getClientId())) {
                    receivers.add(member);
                }
            }
        }
        AVIMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(null);
                }
                for (String member : receivers) {
                    AVIMClient receiver = AVIMClient.find(member);
                    // A member whose client is not open loses the message, apart from the history;
                    // LeanCloud would deliver it once that client opens again.
                    if (receiver != null && receiver.isOpen()) {
                        for (AVIMTypedMessageHandler<AVIMTypedMessage> handler : AVIMMessageManager.handlersFor(message)) {
                            handler.onMessage((AVIMTypedMessage) copy(message), receiver.getConversation(conversationId), receiver);
                        }
                    }
                }
            }
        });
    }

    /** The latest limit messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    /**
     * The latest limit messages sent before the one with msgId (or, with no msgId, before
     * timestamp), oldest first.
     */
    public void queryMessages(String msgId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> result = new ArrayList<AVIMMessage>();
        synchronized (histories) {
            List<AVIMMessage> history = histories.get(conversationId);
            int end = history.size();
            for (int i = 0; i < history.size(); i++) {
                AVIMMessage m = history.get(i);
                if (msgId != null ? msgId.equals(m.getMessageId()) : m.getTimestamp() >= timestamp) {
                    end = i;
                    break;
                }
            }
            for (AVIMMessage m : history.subList(Math.max(0, end - limit), end)) {
                result.add(copy(m));
            }
        }
        AVIMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }
}
