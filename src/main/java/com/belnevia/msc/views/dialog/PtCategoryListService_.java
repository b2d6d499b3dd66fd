/*
 * Subclass made through getInstance_, which builds a new instance on every call and keeps the
 * given Context; init_ does nothing.
 */
package com.belnevia.msc.views.dialog;

import android.content.Context;

public final class PtCategoryListService_
    extends PtCategoryListService
{
    private Context context_;

    private PtCategoryListService_(Context context) {
        context_ = context;
        init_();
    }

    public static PtCategoryListService_ getInstance_(Context context) {
        return new PtCategoryListService_(context);
    }

    private void init_() {
    }

}
