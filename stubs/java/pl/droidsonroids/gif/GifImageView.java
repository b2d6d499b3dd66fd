// Stand-in for pl.droidsonroids.gif's GifImageView: a GIF resource set as image or background becomes a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // A GIF given as src or background in layout XML stays with ImageView's own loading here,
        // while the library's view turns it into a GifDrawable.
        super(context, attrs);
    }

    /** A GifDrawable when the resource holds GIF data, else null. */
    private Drawable gifFromResource(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            if (data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                return new GifDrawable(getResources(), data);
            }
        } catch (IOException | RuntimeException e) {
            // not a raw GIF: the platform loads it
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public void setImageResource(int resId) {
        Drawable gif = gifFromResource(resId);
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        Drawable gif = gifFromResource(resId);
        if (gif != null) {
            setBackgroundDrawable(gif);
        } else {
            super.setBackgroundResource(resId);
        }
    }
}
