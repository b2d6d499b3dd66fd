// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

/** A field header: wire type and field id. */
public class TField {
    public final byte type;
    public final short id;

    public TField(byte type, int id) {
        this.type = type;
        this.id = (short) id;
    }
}
