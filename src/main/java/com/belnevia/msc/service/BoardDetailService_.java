/*
 * Subclass whose getInstance_ builds a new BoardDetailService_ on every call. Its init_ sets the
 * inherited launcherHandler from LauncherHandler_.getInstance_, using the stored context.
 */
package com.belnevia.msc.service;

import android.content.Context;

import com.belnevia.msc.launcher.LauncherHandler_;

public final class BoardDetailService_
        extends BoardDetailService
{

    private Context context_;

    private BoardDetailService_(Context context)
    {
        context_ = context;
        init_();
    }

    public static BoardDetailService_ getInstance_(Context context)
    {
        return new BoardDetailService_(context);
    }

    private void init_()
    {
        launcherHandler = LauncherHandler_.getInstance_(context_);
    }

}
