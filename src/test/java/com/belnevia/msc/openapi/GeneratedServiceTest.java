/*
 * Tests Thrift-generated service code in two ways. TUserService.Client reads a hand-built reply
 * from memory and writes its request to a buffer, which the test then decodes field by field.
 * TTopicService.Processor serves a real client over the JDK HttpServer, covering a normal result,
 * a declared exception, an undeclared runtime exception and an empty result. reply writes the
 * result struct the client expects: field 0 holds a return value and field 1 holds the declared
 * exception.
 */
package com.belnevia.msc.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belnevia.msc.openapi.topic.TTopic;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class GeneratedServiceTest {

    /** A reply to call 1 of method, holding value as result field id. */
    private static byte[] reply(String method, int id, TBase value) throws TException {
        TMemoryBuffer buf = new TMemoryBuffer();
        TBinaryProtocol p = new TBinaryProtocol(buf);
        // Sequence id 1 matches the id the client gives its first call, as checked on the request
        // below.
        p.writeMessageBegin(new TMessage(method, TMessageType.REPLY, 1));
        p.writeFieldBegin(new TField(TType.STRUCT, id));
        value.write(p);
        // Only the stop byte closes the result struct; the binary protocol writes nothing for the
        // field, struct or message end calls.
        p.writeFieldStop();
        return buf.toByteArray();
    }

    /** A client reading its reply from one in-memory stream and writing its request to another. */
    private static TUserService.Client client(byte[] reply, ByteArrayOutputStream request) {
        // The reply stream is complete before the call, so the client reads it as soon as the
        // request is written.
        return new TUserService.Client(new TBinaryProtocol(new TIOStreamTransport(new ByteArrayInputStream(reply), request)));
    }

    @Test
    public void clientSendsTheCallAndReturnsTheResult() throws Exception {
        TUser user = new TUser();
        user.setName("Ann");
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        assertEquals("Ann", client(reply("getUser", 0, user), request).getUser(7L).getName());

        // Decodes the captured request: a CALL message with sequence id 1, then argument field 1
        // as an i64 holding 7, then a stop.
        TBinaryProtocol sent = new TBinaryProtocol(new TMemoryBuffer(request.toByteArray()));
        TMessage call = sent.readMessageBegin();
        assertEquals("getUser", call.name);
        assertEquals(TMessageType.CALL, call.type);
        assertEquals(1, call.seqid);
        TField arg = sent.readFieldBegin();
        assertEquals(TType.I64, arg.type);
        assertEquals(1, arg.id);
        assertEquals(7L, sent.readI64());
        assertEquals(TType.STOP, sent.readFieldBegin().type);
    }

    @Test
    public void clientThrowsTheDeclaredException() throws Exception {
        TAppException ex = new TAppException();
        ex.setCode(52);
        ex.setMessage("expired");
        try {
            // The value sits in field 1, the exception slot, so the client throws it as
            // TAppException instead of returning.
            client(reply("getUser", 1, ex), new ByteArrayOutputStream()).getUser(7L);
            fail();
        } catch (TAppException e) {
            assertEquals(Integer.valueOf(52), e.getCode());
            assertEquals("expired", e.getMessage());
        }
    }

    /** Answers findTopics with the keyword, fails getTopic with code 61, and crashes on anything else. */
    private static final TTopicService.Iface TOPICS = new TTopicService.Iface() {
        @Override
        public List<String> findTopics(String keyword, Integer count) {
            return Collections.nCopies(count, keyword);
        }

        @Override
        public TTopic getTopic(String name) throws TAppException {
            if (name == null) {
                throw new IllegalStateException("no name");
            }
            TAppException e = new TAppException();
            e.setCode(61);
            throw e;
        }
    };

    @Test
    public void processorServesClientsOverHttp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/topic", exchange -> {
            // The reply is buffered first because sendResponseHeaders needs the body length before
            // any byte is written.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                new TTopicService.Processor(TOPICS).process(new TBinaryProtocol(new TIOStreamTransport(exchange.getRequestBody())),
                        new TBinaryProtocol(new TIOStreamTransport(body)));
            } catch (TException e) {
                // The HttpHandler lambda may only throw IOException, so TException is wrapped.
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            THttpClient http = new THttpClient("http://127.0.0.1:" + server.getAddress().getPort() + "/topic");
            TTopicService.Client client = new TTopicService.Client(new TBinaryProtocol(http));

            assertEquals(Arrays.asList("x", "x"), client.findTopics("x", 2));
            try {
                client.getTopic("y");
                fail();
            } catch (TAppException e) {
                assertEquals(Integer.valueOf(61), e.getCode());
                // The server never set a message, so it arrives unset.
                assertNull(e.getMessage());
            }
            try {
                client.getTopic(null);
                fail();
            } catch (TApplicationException e) {
                // The test expects the undeclared IllegalStateException to reach the client as a
                // TApplicationException of type INTERNAL_ERROR.
                assertEquals(TApplicationException.INTERNAL_ERROR, e.getType());
            }
            // The same client and server still work after the error reply, and a count of zero
            // returns an empty list.
            assertEquals(Collections.emptyList(), client.findTopics("z", 0));
        } finally {
            server.stop(0);
        }
    }
}
