/*
 * Creates an ImageUploadService holding a context; getInstance_ builds a new one each call, so the
 * endpoint is recomputed each time.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ImageUploadService_
    extends ImageUploadService
{

    private Context context_;

    private ImageUploadService_(Context context) {
        context_ = context;
        init_();
    }

    public static ImageUploadService_ getInstance_(Context context) {
        return new ImageUploadService_(context);
    }

    private void init_() {
    }

}
