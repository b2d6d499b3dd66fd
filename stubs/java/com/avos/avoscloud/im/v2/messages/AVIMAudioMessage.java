// Stand-in for LeanCloud IM's AVIMAudioMessage.
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

public class AVIMAudioMessage extends AVIMFileMessage {

    private final double duration;

    public AVIMAudioMessage(File localFile) throws IOException {
        super(localFile);
        duration = readDuration(localFile);
    }

    /** Seconds, from the file's metadata; 0 when it has none. */
    private static double readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : Long.parseLong(millis) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            retriever.release();
        }
    }

    public double getDuration() {
        return duration;
    }
}
