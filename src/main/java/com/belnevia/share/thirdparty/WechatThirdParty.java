/*
 * WeChat chat or Moments as a share platform, both through the same WeChat package. The
 * constructor's flag picks the category, which then decides the label, icon and target screen.
 */
package com.belnevia.share.thirdparty;

import android.content.Context;

import com.belnevia.share.R;

/**
 * WeChat: a chat (category 2) or Moments (category 4).
 */
public class WechatThirdParty extends ThirdParty {

    public WechatThirdParty(Context context, boolean moments) {
        super(context, moments ? WECHAT_MOMENTS : WECHAT);
    }

    private boolean isMoments() {
        return getCategory() == WECHAT_MOMENTS;
    }

    @Override
    public int getLabel() {
        return isMoments() ? R.string.share_wchat : R.string.share_share_wchat_friend;
    }

    @Override
    public int getIcon() {
        return isMoments() ? R.drawable.com_ic_moments_normal : R.drawable.com_ic_wechat_normal;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mm";
    }

    /**
     * Naming the exact screen makes share set the intent's class instead of only its package: the
     * timeline screen for Moments, the chat screen otherwise.
     */
    @Override
    protected String getShareActivity() {
        return isMoments() ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
    }

    @Override
    protected int getNotInstalledMessage() {
        return R.string.share_wechat_client_is_not_installed_correctly;
    }
}
