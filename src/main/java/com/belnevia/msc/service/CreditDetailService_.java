/*
 * Keeps the context and runs an empty init_; getInstance_ creates a fresh instance per call.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class CreditDetailService_
    extends CreditDetailService
{

    private Context context_;

    private CreditDetailService_(Context context) {
        context_ = context;
        init_();
    }

    public static CreditDetailService_ getInstance_(Context context) {
        return new CreditDetailService_(context);
    }

    private void init_() {
    }

}
