// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

import org.apache.thrift.TException;

/** Malformed data on the wire. */
public class TProtocolException extends TException {
    private static final long serialVersionUID = 1L;

    public TProtocolException(String message) {
        super(message);
    }
}
