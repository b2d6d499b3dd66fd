/*
 * Subclass whose getInstance_ returns a new ChatListDataService_ on every call and stores the
 * given context. Its init_ sets nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ChatListDataService_
        extends ChatListDataService
{

    private Context context_;

    private ChatListDataService_(Context context)
    {
        context_ = context;
        init_();
    }

    public static ChatListDataService_ getInstance_(Context context)
    {
        return new ChatListDataService_(context);
    }

    private void init_()
    {
    }

}
