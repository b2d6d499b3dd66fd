// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

import org.apache.thrift.TException;

public final class TProtocolUtil {
    /**
     * Thrift's own skip depth defaults to Integer.MAX_VALUE and can be changed through
     * setMaxSkipDepth; this stub fixes it at 64 and has no setter.
     */
    private static final int MAX_DEPTH = 64;

    private TProtocolUtil() {
    }

    /** Reads and drops one value of the given wire type (a whole struct or container included). */
    public static void skip(TProtocol prot, byte type) throws TException {
        skip(prot, type, MAX_DEPTH);
    }

    private static void skip(TProtocol prot, byte type, int depth) throws TException {
        if (depth <= 0) {
            throw new TProtocolException("Nesting too deep");
        }
        switch (type) {
        case TType.BOOL:
            prot.readBool();
            break;
        case TType.BYTE:
            prot.readByte();
            break;
        case TType.I16:
            prot.readI16();
            break;
        case TType.I32:
            prot.readI32();
            break;
        case TType.I64:
            prot.readI64();
            break;
        case TType.DOUBLE:
            prot.readDouble();
            break;
        case TType.STRING:
            prot.readBinary();
            break;
        case TType.STRUCT:
            for (TField f = prot.readFieldBegin(); f.type != TType.STOP; f = prot.readFieldBegin()) {
                skip(prot, f.type, depth - 1);
                prot.readFieldEnd();
            }
            break;
        case TType.MAP:
            TMap map = prot.readMapBegin();
            for (int i = 0; i < map.size; i++) {
                skip(prot, map.keyType, depth - 1);
                skip(prot, map.valueType, depth - 1);
            }
            prot.readMapEnd();
            break;
        case TType.SET:
            TSet set = prot.readSetBegin();
            for (int i = 0; i < set.size; i++) {
                skip(prot, set.elemType, depth - 1);
            }
            prot.readSetEnd();
            break;
        case TType.LIST:
            TList list = prot.readListBegin();
            for (int i = 0; i < list.size; i++) {
                skip(prot, list.elemType, depth - 1);
            }
            prot.readListEnd();
            break;
        default:
            throw new TProtocolException("Unknown type " + type);
        }
    }
}
