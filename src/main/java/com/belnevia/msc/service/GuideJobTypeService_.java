/*
 * Creates a GuideJobTypeService holding a context; each getInstance_ call returns a new instance,
 * and init_ adds no setup.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class GuideJobTypeService_
    extends GuideJobTypeService
{

    private Context context_;

    private GuideJobTypeService_(Context context) {
        context_ = context;
        init_();
    }

    public static GuideJobTypeService_ getInstance_(Context context) {
        return new GuideJobTypeService_(context);
    }

    private void init_() {
    }

}
