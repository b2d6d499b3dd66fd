// Stand-in for LeanCloud IM's AVIMMessage.
package com.avos.avoscloud.im.v2;

import java.io.Serializable;

public class AVIMMessage implements Serializable {

    String messageId;
    String conversationId;
    String from;
    long timestamp;

    public String getContent() {
        // Always null here; LeanCloud returns the message's set content.
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
