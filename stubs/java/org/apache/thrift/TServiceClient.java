// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift;

import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Base of the generated blocking clients. A call is sendBegin(name), the argument fields and STOP,
 * sendEnd() (which flushes, so an HTTP transport posts here), then receiveBegin(), the result
 * fields (0 = result, 1 = declared exception) and receiveEnd().
 */
public abstract class TServiceClient {
    protected TProtocol iprot_;
    protected TProtocol oprot_;
    protected int seqid_;
    private String method;

    public TServiceClient(TProtocol iprot, TProtocol oprot) {
        iprot_ = iprot;
        oprot_ = oprot;
    }

    protected void sendBegin(String methodName) throws TException {
        method = methodName;
        oprot_.writeMessageBegin(new TMessage(methodName, TMessageType.CALL, ++seqid_));
    }

    protected void sendEnd() throws TException {
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
    }

    /** Reads the reply header; an EXCEPTION message is thrown as the TApplicationException it carries. */
    protected void receiveBegin() throws TException {
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = new TApplicationException();
            x.read(iprot_);
            iprot_.readMessageEnd();
            throw x;
        }
        if (msg.type != TMessageType.REPLY) {
            throw new TApplicationException(TApplicationException.INVALID_MESSAGE_TYPE, method + ": message type " + msg.type);
        }
        if (msg.seqid != seqid_) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, method + ": out of sequence reply");
        }
        if (!msg.name.equals(method)) {
            throw new TApplicationException(TApplicationException.WRONG_METHOD_NAME, "reply to " + msg.name + " for " + method);
        }
    }

    protected void receiveEnd() throws TException {
        iprot_.readMessageEnd();
    }
}
