package com.belnevia.msc.utils;

import android.app.Activity;
import android.os.Bundle;

import com.belnevia.share.listener.OnShareSelectedListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.ToastUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

/**
 * Shares a title, text, link and picture (a url, or a drawable of the app) to the platform picked
 * in the share dialog. imagePath and type are handed on as the bundle's "image_path" and "type".
 */
public class ThirdPartyOnShareSelectedListener implements OnShareSelectedListener {

    private final Activity activity;
    private final Bundle bundle = new Bundle();
    private final boolean toastResult;

    public ThirdPartyOnShareSelectedListener(Activity activity, String title, String content, String imagePath,
            int type, String thumbUrl, String targetUrl) {
        this(activity, title, content, imagePath, type, thumbUrl, targetUrl, true);
    }

    /** toastResult: tell the user when the share has gone to the platform. */
    public ThirdPartyOnShareSelectedListener(Activity activity, String title, String content, String imagePath,
            int type, String thumbUrl, String targetUrl, boolean toastResult) {
        this.activity = activity;
        this.toastResult = toastResult;
        bundle.putString("title", title);
        bundle.putString("desc", content);
        bundle.putString("image_path", imagePath);
        bundle.putInt("type", type);
        bundle.putString("image_url", thumbUrl);
        bundle.putString("target_url", targetUrl);
    }

    /** thumbRes: the picture when there is no thumbnail url. */
    public ThirdPartyOnShareSelectedListener(Activity activity, String title, String content, String imagePath,
            int type, String thumbUrl, String targetUrl, int thumbRes) {
        this(activity, title, content, imagePath, type, thumbUrl, targetUrl, true);
        bundle.putInt("image_res", thumbRes);
    }

    @Override
    public void onShareSelected(ThirdParty thirdParty) {
        thirdParty.share(bundle, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int state, Header[] headers, String message) {
                if (toastResult && state == ThirdParty.STATE_SHARED) {
                    ToastUtils.show(activity.getApplicationContext(), "分享成功");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
