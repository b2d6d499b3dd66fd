// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

public final class TMessageType {
    public static final byte CALL = 1;
    public static final byte REPLY = 2;
    public static final byte EXCEPTION = 3;

    private TMessageType() {
    }
}
