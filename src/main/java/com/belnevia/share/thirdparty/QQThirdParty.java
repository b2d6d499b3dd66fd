/*
 * QQ chat or QZone as a share platform, handled by one class. The constructor's flag sets the
 * category, and each getter picks its label, icon, package or message from that category.
 */
package com.belnevia.share.thirdparty;

import android.content.Context;

import com.belnevia.share.R;

/**
 * QQ: a chat (category 8) through the QQ app, or QZone (category 16) through the QZone app.
 */
public class QQThirdParty extends ThirdParty {

    public QQThirdParty(Context context, boolean qzone) {
        super(context, qzone ? QZONE : QQ);
    }

    /**
     * QZone is category 16; the only other category built here is QQ chat, 8.
     */
    private boolean isQzone() {
        return getCategory() == QZONE;
    }

    @Override
    public int getLabel() {
        return isQzone() ? R.string.share_tencent : R.string.share_tencent_friend;
    }

    @Override
    public int getIcon() {
        return isQzone() ? R.drawable.com_ic_qzone_normal : R.drawable.com_ic_tencent_normal;
    }

    @Override
    protected String getAppPackage() {
        return isQzone() ? "com.qzone" : "com.tencent.mobileqq";
    }

    @Override
    protected int getNotInstalledMessage() {
        return isQzone() ? R.string.share_install_app : R.string.share_qq_client_is_not_installed_correctly;
    }
}
