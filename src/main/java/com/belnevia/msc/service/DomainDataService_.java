/*
 * Stores the context and runs an empty init_; each getInstance_ call makes a new instance.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class DomainDataService_
    extends DomainDataService
{

    private Context context_;

    private DomainDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static DomainDataService_ getInstance_(Context context) {
        return new DomainDataService_(context);
    }

    private void init_() {
    }

}
