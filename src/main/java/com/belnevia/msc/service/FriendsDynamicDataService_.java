/*
 * Creates a FriendsDynamicDataService holding a context; each getInstance_ call builds a new
 * instance, and init_ sets nothing up.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class FriendsDynamicDataService_
    extends FriendsDynamicDataService
{

    private Context context_;

    private FriendsDynamicDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static FriendsDynamicDataService_ getInstance_(Context context) {
        return new FriendsDynamicDataService_(context);
    }

    private void init_() {
    }

}
