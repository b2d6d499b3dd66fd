// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

/**
 * Server side of a service: process() reads one CALL from in and writes its REPLY (or EXCEPTION)
 * to out, then flushes out. Generated services extend it as Service.Processor(Iface).
 */
public abstract class TProcessor {

    /**
     * Reads the arguments of msg.name up to the end of the message, calls the service and, on
     * success, writes reply(out, msg) and the result field (id 0). Returns false for an unknown
     * method, having read nothing.
     */
    protected abstract boolean call(TMessage msg, TProtocol in, TProtocol out) throws Exception;

    protected static void reply(TProtocol out, TMessage msg) throws TException {
        out.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
    }

    /** Returns false if the call failed (unknown method, or an error other than a declared exception). */
    public boolean process(TProtocol in, TProtocol out) throws TException {
        TMessage msg = in.readMessageBegin();
        boolean ok = false;
        try {
            if (call(msg, in, out)) {
                ok = true;
            } else {
                TProtocolUtil.skip(in, TType.STRUCT);
                in.readMessageEnd();
                fail(out, msg, new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Unknown method " + msg.name));
            }
        } catch (TTransportException e) {
            throw e;
        } catch (Exception e) {
            if (e instanceof TBase) {
                // a declared exception: field 1 of the result
                reply(out, msg);
                out.writeFieldBegin(new TField(TType.STRUCT, 1));
                ((TBase) e).write(out);
                out.writeFieldEnd();
                ok = true;
            } else {
                fail(out, msg, new TApplicationException(TApplicationException.INTERNAL_ERROR, String.valueOf(e)));
            }
        }
        if (ok) {
            out.writeFieldStop();
            out.writeMessageEnd();
        }
        out.getTransport().flush();
        return ok;
    }

    private static void fail(TProtocol out, TMessage msg, TApplicationException x) throws TException {
        out.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
        x.write(out);
        out.writeMessageEnd();
    }
}
