// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/** A failure outside the service's declared exceptions, sent as an EXCEPTION message: 1: message, 2: type. */
public class TApplicationException extends TException implements TBase {
    private static final long serialVersionUID = 1L;
    public static final int UNKNOWN = 0;
    public static final int UNKNOWN_METHOD = 1;
    public static final int INVALID_MESSAGE_TYPE = 2;
    public static final int WRONG_METHOD_NAME = 3;
    public static final int BAD_SEQUENCE_ID = 4;
    /**
     * The library's codes 5 and 7 to 10, such as MISSING_RESULT and PROTOCOL_ERROR, have no
     * constant here.
     */
    public static final int INTERNAL_ERROR = 6;

    private String message;
    private int type;

    public TApplicationException() {
    }

    public TApplicationException(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void read(TProtocol iprot) throws TException {
        for (TField f = iprot.readFieldBegin(); f.type != TType.STOP; f = iprot.readFieldBegin()) {
            if (f.id == 1 && f.type == TType.STRING) {
                message = iprot.readString();
            } else if (f.id == 2 && f.type == TType.I32) {
                type = iprot.readI32();
            } else {
                TProtocolUtil.skip(iprot, f.type);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        if (message != null) {
            oprot.writeFieldBegin(new TField(TType.STRING, 1));
            oprot.writeString(message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(new TField(TType.I32, 2));
        oprot.writeI32(type);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
    }

    public void validate() {
    }
}
