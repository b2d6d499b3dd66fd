/*
 * Holds the context and runs an empty init_ once. getInstance_ returns a new object each time it
 * is called.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class DepartmentListDataService_
    extends DepartmentListDataService
{

    private Context context_;

    private DepartmentListDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static DepartmentListDataService_ getInstance_(Context context) {
        return new DepartmentListDataService_(context);
    }

    private void init_() {
    }

}
