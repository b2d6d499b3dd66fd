/*
 * Subclass whose getInstance_ returns a new BanListDataService_ on every call and stores the given
 * context. Its init_ sets nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class BanListDataService_
    extends BanListDataService
{

    private Context context_;

    private BanListDataService_ (Context context)
    {
        context_ = context;
        init_();
    }

    public static BanListDataService_ getInstance_(Context context)
    {
        return new BanListDataService_(context);
    }

    private void init_()
    {
    }

}
