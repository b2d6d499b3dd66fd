// Stand-in for the UIL fork's ImageLoader.decoderImage, done with the served loader.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.RegionImageLoadingListener;
import com.nostra13.universalimageloader.utils.DecodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RegionImages {

    /**
     * Displays the image like loader.displayImage. When the loaded image is more than three times
     * as high as it is wide, its file is local (file:// or the disc cache), the listener is a
     * RegionImageLoadingListener and the platform has BitmapRegionDecoder, the listener gets
     * onLoadingRegionComplete with a decoder over that file instead of onLoadingComplete.
     */
    public static void decoderImage(final ImageLoader loader, final String uri, ImageView imageView,
                                    DisplayImageOptions options, final ImageLoadingListener listener) {
        if (!(listener instanceof RegionImageLoadingListener) || !DecodeUtils.isRegioin()) {
            loader.displayImage(uri, imageView, options, listener);
            return;
        }
        final RegionImageLoadingListener regionListener = (RegionImageLoadingListener) listener;
        loader.displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                final File file = imageUri != null && imageUri.startsWith("file://")
                        ? new File(Uri.parse(imageUri).getPath()) : loader.getDiscCache().get(imageUri);
                if (file == null || !isSuperLong(file)) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                    return;
                }
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread() {
                    @Override
                    public void run() {
                        Object decoder = null;
                        try {
                            FileInputStream in = new FileInputStream(file);
                            try {
                                decoder = DecodeUtils.instance(in, false);
                            } finally {
                                in.close();
                            }
                        } catch (IOException e) {
                            // answered below as a plain completion
                        }
                        final Object region = decoder;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (region != null) {
                                    regionListener.onLoadingRegionComplete(imageUri, view, region);
                                } else {
                                    listener.onLoadingComplete(imageUri, view, loadedImage);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    private static boolean isSuperLong(File file) {
        if (!file.isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 3 * bounds.outWidth;
    }
}
