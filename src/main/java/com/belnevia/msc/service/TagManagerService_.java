/*
 * Subclass that holds a Context: getInstance_ builds a new instance on every call, and the empty
 * init step adds no behavior.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class TagManagerService_
    extends TagManagerService
{

    private Context context_;

    private TagManagerService_(Context context) {
        context_ = context;
        init_();
    }

    public static TagManagerService_ getInstance_(Context context) {
        return new TagManagerService_(context);
    }

    private void init_() {
    }

}
