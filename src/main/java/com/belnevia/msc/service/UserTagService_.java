/*
 * Subclass that holds a Context: getInstance_ creates a new instance per call, and the empty init
 * step adds nothing to the parent.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class UserTagService_
    extends UserTagService
{

    private Context context_;

    private UserTagService_(Context context) {
        context_ = context;
        init_();
    }

    public static UserTagService_ getInstance_(Context context) {
        return new UserTagService_(context);
    }

    private void init_() {
    }

}
