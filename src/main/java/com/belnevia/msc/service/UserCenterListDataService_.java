/*
 * Subclass that holds a Context: each getInstance_ call returns a new instance, and the empty init
 * step keeps the parent's behavior unchanged.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class UserCenterListDataService_
    extends UserCenterListDataService
{

    private Context context_;

    private UserCenterListDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static UserCenterListDataService_ getInstance_(Context context) {
        return new UserCenterListDataService_(context);
    }

    private void init_() {
    }

}
