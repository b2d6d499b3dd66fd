/*
 * Stores the context and runs an empty init_; each getInstance_ call yields a separate new
 * instance.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class FriendListDataService_
    extends FriendListDataService
{

    private Context context_;

    private FriendListDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static FriendListDataService_ getInstance_(Context context) {
        return new FriendListDataService_(context);
    }

    private void init_() {
    }

}
