/*
 * Checks generated Thrift structs. Every field kind (i64, non-ASCII string, bool, negative short,
 * enum, map, list of structs, nested struct and enum set) must survive TBinaryProtocol through a
 * TMemoryBuffer. Unset fields must stay null, and reading into another struct type must keep only
 * the fields whose id and type match. Structs must also pass through Java serialization, and each
 * binary primitive must read back as written.
 */
package com.belnevia.msc.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class GeneratedStructTest {

    private static TContent content() {
        TContent c = new TContent();
        // The values sit at edges: 1L << 40 = 1099511627776 needs more than 32 bits, the short and
        // the latitude are negative, and the body is non-ASCII.
        c.setId(1L << 40);
        c.setBody("héllo");
        c.setHtml(true);
        c.setLayout((short) -2);
        c.setBiz(TBiz.TWEET);
        c.setAttrs(Collections.singletonMap("k", "v"));
        TFile f = new TFile();
        f.setType(TFileType.AUDIO);
        f.setUrl("u");
        c.setFiles(Arrays.asList(f));
        TLocation loc = new TLocation();
        loc.setLatE6(-31000000);
        c.setLocation(loc);
        TContentStat stat = new TContentStat();
        stat.setLikeCount(3);
        c.setStat(stat);
        return c;
    }

    /**
     * The empty buffer afterwards proves that the reader consumed exactly the bytes the writer
     * produced.
     */
    private static <T extends TBase> T roundTrip(TBase from, T to) throws Exception {
        TMemoryBuffer buf = new TMemoryBuffer();
        from.write(new TBinaryProtocol(buf));
        to.read(new TBinaryProtocol(buf));
        assertEquals(0, buf.toByteArray().length);
        return to;
    }

    @Test
    public void everyKindOfFieldSurvivesTheBinaryProtocolAndUnsetOrMistypedFieldsStayUnset() throws Exception {
        TContent c = roundTrip(content(), new TContent());
        assertEquals(Long.valueOf(1L << 40), c.getId());
        assertEquals("héllo", c.getBody());
        assertTrue(c.isHtml());
        assertEquals(Short.valueOf((short) -2), c.getLayout());
        assertEquals(TBiz.TWEET, c.getBiz());
        assertEquals("v", c.getAttrs().get("k"));
        assertEquals(TFileType.AUDIO, c.getFiles().get(0).getType());
        assertEquals("u", c.getFiles().get(0).getUrl());
        assertEquals(Integer.valueOf(-31000000), c.getLocation().getLatE6());
        assertEquals(Integer.valueOf(3), c.getStat().getLikeCount());
        // isLike, status and date were never set, so their boxed getters return null after the
        // round trip.
        assertNull(c.getStat().isLike());
        assertNull(c.getStatus());
        assertNull(c.getDate());

        TFreeTime t = new TFreeTime();
        t.setDay(6);
        t.setTms(EnumSet.of(TM.AM, TM.EM));
        // The enum set is compared with a HashSet, so the order of its elements on the wire does
        // not matter.
        assertEquals(new HashSet<TM>(Arrays.asList(TM.AM, TM.EM)), roundTrip(t, new TFreeTime()).getTms());

        // read as a TFile, only field 3 (a string in both) is taken; the mistyped ones are skipped
        TFile f = roundTrip(content(), new TFile());
        assertEquals("héllo", f.getName());
        assertNull(f.getId());
        assertNull(f.getType());
    }

    @Test
    public void structsTravelThroughJavaSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(content());
        // Writing a string after the struct checks that reading the struct leaves the stream at
        // the next object.
        out.writeObject("after");
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        TContent c = (TContent) in.readObject();
        assertEquals("héllo", c.getBody());
        assertEquals(TFileType.AUDIO, c.getFiles().get(0).getType());
        // user was never set and stays null after deserialization.
        assertNull(c.getUser());
        assertEquals("after", in.readObject());
    }

    @Test
    public void binaryProtocolReadsBackEveryPrimitive() throws Exception {
        TMemoryBuffer buf = new TMemoryBuffer();
        // Reading and writing share one buffer and reads take from the front, so values come back
        // in the order they were written.
        TBinaryProtocol p = new TBinaryProtocol(buf);
        p.writeByte((byte) -7);
        p.writeI16(Short.MIN_VALUE);
        p.writeI32(-1);
        p.writeI64(Long.MIN_VALUE);
        p.writeDouble(-2.5);
        p.writeBinary(new byte[] {1, 2});
        p.writeBool(false);
        assertEquals(-7, p.readByte());
        assertEquals(Short.MIN_VALUE, p.readI16());
        assertEquals(-1, p.readI32());
        assertEquals(Long.MIN_VALUE, p.readI64());
        // A delta of 0 is exact; -2.5 is exactly representable as a double.
        assertEquals(-2.5, p.readDouble(), 0);
        assertArrayEquals(new byte[] {1, 2}, p.readBinary());
        assertEquals(false, p.readBool());
    }
}
