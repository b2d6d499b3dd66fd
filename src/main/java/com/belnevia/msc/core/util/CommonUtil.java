package com.belnevia.msc.core.util;

import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

/** Device facts, and the LeanCloud push installation and IM client of the signed-in user. */
public final class CommonUtil {

    private static final String DEFAULT_CHANNEL = "msc";

    private CommonUtil() {
    }

    /** The install channel: the manifest meta-data "channel". */
    public static String getChannel(Context context) {
        String channel = AppUtils.getMeta(context, "channel");
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    /** ANDROID_ID, or an id made once and kept when the device has none. */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** 13812345678 -> 138****5678; anything shorter than 7 characters is returned unchanged. */
    public static String getMaskedMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Registers this device's push installation for the user: user id, app, domain and the
     * channels the user's remind settings subscribe to (null: none).
     */
    public static void initAVInstallation(String userId, String app, List<String> channels, int domainCode) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.put("userId", userId);
        installation.put("app", app);
        installation.put("domain", domainCode);
        installation.put("channels", channels);
        installation.saveInBackground();
    }

    /** Opens the user's IM client (client id = user id), so chat messages reach the app. */
    public static void openClient(Context context, String token, final String userId) {
        AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e != null) {
                    LogUtil.e("Msc", "IM client " + userId + " not opened: " + e.getMessage());
                }
            }
        });
    }

    public static void closeClient(String userId) {
        AVIMClient.getInstance(userId).close(null);
    }
}
