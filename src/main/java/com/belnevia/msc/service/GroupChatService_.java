/*
 * Creates a GroupChatService holding a context; getInstance_ returns a fresh instance on every
 * call, and init_ does nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class GroupChatService_
    extends GroupChatService
{

    private Context context_;

    private GroupChatService_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupChatService_ getInstance_(Context context) {
        return new GroupChatService_(context);
    }

    private void init_() {
    }

}
