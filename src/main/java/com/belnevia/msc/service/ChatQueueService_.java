/*
 * Subclass whose getInstance_ returns a new ChatQueueService_ on every call, so each instance has
 * its own queue. Its init_ sets nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ChatQueueService_
        extends ChatQueueService
{

    private Context context_;

    private ChatQueueService_(Context context)
    {
        context_ = context;
        init_();
    }

    public static ChatQueueService_ getInstance_(Context context)
    {
        return new ChatQueueService_(context);
    }

    private void init_()
    {
    }

}
