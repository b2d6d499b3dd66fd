// Stand-in for LeanCloud IM's AVIMConversationEventHandler (the in-process relay has no membership events).
package com.avos.avoscloud.im.v2;

public abstract class AVIMConversationEventHandler {
}
