/*
 * Wraps WithMeListAdapter so each getInstance_ call builds a new instance and copies the given
 * Context into the inherited context field.
 */
package com.belnevia.msc.adapter;

import android.content.Context;

public final class WithMeListAdapter_
    extends WithMeListAdapter
{

    private Context context_;
    
    private WithMeListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WithMeListAdapter_ getInstance_(Context context) {
        return new WithMeListAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

}
