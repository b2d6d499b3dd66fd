package com.belnevia.msc.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/** App settings (manifest meta-data, the "api_config" preferences) and small object files. */
public final class AppUtils {

    public static final String API_CONFIG = "api_config";

    public static final String OBJECT_DIR = "objects";

    private AppUtils() {
    }

    /** A manifest meta-data value of the application, null when absent. */
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta != null ? meta.get(key) : null;
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A value of the "api_config" preferences (the server's app config, or the server switch). */
    public static String getPrefConfig(Context context, String key) {
        return context.getSharedPreferences(API_CONFIG, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The server url: the "api_config" apiUrl when set, else the manifest meta-data apiUrl. */
    public static String getApiUrl(Context context) {
        String url = getPrefConfig(context, "apiUrl");
        return TextUtils.isEmpty(url) ? getMeta(context, "apiUrl") : url;
    }

    /** The web server's url (webUrl of the app config) followed by path. */
    public static String getWebUrl(Context context, String path) {
        String base = getPrefConfig(context, "webUrl");
        if (base == null) {
            base = "";
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    private static File objectFile(Context context, String name) {
        return new File(context.getDir(OBJECT_DIR, Context.MODE_PRIVATE), name);
    }

    /** The object stored under name, null when there is none or it is not a cls. */
    public static <T> T readObjectFromFile(Context context, String name, Class<T> cls) {
        File file = objectFile(context, name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            Object o = in.readObject();
            return cls.isInstance(o) ? cls.cast(o) : null;
        } catch (Exception e) {
            LogUtil.e("AppUtils", "read " + name + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    /** Stores a Serializable object under name, replacing what was there. */
    public static void saveObjectToFile(Context context, Object object, String name) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(objectFile(context, name)));
            out.writeObject(object);
        } catch (Exception e) {
            LogUtil.e("AppUtils", "save " + name + ": " + e);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
