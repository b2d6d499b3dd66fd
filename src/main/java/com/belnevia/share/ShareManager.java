package com.belnevia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.thirdparty.QQThirdParty;
import com.belnevia.share.thirdparty.RenrenThirdParty;
import com.belnevia.share.thirdparty.SinaThirdParty;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.share.thirdparty.WechatThirdParty;

import java.util.ArrayList;
import java.util.List;

/**
 * One per process: the platforms by category, and the listener told how a sign-in ended.
 */
public class ShareManager {
    private static ShareManager sInstance;

    private final List<ThirdParty> mThirdParties = new ArrayList<ThirdParty>();
    private OnLoginListener mOnLoginListener;

    private ShareManager(Context context) {
        // Dialog order: WeChat, Moments, QQ, QZone, Weibo, Renren.
        add(new WechatThirdParty(context, false));
        add(new WechatThirdParty(context, true));
        add(new QQThirdParty(context, false));
        add(new QQThirdParty(context, true));
        add(new SinaThirdParty(context));
        add(new RenrenThirdParty(context));
    }

    private void add(ThirdParty thirdParty) {
        mThirdParties.add(thirdParty);
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The platform of a category (1, 2, 4, 8, 16 or 32), or null for any other value. */
    public ThirdParty getThirdParty(int category) {
        for (ThirdParty thirdParty : mThirdParties) {
            if (thirdParty.getCategory() == category) {
                return thirdParty;
            }
        }
        return null;
    }

    /** All platforms in the order the share dialog shows them. */
    public List<ThirdParty> getThirdParties() {
        return new ArrayList<ThirdParty>(mThirdParties);
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    /** Signs in with a platform; the outcome goes to the listener set by setOnLoginListener. */
    public void login(int category, Activity activity) {
        ThirdParty thirdParty = getThirdParty(category);
        if (thirdParty == null) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onError(null, "unknown category " + category);
            }
            return;
        }
        thirdParty.login(mOnLoginListener);
    }

    /**
     * Results of platform screens opened for a result. Without vendor SDKs no share or sign-in
     * is started for a result, so no flow waits here and results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
