// Stand-in for the platforms' sign-in (the WeChat, QQ, Weibo and Renren SDKs and their apps), which this host lacks:
// it authorizes at once and grants the platform's credential for this device.
package com.belnevia.share.thirdparty;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.belnevia.share.Credential;

/** A platform's sign-in: the same platform on the same device always grants the same token. */
final class PlatformSignIn {

    /** Seconds a token lasts ("expires_in"): 90 days. */
    private static final String EXPIRES_IN = "7776000";

    private PlatformSignIn() {
    }

    static Credential authorize(Context context, int category) {
        String platform = category == ThirdParty.RENREN ? "renren" : category == ThirdParty.SINA ? "weibo"
                : category == ThirdParty.QQ || category == ThirdParty.QZONE ? "qq" : "wechat";
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Credential(platform + "-" + (device != null ? device : Build.SERIAL), EXPIRES_IN);
    }
}
