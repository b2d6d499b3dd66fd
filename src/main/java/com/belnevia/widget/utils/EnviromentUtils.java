package com.belnevia.widget.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class EnviromentUtils {

    /** Whether external storage (the SD card) is mounted and writable. */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's private folder for cached pictures (GIFs) and audio, created if needed:
     * <package>/photos under java.io.tmpdir, which Android sets to the app's cache folder.
     */
    public static String getInternalPhotoSavedPath(String packageName) {
        File dir = new File(System.getProperty("java.io.tmpdir"), packageName + "/photos");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A public folder on external storage (pictures saved by the user), created if needed. */
    public static String getExternalPhotoSavePath(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The public download folder txbb/download, created so downloads can be saved there. */
    public static File getDownloadDirectory(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "txbb/download");
        dir.mkdirs();
        return dir;
    }

    /** Size of the caches deleteCache clears, as "0B", "512B", "1.5KB", "2.25MB" or "1.1GB". */
    public static String getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("#.##");
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return format.format(value) + units[unit];
    }

    /** Deletes the contents of the app's cache folders (the folders themselves stay). */
    public static void deleteCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        File cache = context.getCacheDir();
        File photos = new File(getInternalPhotoSavedPath(context.getPackageName()));
        // On a device the photo folder lies inside the cache folder; count it once.
        boolean inside = photos.getAbsolutePath().startsWith(cache.getAbsolutePath() + File.separator);
        return new File[]{cache, context.getExternalCacheDir(), inside ? null : photos};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
