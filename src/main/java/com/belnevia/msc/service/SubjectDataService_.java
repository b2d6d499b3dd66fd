/*
 * Subclass that holds a Context: getInstance_ returns a new instance on every call, and the empty
 * init step leaves its behavior the same as the parent's.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class SubjectDataService_
    extends SubjectDataService
{

    private Context context_;

    private SubjectDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static SubjectDataService_ getInstance_(Context context) {
        return new SubjectDataService_(context);
    }

    private void init_() {
    }

}
