/*
 * Subclass that holds a Context: getInstance_ makes a fresh instance per call, and the empty init
 * step changes nothing from the parent.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class TabChatMsgListService_
    extends TabChatMsgListService
{

    private Context context_;

    private TabChatMsgListService_(Context context) {
        context_ = context;
        init_();
    }

    public static TabChatMsgListService_ getInstance_(Context context) {
        return new TabChatMsgListService_(context);
    }

    private void init_() {
    }

}
