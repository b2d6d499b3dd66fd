// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A transport over a stream pair (either may be null when only one direction is used). */
public class TIOStreamTransport extends TTransport {
    private final InputStream in;
    private final OutputStream out;

    public TIOStreamTransport(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public TIOStreamTransport(InputStream in) {
        this(in, null);
    }

    public TIOStreamTransport(OutputStream out) {
        this(null, out);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        if (in == null) {
            throw new TTransportException("No input stream");
        }
        try {
            int n = in.read(buf, off, len);
            // A read of zero bytes also counts as the end here, while Thrift's version throws only
            // when the stream returns -1 and otherwise hands the count back.
            if (n <= 0) {
                throw new TTransportException("End of stream");
            }
            return n;
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        if (out == null) {
            throw new TTransportException("No output stream");
        }
        try {
            out.write(buf, off, len);
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public void flush() throws TTransportException {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public void close() {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }
}
