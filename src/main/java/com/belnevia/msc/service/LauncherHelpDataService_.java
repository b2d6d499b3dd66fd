/*
 * Creates a LauncherHelpDataService holding a context; getInstance_ builds a new instance on each
 * call, and init_ performs no setup.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class LauncherHelpDataService_
    extends LauncherHelpDataService
{

    private Context context_;

    private LauncherHelpDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static LauncherHelpDataService_ getInstance_(Context context) {
        return new LauncherHelpDataService_(context);
    }

    private void init_() {
    }

}
