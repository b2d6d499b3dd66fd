/*
 * Creates a JobPointService bound to a context; init_ copies that context into the inherited field
 * that getWrapperList reads.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class JobPointService_
    extends JobPointService
{

    private Context context_;

    private JobPointService_(Context context) {
        context_ = context;
        init_();
    }

    public static JobPointService_ getInstance_(Context context) {
        return new JobPointService_(context);
    }

    private void init_() {
        context = context_;
    }

}
