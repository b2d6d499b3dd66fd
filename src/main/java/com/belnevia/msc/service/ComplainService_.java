/*
 * Stores the context and runs an empty init_; every getInstance_ call returns a new instance.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ComplainService_
    extends ComplainService
{

    private Context context_;

    private ComplainService_(Context context) {
        context_ = context;
        init_();
    }

    public static ComplainService_ getInstance_(Context context) {
        return new ComplainService_(context);
    }

    private void init_() {
    }

}
