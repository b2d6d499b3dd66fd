// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

/** A message header: method name, TMessageType and sequence id. */
public class TMessage {
    public final String name;
    public final byte type;
    public final int seqid;

    public TMessage(String name, byte type, int seqid) {
        this.name = name;
        this.type = type;
        this.seqid = seqid;
    }
}
