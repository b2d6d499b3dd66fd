/*
 * Creates a LifeDataService holding a context; getInstance_ returns a new instance each call, and
 * init_ is empty.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class LifeDataService_
    extends LifeDataService
{

    private Context context_;

    private LifeDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static LifeDataService_ getInstance_(Context context) {
        return new LifeDataService_(context);
    }

    private void init_() {
    }

}
