/*
 * Sina Weibo as a share platform, category 32, sharing through the Weibo app with its own
 * not-installed message. The package picks the activity that takes the share.
 */
package com.belnevia.share.thirdparty;

import android.content.Context;

import com.belnevia.share.R;

public class SinaThirdParty extends ThirdParty {

    public SinaThirdParty(Context context) {
        super(context, SINA);
    }

    @Override
    public int getLabel() {
        return R.string.share_sina;
    }

    @Override
    public int getIcon() {
        return R.drawable.com_ic_sina_normal;
    }

    @Override
    protected String getAppPackage() {
        return "com.sina.weibo";
    }

    @Override
    protected int getNotInstalledMessage() {
        return R.string.share_sina_client_is_not_installed_correctly;
    }
}
