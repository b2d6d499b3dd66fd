// Stand-in for pl.droidsonroids.gif's GifDrawable: shows the first frame only (the library needs native code).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), decoded(BitmapFactory.decodeFile(filePath), filePath));
    }

    GifDrawable(Resources res, byte[] data) throws IOException {
        super(res, decoded(BitmapFactory.decodeByteArray(data, 0, data.length), "resource"));
    }

    private static Bitmap decoded(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        return bitmap;
    }

    @Override
    public void start() {
        // start and stop only flip this flag, while the library's drawable really plays and pauses
        // the frames.
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
