/*
 * Copies one file's bytes into another, making the destination folder first. Both streams close in
 * their own finally blocks, in reverse order of opening.
 */
package com.belnevia.widget.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /** Copies from to to, creating to's folder and replacing an existing file. */
    public static void copyFile(File from, File to) throws IOException {
        File parent = to.getParentFile();
        // The copy stops before either stream opens if the folder is missing and mkdirs cannot
        // create it.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(from);
        try {
            // The output is opened inside the first try, so the input stream still closes if
            // opening the output throws.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 only at end of file. Only the n bytes read are written, so a
                // short last chunk carries no stale bytes from the buffer.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
