// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.transport;

/** Moves bytes for a protocol. */
public abstract class TTransport {

    /** Reads up to len bytes, at least one; throws at the end of the data. */
    public abstract int read(byte[] buf, int off, int len) throws TTransportException;

    public void readAll(byte[] buf, int off, int len) throws TTransportException {
        for (int got = 0; got < len;) {
            got += read(buf, off + got, len - got);
        }
    }

    public abstract void write(byte[] buf, int off, int len) throws TTransportException;

    public void flush() throws TTransportException {
    }

    public void close() {
    }
}
