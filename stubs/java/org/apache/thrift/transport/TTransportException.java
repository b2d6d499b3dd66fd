// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.transport;

import org.apache.thrift.TException;

/** The bytes could not be moved (I/O error, end of data, HTTP failure). */
public class TTransportException extends TException {
    private static final long serialVersionUID = 1L;

    public TTransportException(String message) {
        super(message);
    }

    public TTransportException(Throwable cause) {
        super(cause);
    }
}
