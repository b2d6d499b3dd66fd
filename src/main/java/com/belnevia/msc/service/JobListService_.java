/*
 * Creates a JobListService holding a context; every getInstance_ call returns a new instance, and
 * init_ is empty.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class JobListService_
    extends JobListService
{

    private Context context_;

    private JobListService_(Context context) {
        context_ = context;
        init_();
    }

    public static JobListService_ getInstance_(Context context) {
        return new JobListService_(context);
    }

    private void init_() {
    }

}
