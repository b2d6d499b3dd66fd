// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

import java.nio.charset.StandardCharsets;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

/**
 * The binary encoding: big-endian integers, bool as one byte, strings and binary as an i32 length
 * and bytes (UTF-8), a field as type byte + i16 id, a container as its element type byte(s) + i32
 * size. A message starts with i32 (VERSION_1 | type), the name and an i32 sequence id.
 */
public class TBinaryProtocol extends TProtocol {
    private static final int VERSION_1 = 0x80010000;
    private static final int VERSION_MASK = 0xffff0000;
    /** Longer strings or containers are taken for corrupt data. */
    private static final int MAX_SIZE = 1 << 24;
    private final byte[] buf = new byte[8];

    public TBinaryProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    public void writeMessageBegin(TMessage message) throws TException {
        writeI32(VERSION_1 | message.type);
        writeString(message.name);
        writeI32(message.seqid);
    }

    @Override
    public void writeFieldBegin(TField field) throws TException {
        writeByte(field.type);
        writeI16(field.id);
    }

    @Override
    public void writeFieldStop() throws TException {
        writeByte(TType.STOP);
    }

    @Override
    public void writeMapBegin(TMap map) throws TException {
        writeByte(map.keyType);
        writeByte(map.valueType);
        writeI32(map.size);
    }

    @Override
    public void writeListBegin(TList list) throws TException {
        writeByte(list.elemType);
        writeI32(list.size);
    }

    @Override
    public void writeSetBegin(TSet set) throws TException {
        writeByte(set.elemType);
        writeI32(set.size);
    }

    @Override
    public void writeBool(boolean b) throws TException {
        writeByte(b ? (byte) 1 : (byte) 0);
    }

    @Override
    public void writeByte(byte b) throws TException {
        buf[0] = b;
        trans_.write(buf, 0, 1);
    }

    @Override
    public void writeI16(short i16) throws TException {
        writeBigEndian(i16, 2);
    }

    @Override
    public void writeI32(int i32) throws TException {
        writeBigEndian(i32, 4);
    }

    @Override
    public void writeI64(long i64) throws TException {
        writeBigEndian(i64, 8);
    }

    @Override
    public void writeDouble(double dub) throws TException {
        writeI64(Double.doubleToLongBits(dub));
    }

    @Override
    public void writeString(String str) throws TException {
        writeBinary(str.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeBinary(byte[] bin) throws TException {
        writeI32(bin.length);
        trans_.write(bin, 0, bin.length);
    }

    private void writeBigEndian(long v, int n) throws TException {
        for (int i = n - 1; i >= 0; i--) {
            buf[i] = (byte) v;
            v >>= 8;
        }
        trans_.write(buf, 0, n);
    }

    @Override
    public TMessage readMessageBegin() throws TException {
        int head = readI32();
        // A message that starts without the version word is rejected here. The library reads
        // non-strict by default, so it accepts that older unversioned header.
        if ((head & VERSION_MASK) != VERSION_1) {
            throw new TProtocolException("Bad message version " + Integer.toHexString(head));
        }
        String name = readString();
        return new TMessage(name, (byte) (head & 0xff), readI32());
    }

    @Override
    public TField readFieldBegin() throws TException {
        byte type = readByte();
        return new TField(type, type == TType.STOP ? 0 : readI16());
    }

    @Override
    public TMap readMapBegin() throws TException {
        byte k = readByte();
        byte v = readByte();
        return new TMap(k, v, readSize());
    }

    @Override
    public TList readListBegin() throws TException {
        byte e = readByte();
        return new TList(e, readSize());
    }

    @Override
    public TSet readSetBegin() throws TException {
        byte e = readByte();
        return new TSet(e, readSize());
    }

    @Override
    public boolean readBool() throws TException {
        return readByte() == 1;
    }

    @Override
    public byte readByte() throws TException {
        trans_.readAll(buf, 0, 1);
        return buf[0];
    }

    @Override
    public short readI16() throws TException {
        return (short) readBigEndian(2);
    }

    @Override
    public int readI32() throws TException {
        return (int) readBigEndian(4);
    }

    @Override
    public long readI64() throws TException {
        return readBigEndian(8);
    }

    @Override
    public double readDouble() throws TException {
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public String readString() throws TException {
        return new String(readBinary(), StandardCharsets.UTF_8);
    }

    @Override
    public byte[] readBinary() throws TException {
        byte[] bin = new byte[readSize()];
        trans_.readAll(bin, 0, bin.length);
        return bin;
    }

    private int readSize() throws TException {
        int size = readI32();
        // One fixed cap of 1 << 24 applies here to every string, binary and container, where the
        // library's length limits are configurable.
        if (size < 0 || size > MAX_SIZE) {
            throw new TProtocolException("Bad length " + size);
        }
        return size;
    }

    private long readBigEndian(int n) throws TException {
        trans_.readAll(buf, 0, n);
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (buf[i] & 0xff);
        }
        // sign-extend the narrower types
        int shift = 64 - 8 * n;
        return (v << shift) >> shift;
    }
}
