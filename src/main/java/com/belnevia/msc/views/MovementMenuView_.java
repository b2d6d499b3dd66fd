/*
 * Fills menuArray from R.array.activity_tabs; the constructor is private, so instances come from
 * getInstance_, which builds a new popup on each call.
 */
package com.belnevia.msc.views;

import android.content.Context;

import com.belnevia.msc.R;

public final class MovementMenuView_
    extends MovementMenuView
{

    private Context context_;

    private MovementMenuView_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MovementMenuView_ getInstance_(Context context) {
        return new MovementMenuView_(context);
    }

    private void init_() {
        menuArray = context_.getResources().getStringArray(R.array.activity_tabs);
    }

}
