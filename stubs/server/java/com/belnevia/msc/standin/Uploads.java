// Stand-in for the app's file server (own code): multipart uploads kept in memory.
package com.belnevia.msc.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a multipart/form-data upload: the field "space" names the area, every part with a file
 * name is stored. Answers a JSON array with one object per stored file, in part order:
 * [{"id":10001,"name":"a.jpg","url":"http://127.0.0.1:PORT/fs/10001"}].
 */
final class Uploads {

    private Uploads() {
    }

    /** The JSON answer, or null when the body is no multipart upload holding a file. */
    static byte[] upload(Store store, String contentType, byte[] body) {
        int b = contentType != null ? contentType.indexOf("boundary=") : -1;
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String space = null;
        List<Store.Blob> files = new ArrayList<Store.Blob>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
            byte[] data = new byte[dataEnd - headEnd - 4];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String fileName = param(head, "filename");
            if (fileName != null) {
                Store.Blob blob = new Store.Blob();
                blob.id = store.newId();
                blob.name = fileName;
                blob.bytes = data;
                files.add(blob);
            } else if ("space".equals(param(head, "name"))) {
                space = new String(data, StandardCharsets.UTF_8);
            }
            pos = next;
        }
        if (files.isEmpty()) {
            return null;
        }
        StringBuilder json = new StringBuilder("[");
        for (Store.Blob f : files) {
            f.space = space;
            store.blobs.put(f.id, f);
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(f.id).append(",\"name\":\"")
                    .append(f.name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",\"url\":\"")
                    .append(store.base).append("/fs/").append(f.id).append("\"}");
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
