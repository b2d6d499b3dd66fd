// Stand-in for LeanCloud IM's AVIMMessageManager: the message handlers of the in-process relay.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {

    private static final List<Object[]> handlers = new ArrayList<Object[]>();
    private static AVIMConversationEventHandler conversationEventHandler;

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> messageClass,
                                                           AVIMTypedMessageHandler<?> handler) {
        handlers.add(new Object[]{messageClass, handler});
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> messageClass,
                                                             AVIMTypedMessageHandler<?> handler) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i)[0] == messageClass && handlers.get(i)[1] == handler) {
                handlers.remove(i);
            }
        }
    }

    public static synchronized void setConversationEventHandler(AVIMConversationEventHandler handler) {
        // The handler is only stored and never called, because this relay raises no conversation
        // events; LeanCloud reports membership changes to it.
        conversationEventHandler = handler;
    }

    /** The handlers registered for the message's class or one of its superclasses. */
    static synchronized List<AVIMTypedMessageHandler<AVIMTypedMessage>> handlersFor(AVIMMessage message) {
        List<AVIMTypedMessageHandler<AVIMTypedMessage>> result = new ArrayList<AVIMTypedMessageHandler<AVIMTypedMessage>>();
        for (Object[] entry : handlers) {
            if (((Class<?>) entry[0]).isInstance(message)) {
                @SuppressWarnings("unchecked")
                AVIMTypedMessageHandler<AVIMTypedMessage> handler = (AVIMTypedMessageHandler<AVIMTypedMessage>) entry[1];
                result.add(handler);
            }
        }
        return result;
    }
}
