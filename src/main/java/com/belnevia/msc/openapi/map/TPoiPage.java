/*
 * Holds one page of points of interest plus a cursor, and converts it to and from Thrift fields:
 * the cursor as I64 field 1 and the items as a list of TPoi structs in field 2. The same read and
 * write also back Java serialization, which streams these fields through the binary protocol in
 * place of default field serialization.
 */
package com.belnevia.msc.openapi.map;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * POI分页结果
 */
@SuppressWarnings("all")
public class TPoiPage implements org.apache.thrift.TBase {

    private static final long serialVersionUID = 1L;

    /**
     * Wire descriptors by position, 0 for cursor and 1 for items; read checks incoming field types
     * against these.
     */
    public static org.apache.thrift.protocol.TField[] _META = new org.apache.thrift.protocol.TField[] {
            new org.apache.thrift.protocol.TField(org.apache.thrift.protocol.TType.I64, (short) 1),
            new org.apache.thrift.protocol.TField(org.apache.thrift.protocol.TType.LIST, (short) 2) };

    /**
     * Null until set or read; a null cursor is left out when writing.
     */
    private Long cursor;

    /**
     * Starts as an empty list, so a page read without field 2 still has a non-null items list;
     * setItems may put null here, which write then omits.
     */
    private List<TPoi> items = new ArrayList<TPoi>();

    /**
     * Java serialization hook that decodes the Thrift fields straight from the object stream; a
     * TException is rethrown as IOException keeping only its message.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TBinaryProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te.getMessage());
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TBinaryProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te.getMessage());
        }
    }

    public Long getCursor() {
        return this.cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    /**
     * Returns the field itself, so changes made by the caller alter this page.
     */
    public List<TPoi> getItems() {
        return this.items;
    }

    public void setItems(List<TPoi> items) {
        this.items = items;
    }

    /**
     * Reads fields until STOP and keeps only those whose id and type match. A known id with
     * another type, or an unknown id, is skipped so later fields still decode. Fields absent from
     * the input keep their current values.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField field;
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == _META[0].type) {
                        this.cursor = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == _META[1].type) {
                        {
                            org.apache.thrift.protocol.TList _list = iprot.readListBegin();
                            // Replaces any earlier items with a list sized from the list header;
                            // for example, a header of 3 yields three TPoi entries read in order.
                            this.items = new ArrayList<TPoi>(_list.size);
                            for (int _i = 0; _i < _list.size; ++_i) {
                                com.belnevia.msc.openapi.map.TPoi _e;
                                _e = new com.belnevia.msc.openapi.map.TPoi();
                                _e.read(iprot);
                                this.items.add(_e);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        // validate has no checks, so any combination of present or missing fields is accepted.
        validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        validate();

        if (this.cursor != null) {
            oprot.writeFieldBegin(_META[0]);
            oprot.writeI64(this.cursor);
            oprot.writeFieldEnd();
        }
        if (this.items != null) {
            oprot.writeFieldBegin(_META[1]);
            {
                // The element type is always STRUCT and the count is taken from the list before
                // the loop, so every element must be a non-null TPoi.
                oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.items.size()));
                for (com.belnevia.msc.openapi.map.TPoi _iter0 : this.items) {
                    _iter0.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
    }

    public void validate() throws org.apache.thrift.TException {
    }
}
