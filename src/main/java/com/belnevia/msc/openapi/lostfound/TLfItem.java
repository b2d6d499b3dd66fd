/*
 * Holds one lost-and-found item (id, body text, image files, time, contact, location, tags,
 * depository, three flags and a status) and reads or writes it as a Thrift struct. read loops over
 * field headers until STOP, routing each by id and expected type and skipping anything unknown or
 * mistyped. write emits only non-null fields, using the ids and types in _META, then STOP. Java
 * serialization goes through the same read and write with TBinaryProtocol, so both forms share one
 * encoding. TLfItemPage reads and writes lists of these items.
 */
package com.belnevia.msc.openapi.lostfound;

import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TStatus;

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
public class TLfItem implements TBase {
    private static final long serialVersionUID = 1L;
    /**
     * Field headers for write, indexed one below the field id; in Thrift's TType codes 10 is I64,
     * 11 STRING, 15 LIST, 2 BOOL and 8 I32, matching the type checks in read for ids 1 to 12.
     */
    public static TField[] _META = new TField[12];
    static {
        _META[0] = new TField((byte) 10, 1);
        _META[1] = new TField((byte) 11, 2);
        _META[2] = new TField((byte) 15, 3);
        _META[3] = new TField((byte) 10, 4);
        _META[4] = new TField((byte) 11, 5);
        _META[5] = new TField((byte) 11, 6);
        _META[6] = new TField((byte) 15, 7);
        _META[7] = new TField((byte) 11, 8);
        _META[8] = new TField((byte) 2, 9);
        _META[9] = new TField((byte) 2, 10);
        _META[10] = new TField((byte) 2, 11);
        _META[11] = new TField((byte) 8, 12);
        
    }

    private Long id;
    private String body;
    /**
     * Starts as an empty list, so a fresh item writes field 3 as a zero-length list, while tags
     * starts null and is left out.
     */
    private List<TFile> imgs = new ArrayList<TFile>();
    private Long time;
    private String contact;
    private String location;
    private List<String> tags;
    private String depository;

    /**
     * The boxed flags stay null when absent, so write can leave them out and callers must check
     * for null before unboxing.
     */
    private Boolean isFound;
    private Boolean claimed;
    private Boolean isMy;
    
    private TStatus status;
    
    

    public String getBody() {
        return body;
    }

    public String getContact() {
        return contact;
    }

    public String getDepository() {
        return depository;
    }

    public Long getId() {
        return id;
    }

    public List<TFile> getImgs() {
        return imgs;
    }

    public String getLocation() {
        return location;
    }

    public TStatus getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Returns null when field 10 was never set or read.
     */
    public Boolean isClaimed() {
        return claimed;
    }

    public Boolean isIsFound() {
        return isFound;
    }

    public Boolean isIsMy() {
        return isMy;
    }
    
    
    
    /*----------------------------------------------------------------------------------
     *    setter
     *----------------------------------------------------------------------------------
     */
    
    

    public void setBody(String body) {
        this.body = body;
    }

