/*
 * Plain JUnit tests of ZPackHelper framing on one shared helper. An ordinary packet built by
 * PuCreatePack must match an exact byte frame, with flag bytes escaped in header and payload, and
 * must parse back to the same fields. Frames are refused without the 0x7E start or the 0x7C end. A
 * picture-data frame reads two-byte count and IdMin fields and gets its data back as is, and an
 * ordinary frame parsed afterwards is unescaped as usual.
 */
package com.dalrolor.videohelper.VideoManage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

/** The packet framing every job's traffic rests on. */
public class PackHelperTest {
    private final ZPackHelper helper = new ZPackHelper();

    /**
     * Fails the test on any frame PuAnalysisPack refuses and returns the parsed packet.
     */
    private ZPackInfo parse(byte[] frame) {
        ZPackInfo p = new ZPackInfo();
        assertTrue(helper.PuAnalysisPack(p, new Date(), "127.0.0.1", 1, frame, 0, frame.length));
        return p;
    }

    @Test
    public void flagBytesAreEscapedInHeaderAndPayloadAndParseBack() {
        ZPackInfo out = new ZPackInfo();
        byte[] payload = {0x7E, 0x41, 0x7D, 0x7C};
        // IdMax 0x7D7C puts flag byte values into the header as well as the payload.
        helper.PuCreatePack(out, 0xA05, 1, 0, 0x7D7C, 1, 1, payload, 0, payload.length);
        byte[] frame = Arrays.copyOf(out.getData(), out.getDataLength());
        // The expected frame fixes every byte, so any change to header layout or escaping fails
        // here first.
        assertArrayEquals(new byte[]{0x7E, 0x01, 0x12, 0x0C, 0x00, 0x05, 0x0A, 0x01, 0x00,
                0x7D, 0x5C, 0x7D, 0x5D, 0x01, 0x01, 0x7D, 0x5E, 0x41, 0x7D, 0x5D, 0x7D, 0x5C, 0x7C}, frame);

        // Parsing undoes the escaping, giving back the command, type, IdMax and the 4 original
        // payload bytes.
        ZPackInfo in = parse(frame);
        assertEquals(0xA05, in.getCmd());
        assertEquals(1, in.getType());
        assertEquals(0x7D7C, in.getIdMax());
        assertEquals(4, in.getDataLength());
        assertArrayEquals(payload, Arrays.copyOf(in.getData(), 4));
    }

    @Test
    public void framesThatAreShortOrLackAFlagAreRefused() {
        ZPackInfo p = new ZPackInfo();
        byte[] ok = new byte[14];
        ok[0] = 0x7E;
        ok[13] = 0x7C;
        assertTrue(helper.PuAnalysisPack(p, new Date(), "", 0, ok, 0, 14));
        // From offset 1 the 13 bytes lack the opening 0x7E, so the call must return false.
        assertFalse(helper.PuAnalysisPack(p, new Date(), "", 0, ok, 1, 13));
        // 0x7D as the last byte is refused in place of the closing 0x7C.
        ok[13] = 0x7D;
        assertFalse(helper.PuAnalysisPack(p, new Date(), "", 0, ok, 0, 14));
        ok[13] = 0x7C;
        // 0x7D is likewise refused as the first byte.
        ok[0] = 0x7D;
        assertFalse(helper.PuAnalysisPack(p, new Date(), "", 0, ok, 0, 14));
    }

    @Test
    public void pictureDataHasTwoByteCountAndIdMinAndStaysUnescaped() {
        ZPackInfo out = new ZPackInfo();
        byte[] payload = {0x7E, 0x41};
        // An ordinary frame is built now and parsed after the picture frame.
        helper.PuCreatePack(out, 0xA05, 1, 0, 1, 1, 1, payload, 0, payload.length);
        byte[] ordinary = Arrays.copyOf(out.getData(), out.getDataLength());
        byte[] frame = {0x7E, 0x01, 0x12, 0x0E, 0x00, 0x49, 0x0B, 0x00, 0x00, 0x05, 0x00,
                0x2C, 0x01, 0x02, 0x01, 0x7D, 0x5E, 0x7C, 0x7C};
        ZPackInfo in = parse(frame);
        assertEquals(2889, in.getCmd());
        assertEquals(5, in.getIdMax());
        // Count 300 and IdMin 258 are both over 255, so these checks pass only if each field is
        // read as two bytes.
        assertEquals(300, in.getCount());
        assertEquals(258, in.getIdMin());
        // The data comes back exactly as it sits in the frame, including a pair that starts with
        // 0x7D and a 0x7C. Picture data therefore gets no unescaping.
        assertArrayEquals(new byte[]{0x7D, 0x5E, 0x7C}, Arrays.copyOf(in.getData(), in.getDataLength()));

        // the next, ordinary frame is unescaped as usual
        ZPackInfo next = parse(ordinary);
        // The helper is shared, so this shows that parsing picture data leaves nothing that
        // changes how the next ordinary frame is read.
        assertArrayEquals(payload, Arrays.copyOf(next.getData(), next.getDataLength()));
    }
}
