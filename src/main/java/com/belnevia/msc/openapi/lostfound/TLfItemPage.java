/*
 * Holds one page of lost-and-found results, a cursor value and a list of TLfItem, and reads or
 * writes it as a Thrift struct. read loops until STOP, taking field 1 as an I64 cursor and field 2
 * as a list whose elements each decode themselves through TLfItem.read; other ids and mistyped
 * fields are skipped. write emits the non-null fields with the headers in _META and ends with
 * STOP. Java serialization runs through the same code with TBinaryProtocol.
 */
package com.belnevia.msc.openapi.lostfound;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

@SuppressWarnings("unchecked")
public class TLfItemPage implements TBase {
    private static final long serialVersionUID = 1L;
    /**
     * The cursor header is id 1 of type 10 (I64) and the items header is id 2 of type 15 (LIST),
     * the same types read checks for.
     */
    public static TField[] _META = new TField[2];
    static {
        _META[0] = new TField((byte) 10, 1);
        _META[1] = new TField((byte) 15, 2);
        
    }

    private Long cursor;
    /**
     * Starts empty, so a new page writes field 2 as a zero-length list, while cursor, null by
     * default, is left out.
     */
    private List<TLfItem> items = new ArrayList<TLfItem>();
    

    public Long getCursor() {
        return cursor;
    }

    public List<TLfItem> getItems() {
        return items;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public void setItems(List<TLfItem> items) {
        this.items = items;
    }

    
    

    /**
     * A TException from read is rethrown as an IOException with only its message.
     */
    private void readObject(ObjectInputStream inputStream) throws java.io.IOException,
            ClassNotFoundException {
        try {
            TIOStreamTransport transport = new TIOStreamTransport(inputStream);

            TBinaryProtocol protocol = new TBinaryProtocol(transport);

            read(protocol);
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te.getMessage());
        }
    }

    private void writeObject(ObjectOutputStream outputStream) throws java.io.IOException {
        try {
            TIOStreamTransport transport = new TIOStreamTransport(outputStream);

            TBinaryProtocol protocol = new TBinaryProtocol(transport);

            write(protocol);
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te.getMessage());
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;

        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
            case 1:
                if (field.type == TType.I64) {
                    cursor = iprot.readI64();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 2:
                if (field.type == TType.LIST) {
                    {
                        TList _list6 = iprot.readListBegin();
                        // The count from the list header sets both the capacity and the loop
                        // length; a count of 0 yields an empty list.
                        this.items = new ArrayList<TLfItem>(_list6.size);

                        for (int _i6 = 0; _i6 < _list6.size; ++_i6) {
                            TLfItem _elem7;
                            _elem7 = new TLfItem();
                            // Each item consumes its fields up to its own STOP, so the next item
                            // starts at the right place in the stream.
                            _elem7.read(iprot);
                            this.items.add(_elem7);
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

        // validate is empty, so a page without cursor or items is accepted.
        validate();
    }

    @Override
    public void validate() throws TException {
        // nothing.
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();

        if (this.cursor != null) {
            oprot.writeFieldBegin(_META[0]);
            oprot.writeI64(cursor);
            oprot.writeFieldEnd();
        }

        if (this.items != null) {
            oprot.writeFieldBegin(_META[1]);
            {
                // Writes the item count, then each TLfItem's fields and its STOP in turn.
                oprot.writeListBegin(new TList(TType.STRUCT, items.size()));

                for (TLfItem _iter8 : items) {
                    _iter8.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }

        // Ends the page struct so a reader's loop stops here.
        oprot.writeFieldStop();
    }

}
