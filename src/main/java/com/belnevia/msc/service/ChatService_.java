/*
 * Stores the given context and runs an empty init_ once. getInstance_ returns a new instance on
 * every call.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ChatService_
    extends ChatService
{

    private Context context_;

    private ChatService_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatService_ getInstance_(Context context) {
        return new ChatService_(context);
    }

    private void init_() {
    }

}
