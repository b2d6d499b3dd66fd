// Stand-in for the UIL fork's listener callback onLoadingRegionComplete (served UIL 1.9.3 has none).
package com.nostra13.universalimageloader.core.listener;

import android.view.View;

public class RegionImageLoadingListener extends SimpleImageLoadingListener {

    /**
     * Called by RegionImages.decoderImage instead of onLoadingComplete for a super-long image;
     * decoder is a BitmapRegionDecoder over the whole image, for the listener to decode in tiles.
     */
    public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
    }
}
