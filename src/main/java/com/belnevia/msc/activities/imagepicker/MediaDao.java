/*
 * Wraps MediaStore queries over external images. Callers receive open cursors and must close them,
 * while getThumbnailUri closes its own cursor.
 */
package com.belnevia.msc.activities.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaDao {

    /**
     * With no selection every image yields a row, so callers must remove duplicate bucket names
     * from column 1 themselves.
     */
    public static Cursor getMediaAlbums(Context context) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);

        return cursor;
    }

    public static Cursor getMediaAlbum(Context context, String displayName) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
        // A null name becomes the literal string "null" here.
        String[] selectionArgs = new String[]{String.valueOf(displayName)};
        // Newest first, so row 0 is the most recently taken image.
        String sortOrder = android.provider.MediaStore.Images.Media.DATE_TAKEN + " DESC";

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        return cursor;
    }

    /**
     * Returns the mini thumbnail's file path from its DATA column, not a content URI; null when no
     * thumbnail exists or the lookup throws.
     */
    public static String getThumbnailUri(Context context, long id) {
        String thumbnailUri = null;
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            thumbnailUri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            // 取不到缩略图时返回null
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return thumbnailUri;
    }
}
