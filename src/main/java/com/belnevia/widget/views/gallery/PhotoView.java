/*
 * Ties an ImageView to a PhotoViewAttacher created in the constructor. Every way of setting a
 * picture is routed through attacher.update, so each new picture starts unzoomed and fitted to the
 * view. setSplitedBitmaps wraps an array of tiles in TilesDrawable. Its intrinsic size is the
 * widest tile by the sum of the tile heights, so the attacher fits the whole stack as a single
 * picture.
 */
package com.belnevia.widget.views.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A zoomable picture (see PhotoViewAttacher). A picture too long for one bitmap is shown from its
 * tiles, stacked from top to bottom.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setSplitedBitmaps(Bitmap[] bitmaps) {
        setImageDrawable(new TilesDrawable(bitmaps));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a picture before attacher is assigned, so the null check
        // skips the update in that case.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    /** Bitmaps drawn one below the other. */
    static class TilesDrawable extends Drawable {
        private final Bitmap[] tiles;
        private final int width;
        private final int height;

        TilesDrawable(Bitmap[] tiles) {
            // A null array becomes an empty one, giving a 0x0 drawable that draws nothing.
            this.tiles = tiles == null ? new Bitmap[0] : tiles;
            int w = 0, h = 0;
            // Null tiles are skipped here and in draw, so they take no height. Tiles of 300x500
            // and 280x400 make a 300x900 drawable.
            for (Bitmap tile : this.tiles) {
                if (tile != null) {
                    w = Math.max(w, tile.getWidth());
                    h += tile.getHeight();
                }
            }
            width = w;
            height = h;
        }

        @Override
        public void draw(Canvas canvas) {
            int top = 0;
            for (Bitmap tile : tiles) {
                if (tile != null) {
                    // Each tile is drawn at the left edge, just below the one before it, with no
                    // paint.
                    canvas.drawBitmap(tile, 0, top, null);
                    top += tile.getHeight();
                }
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
