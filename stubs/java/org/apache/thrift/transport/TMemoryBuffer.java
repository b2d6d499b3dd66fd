// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.transport;

import java.util.Arrays;

/** An in-memory byte queue: writes append, reads take from the front. */
public class TMemoryBuffer extends TTransport {
    private byte[] buf;
    private int pos;
    private int end;

    public TMemoryBuffer() {
        buf = new byte[64];
    }

    /** A buffer holding data, ready to be read. */
    public TMemoryBuffer(byte[] data) {
        buf = data.clone();
        end = buf.length;
    }

    @Override
    public int read(byte[] dst, int off, int len) throws TTransportException {
        int n = Math.min(len, end - pos);
        if (n <= 0 && len > 0) {
            throw new TTransportException("End of buffer");
        }
        System.arraycopy(buf, pos, dst, off, n);
        pos += n;
        return n;
    }

    @Override
    public void write(byte[] src, int off, int len) {
        if (end + len > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(2 * buf.length, end + len));
        }
        System.arraycopy(src, off, buf, end, len);
        end += len;
    }

    /** The bytes not read yet. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(buf, pos, end);
    }
}
