package com.belnevia.widget.common;

import android.net.Uri;

/**
 * A web page that opens links: each returns true when it handled the link itself.
 */
public interface WebCallback {
    boolean onRedictMscUri(Uri uri);

    boolean onRedictWebUri(Uri uri);
}
