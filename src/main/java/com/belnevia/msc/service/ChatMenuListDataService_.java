/*
 * Subclass whose getInstance_ returns a new ChatMenuListDataService_ on every call and stores the
 * given context. Its init_ sets nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ChatMenuListDataService_
    extends ChatMenuListDataService
{

    private Context context_;

    private ChatMenuListDataService_(Context context)
    {
        context_ = context;
        init_();
    }

    public static ChatMenuListDataService_ getInstance_(Context context)
    {
        return new ChatMenuListDataService_(context);
    }

    private void init_()
    {
    }

}
