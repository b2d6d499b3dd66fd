package com.belnevia.msc.groupchat;

import java.io.Serializable;

/**
 * What the app keeps locally about one conversation (saved per user with AppUtils.saveObjectToFile):
 * the latest message preview and time, the unread count, the last @ mention, the time of the
 * latest group notice shown, and do-not-disturb.
 */
public class ConversationStats implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conversationId;
    private String latestPreview;
    private long timeStamp;
    private long latestNoticeTimeStamp;
    private int unreadCount;
    private String lastAt;
    private boolean dnd;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getLatestPreview() {
        return latestPreview;
    }

    public void setLatestPreview(String latestPreview) {
        this.latestPreview = latestPreview;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getLatestNoticeTimeStamp() {
        return latestNoticeTimeStamp;
    }

    public void setLatestNoticeTimeStamp(long latestNoticeTimeStamp) {
        this.latestNoticeTimeStamp = latestNoticeTimeStamp;
    }

    public void increaseUnreadCount() {
        unreadCount++;
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    public boolean hasUnread() {
        return unreadCount > 0;
    }

    /** The last @ mention of the user, e.g. "[name]"; cleared when the conversation is opened. */
    public String getLastAt() {
        return lastAt;
    }

    public void setLastAt(String lastAt) {
        this.lastAt = lastAt;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }
}
