/*
 * Keeps the context and runs an empty init_ once. getInstance_ builds a new FindFriendDataService_
 * on every call.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class FindFriendDataService_
    extends FindFriendDataService
{

    private Context context_;

    private FindFriendDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static FindFriendDataService_ getInstance_(Context context) {
        return new FindFriendDataService_(context);
    }

    private void init_() {
    }

}