    public void setClaimed(Boolean claimed) {
        this.claimed = claimed;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDepository(String depository) {
        this.depository = depository;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accepts null, which drops field 3 from the next write.
     */
    public void setImgs(List<TFile> imgs) {
        this.imgs = imgs;
    }

    public void setIsFound(Boolean isFound) {
        this.isFound = isFound;
    }

    public void setIsMy(Boolean isMy) {
        this.isMy = isMy;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStatus(TStatus status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }


    public void setTime(Long time) {
        this.time = time;
    }

    
    
    /**
     * Deserializes by reading Thrift binary fields straight from the stream; a TException becomes
     * an IOException carrying only its message.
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

    /**
     * Mirror of readObject: write's binary encoding is the serialized form.
     */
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

        // Each pass reads one field header and a STOP header ends the struct; every branch
        // consumes exactly its field's bytes so that the next header lines up.
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // A known id with the wrong wire type is skipped rather than failing, and the field
            // keeps its previous value.
            switch (field.id) {
            case 1:
                if (field.type == TType.I64) {
                    id = iprot.readI64();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 2:
                if (field.type == TType.STRING) {
                    body = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 3:
                if (field.type == TType.LIST) {
                    {
                        TList _list0 = iprot.readListBegin();
                        // Replaces any existing list, sized from the header count; when field 3 is
                        // absent from the input, the list the object already held stays.
                        this.imgs = new ArrayList<TFile>(_list0.size);

                        for (int _i0 = 0; _i0 < _list0.size; ++_i0) {
                            TFile _elem1;
                            _elem1 = new TFile();
                            // Each TFile reads its own fields up to its own STOP, so the nested
                            // structs leave the stream at the next element.
                            _elem1.read(iprot);

                            this.imgs.add(_elem1);
                        }

                        iprot.readListEnd();
                    }
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 4:
                if (field.type == TType.I64) {
                    time = iprot.readI64();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 5:
                if (field.type == TType.STRING) {
                    contact = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 6:
                if (field.type == TType.STRING) {
                    location = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 7:
                if (field.type == TType.LIST) {
                    {
                        TList _list2 = iprot.readListBegin();
                        this.tags = new ArrayList<String>(_list2.size);

                        for (int _i2 = 0; _i2 < _list2.size; ++_i2) {
                            String _elem3;
                            _elem3 = iprot.readString();
                            this.tags.add(_elem3);
                        }

                        iprot.readListEnd();
                    }
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 8:
                if (field.type == TType.STRING) {
                    depository = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 9:
                if (field.type == TType.BOOL) {
                    isFound = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 10:
                if (field.type == TType.BOOL) {
                    claimed = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 11:
                if (field.type == TType.BOOL) {
                    isMy = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            case 12:
                if (field.type == TType.I32) {
                    // Turns the raw I32 into a TStatus through findByValue.
                    status = TStatus.findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;

            // Unknown ids are skipped by their type, so extra fields in the input do not break
            // reading.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }

        // validate does nothing, so a struct with any fields missing is accepted.
        validate();
    }

    @Override
    public void validate() throws TException {
        // nothing.
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Example: an item with only id 5 and a body set writes field 1 as I64 5, field 2 as the
        // string, field 3 as a list of 0 structs from the initial imgs, then STOP.
        validate();

        if (this.id != null) {
            oprot.writeFieldBegin(_META[0]);
            oprot.writeI64(id);
            oprot.writeFieldEnd();
        }

        if (this.body != null) {
            oprot.writeFieldBegin(_META[1]);
            oprot.writeString(body);
            oprot.writeFieldEnd();
        }

        if (this.imgs != null) {
            oprot.writeFieldBegin(_META[2]);
            {
                // The list header declares STRUCT elements and their count, then each TFile writes
                // itself.
                oprot.writeListBegin(new TList(TType.STRUCT, imgs.size()));

                for (TFile _iter4 : imgs) {
                    _iter4.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }

        if (this.time != null) {
            oprot.writeFieldBegin(_META[3]);
            oprot.writeI64(time);
            oprot.writeFieldEnd();
        }

        if (this.contact != null) {
            oprot.writeFieldBegin(_META[4]);
            oprot.writeString(contact);
            oprot.writeFieldEnd();
        }

        if (this.location != null) {
            oprot.writeFieldBegin(_META[5]);
            oprot.writeString(location);
            oprot.writeFieldEnd();
        }

        if (this.tags != null) {
            oprot.writeFieldBegin(_META[6]);
            {
                // Elements go out as plain strings after a STRING list header carrying the count.
                oprot.writeListBegin(new TList(TType.STRING, tags.size()));

                for (String _iter5 : tags) {
                    oprot.writeString(_iter5);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }

        if (this.depository != null) {
            oprot.writeFieldBegin(_META[7]);
            oprot.writeString(depository);
            oprot.writeFieldEnd();
        }

        if (this.isFound != null) {
            oprot.writeFieldBegin(_META[8]);
            oprot.writeBool(isFound);
            oprot.writeFieldEnd();
        }

        if (this.claimed != null) {
            oprot.writeFieldBegin(_META[9]);
            oprot.writeBool(claimed);
            oprot.writeFieldEnd();
        }

        if (this.isMy != null) {
            oprot.writeFieldBegin(_META[10]);
            oprot.writeBool(isMy);
            oprot.writeFieldEnd();
        }

        if (this.status != null) {
            oprot.writeFieldBegin(_META[11]);
            // Sends the enum's numeric value, the same I32 that read turns back into a TStatus.
            oprot.writeI32(status.getValue());
            oprot.writeFieldEnd();
        }

        // The STOP marker ends the struct; a reader relies on it to leave its field loop.
        oprot.writeFieldStop();
    }

}
