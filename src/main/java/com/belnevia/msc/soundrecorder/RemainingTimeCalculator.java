package com.belnevia.msc.soundrecorder;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Tells whether a recording still has room: on the external storage, and within the file size
 * limit of the recording when one is set.
 */
public class RemainingTimeCalculator {

    /** Bytes one second of audio takes at the bit rate. */
    private int bytesPerSecond;
    private File fileSizeLimitFile;
    private long maxFileSize;

    public RemainingTimeCalculator() {
        reset();
    }

    public void reset() {
        fileSizeLimitFile = null;
        maxFileSize = -1;
    }

    /** bitRate in bits per second. */
    public void setBitRate(int bitRate) {
        bytesPerSecond = bitRate / 8;
    }

    public void setFileSizeLimit(File file, long maxFileSize) {
        fileSizeLimitFile = file;
        this.maxFileSize = maxFileSize;
    }

    /** True while at least one second of audio fits. */
    public boolean diskSpaceAvailable() {
        long need = Math.max(bytesPerSecond, 1);
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null && dir.exists()) {
            StatFs fs = new StatFs(dir.getAbsolutePath());
            if ((long) fs.getAvailableBlocks() * fs.getBlockSize() < need) {
                return false;
            }
        }
        if (fileSizeLimitFile != null && maxFileSize != -1) {
            return maxFileSize - fileSizeLimitFile.length() >= need;
        }
        return true;
    }
}
