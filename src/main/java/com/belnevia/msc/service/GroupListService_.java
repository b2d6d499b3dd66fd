/*
 * Creates a GroupListService holding a context; getInstance_ builds a new instance each call, and
 * init_ is empty.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class GroupListService_
    extends GroupListService
{

    private Context context_;

    private GroupListService_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupListService_ getInstance_(Context context) {
        return new GroupListService_(context);
    }

    private void init_() {
    }

}
