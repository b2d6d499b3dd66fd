/*
 * Subclass whose getInstance_ returns a new CategoryService_ on every call and stores the given
 * context. Its init_ sets nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class CategoryService_
    extends CategoryService
{

    private Context context_;

    private CategoryService_(Context context)
    {
        context_ = context;
        init_();
    }

    public static CategoryService_ getInstance_(Context context)
    {
        return new CategoryService_(context);
    }

    private void init_()
    {
    }

}
