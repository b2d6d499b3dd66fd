// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

/**
 * Encodes values onto a transport. Structs have no begin/end markers: a struct is its fields
 * followed by writeFieldStop(). The *End methods are no-ops unless a protocol needs them.
 */
public abstract class TProtocol {
    protected final TTransport trans_;

    protected TProtocol(TTransport trans) {
        trans_ = trans;
    }

    public TTransport getTransport() {
        return trans_;
    }

    public abstract void writeMessageBegin(TMessage message) throws TException;

    /**
     * Thrift's own TProtocol declares this and each other end method as abstract, so every
     * protocol must implement them; this stub gives them empty bodies instead.
     */
    public void writeMessageEnd() throws TException {
    }

    public abstract void writeFieldBegin(TField field) throws TException;

    public void writeFieldEnd() throws TException {
    }

    public abstract void writeFieldStop() throws TException;

    public abstract void writeMapBegin(TMap map) throws TException;

    public void writeMapEnd() throws TException {
    }

    public abstract void writeListBegin(TList list) throws TException;

    public void writeListEnd() throws TException {
    }

    public abstract void writeSetBegin(TSet set) throws TException;

    public void writeSetEnd() throws TException {
    }

    public abstract void writeBool(boolean b) throws TException;

    public abstract void writeByte(byte b) throws TException;

    public abstract void writeI16(short i16) throws TException;

    public abstract void writeI32(int i32) throws TException;

    public abstract void writeI64(long i64) throws TException;

    public abstract void writeDouble(double dub) throws TException;

    public abstract void writeString(String str) throws TException;

    /**
     * writeBinary and readBinary use byte arrays in this stub, while Thrift's TProtocol takes and
     * returns a ByteBuffer.
     */
    public abstract void writeBinary(byte[] bin) throws TException;

    public abstract TMessage readMessageBegin() throws TException;

    public void readMessageEnd() throws TException {
    }

    /** Returns a field of type STOP at the end of a struct. */
    public abstract TField readFieldBegin() throws TException;

    public void readFieldEnd() throws TException {
    }

    public abstract TMap readMapBegin() throws TException;

    public void readMapEnd() throws TException {
    }

    public abstract TList readListBegin() throws TException;

    public void readListEnd() throws TException {
    }

    public abstract TSet readSetBegin() throws TException;

    public void readSetEnd() throws TException {
    }

    public abstract boolean readBool() throws TException;

    public abstract byte readByte() throws TException;

    public abstract short readI16() throws TException;

    public abstract int readI32() throws TException;

    public abstract long readI64() throws TException;

    public abstract double readDouble() throws TException;

    public abstract String readString() throws TException;

    public abstract byte[] readBinary() throws TException;
}
