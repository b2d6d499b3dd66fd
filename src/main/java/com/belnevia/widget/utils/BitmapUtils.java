package com.belnevia.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Pictures too long to show as one bitmap are decoded as vertical tiles through a
 * BitmapRegionDecoder (handed over as Object by the image loader).
 */
public class BitmapUtils {
    /** Widest a decoded tile gets; wider pictures are sampled down. */
    private static final int MAX_WIDTH = 1080;
    /** Height of one tile, in decoded pixels. */
    private static final int TILE_HEIGHT = 1024;

    public static void configOptions(BitmapFactory.Options options, Bitmap.Config config) {
        options.inPreferredConfig = config;
        options.inDither = false;
    }

    /** Sets the power-of-two sample size that brings the decoder's width within MAX_WIDTH. */
    public static void sampleOptions(BitmapFactory.Options options, Object decoder) {
        int sample = 1;
        if (decoder instanceof BitmapRegionDecoder) {
            int width = ((BitmapRegionDecoder) decoder).getWidth();
            while (width / sample > MAX_WIDTH) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
    }

    /** The whole picture as tiles from top to bottom; none if the decoder is missing or broken. */
    public static Bitmap[] decodeBitmaps(Object decoder, BitmapFactory.Options options) {
        if (!(decoder instanceof BitmapRegionDecoder) || ((BitmapRegionDecoder) decoder).isRecycled()) {
            return new Bitmap[0];
        }
        BitmapRegionDecoder regionDecoder = (BitmapRegionDecoder) decoder;
        int width = regionDecoder.getWidth();
        int height = regionDecoder.getHeight();
        int step = TILE_HEIGHT * Math.max(1, options.inSampleSize);
        int count = (height + step - 1) / step;
        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            Rect rect = new Rect(0, i * step, width, Math.min(height, (i + 1) * step));
            bitmaps[i] = regionDecoder.decodeRegion(rect, options);
        }
        regionDecoder.recycle();
        return bitmaps;
    }

    /** Whether the picture is more than three times as high as it is wide. */
    public static boolean isSuperLongBitmap(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return options.outWidth > 0 && options.outHeight > options.outWidth * 3;
    }

    public static boolean isGifBitmap(String uri) {
        return uri != null && uri.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** A new file in the cache folder for a re-encoded JPEG. */
    public static File getImageFile(Context context) {
        return new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
