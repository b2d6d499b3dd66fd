/*
 * Subclass that holds a Context: every getInstance_ call builds a new instance, and init_ adds
 * nothing to the parent's behavior.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class SubjectListService_
    extends SubjectListService
{

    private Context context_;

    private SubjectListService_(Context context) {
        context_ = context;
        init_();
    }

    public static SubjectListService_ getInstance_(Context context) {
        return new SubjectListService_(context);
    }

    private void init_() {
    }

}
