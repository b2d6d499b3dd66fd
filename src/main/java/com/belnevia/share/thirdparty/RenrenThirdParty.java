/*
 * Renren as a share platform, category 1. It keeps ThirdParty's generic not-installed message and
 * lets the package pick the share activity.
 */
package com.belnevia.share.thirdparty;

import android.content.Context;

import com.belnevia.share.R;

public class RenrenThirdParty extends ThirdParty {

    public RenrenThirdParty(Context context) {
        super(context, RENREN);
    }

    @Override
    public int getLabel() {
        return R.string.share_renren;
    }

    @Override
    public int getIcon() {
        return R.drawable.com_ic_renren_normal;
    }

    @Override
    protected String getAppPackage() {
        return "com.renren.mobile.android";
    }
}
