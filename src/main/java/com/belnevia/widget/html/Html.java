package com.belnevia.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * HTML to styled text. Off the main thread, &lt;img&gt; pictures are fetched through the image
 * loader and shown at the screen's density; on the main thread (or without a context) pictures
 * are left out.
 */
public class Html {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Spanned fromHtml(String source) {
        return android.text.Html.fromHtml(source == null ? "" : source, new android.text.Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return loadImage(src);
            }
        }, null);
    }

    private static Drawable loadImage(String src) {
        if (sContext == null || Looper.myLooper() == Looper.getMainLooper() || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(src);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(sContext.getResources(), bitmap);
        float density = sContext.getResources().getDisplayMetrics().density;
        int width = (int) (bitmap.getWidth() * density);
        int maxWidth = sContext.getResources().getDisplayMetrics().widthPixels;
        float scale = width > maxWidth ? (float) maxWidth / width : 1f;
        drawable.setBounds(0, 0, (int) (width * scale), (int) (bitmap.getHeight() * density * scale));
        return drawable;
    }
}
