/*
 * getInstance_ builds a new FreeTimeService_ holding the given context on every call, so callers
 * never share one instance. init_ does nothing.
 */
package com.belnevia.msc.views.dialog;

import android.content.Context;

public final class FreeTimeService_
        extends FreeTimeService {

    private Context context_;

    private FreeTimeService_(Context context) {
        context_ = context;
        init_();
    }

    public static FreeTimeService_ getInstance_(Context context) {
        return new FreeTimeService_(context);
    }

    private void init_() {
    }

}
