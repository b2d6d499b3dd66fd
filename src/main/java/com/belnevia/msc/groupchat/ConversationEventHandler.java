package com.belnevia.msc.groupchat;

import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;

/**
 * The app's handler of conversation membership events. The group screens reload members and
 * notices from the server themselves, so the app reacts to none of these events.
 */
public class ConversationEventHandler extends AVIMConversationEventHandler {
}
