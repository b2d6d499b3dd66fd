package com.belnevia.share.thirdparty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnevia.share.Credential;
import com.belnevia.share.R;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * One share and sign-in platform. Categories are single bits: 1 Renren, 2 WeChat, 4 WeChat
 * Moments, 8 QQ, 16 QZone, 32 Sina Weibo.
 * No vendor SDK is bundled: a share hands the text to the platform's app through ACTION_SEND,
 * and sign-in goes to the platform's sign-in (PlatformSignIn).
 */
public abstract class ThirdParty {
    public static final int RENREN = 1;
    public static final int WECHAT = 2;
    public static final int WECHAT_MOMENTS = 4;
    public static final int QQ = 8;
    public static final int QZONE = 16;
    public static final int SINA = 32;

    /** share(...) states handed to onSuccess: 0 shared, otherwise not done. */
    public static final int STATE_SHARED = 0;
    public static final int STATE_NOT_INSTALLED = 1;
    public static final int STATE_FAILED = 2;

    protected final Context mContext;
    private final int mCategory;
    private String mToken;
    private String mExpireIn;
    private OnShareListener mOnShareListener;

    protected ThirdParty(Context context, int category) {
        mContext = context.getApplicationContext();
        mCategory = category;
    }

    public int getCategory() {
        return mCategory;
    }

    /** String resource naming the platform. */
    public abstract int getLabel();

    public abstract int getIcon();

    /** Package of the platform's own app. */
    protected abstract String getAppPackage();

    /** Activity of the platform's app that takes shared text, or null to let the package pick. */
    protected String getShareActivity() {
        return null;
    }

    /** String resource telling that the platform's app is missing. */
    protected int getNotInstalledMessage() {
        return R.string.share_install_app;
    }

    public boolean isInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Token of the last sign-in; null while signed out. */
    public String getToken() {
        return mToken;
    }

    public String getExpireIn() {
        return mExpireIn;
    }

    public OnShareListener getOnShareListener() {
        return mOnShareListener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    /**
     * Shares the bundle's "title", "desc" and "target_url" through the platform's app and reports
     * onSuccess(state, null, message): state 0 once the app has the share, STATE_NOT_INSTALLED or
     * STATE_FAILED (message says why) otherwise.
     */
    public void share(Bundle bundle, TextHttpResponseHandler handler) {
        int state;
        String message;
        if (!isInstalled()) {
            state = STATE_NOT_INSTALLED;
            message = mContext.getString(getNotInstalledMessage());
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, shareText(bundle));
            if (getShareActivity() != null) {
                intent.setClassName(getAppPackage(), getShareActivity());
            } else {
                intent.setPackage(getAppPackage());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                state = STATE_SHARED;
                message = null;
            } catch (ActivityNotFoundException e) {
                state = STATE_FAILED;
                message = mContext.getString(R.string.share_share_failed);
            }
        }
        if (mOnShareListener != null && state != STATE_SHARED) {
            mOnShareListener.onError(this, message);
        }
        if (handler != null) {
            handler.onSuccess(state, null, message);
        }
    }

    static String shareText(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "desc", "target_url"}) {
            String value = bundle.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(value);
            }
        }
        return text.toString();
    }

    /**
     * Signs in with the platform: onComplete with the credential it grants, whose token and expiry
     * getToken and getExpireIn then answer.
     */
    public void login(OnLoginListener listener) {
        Credential credential = PlatformSignIn.authorize(mContext, mCategory);
        mToken = credential.getAccessToken();
        mExpireIn = credential.getExpireIn();
        if (listener != null) {
            listener.onComplete(this, credential);
        }
    }
}
