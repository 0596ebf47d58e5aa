/*
 * Unit tests of the serial records. Every record's size() must equal the bytes it writes.
 * encodeMap and decodeMap must round-trip supported values and return null for input they reject.
 * updateEventIds and updateSessionIds must list only saved records.
 */
package com.obvivex.analyticshwsdk.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RecordsTest {

    /**
     * Checks the Packable rule by writing the record through PacketWriter and comparing the
     * stream's byte count with size().
     */
    private static void assertSizeIsBytesWritten(Packable record) throws IOException {
        int size = record.size();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        new PacketWriter(bos).write(record);
        assertEquals(bos.size(), size);
    }

    private static BinaryRecord event(long recordId, byte[] payload) {
        BinaryRecord event = new BinaryRecord();
        event.recordId = recordId;
        event.eventName = "login";
        // The é takes two bytes in UTF-8, so a size counted in chars would come out one short.
        event.sessionId = "s\u00e9ssion";
        event.payload = payload;
        return event;
    }

    private static KeyValueRecord keyValue(long recordId) {
        KeyValueRecord record = new KeyValueRecord();
        record.recordId = recordId;
        record.appId = "app";
        record.extras = new HashMap<String, Object>();
        record.extras.put("level", 3);
        return record;
    }

    @Test
    public void sizeEqualsBytesWritten() throws IOException {
        assertSizeIsBytesWritten(event(1, new byte[] {1, 2}));
        // A null payload exercises the -1 length marker: 4 bytes with nothing after them.
        assertSizeIsBytesWritten(event(1, null));
        assertSizeIsBytesWritten(new CoordinateRecord());
        assertSizeIsBytesWritten(keyValue(1));
        // A fresh SessionRecord with nothing assigned must size correctly too.
        assertSizeIsBytesWritten(new SessionRecord());
        SessionRecord session = new SessionRecord();
        session.name = "session";
        session.eventItems = new ArrayList<Packable>(Arrays.asList(event(1, null)));
        session.sessionItems = new ArrayList<Packable>(Arrays.asList(keyValue(2)));
        assertSizeIsBytesWritten(session);
    }

    @Test
    public void encodeMapRoundTripsAndRejects() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "rugby");
        map.put("count", 3);
        map.put("ratio", 1.5f);
        map.put("none", null);
        // Values come back widened: the int 3 as 3L and the float 1.5f as the double 1.5, while
        // null comes back as "".
        Map<String, Object> decoded = KeyValueRecord.decodeMap(KeyValueRecord.encodeMap(map));
        assertEquals("rugby", decoded.get("name"));
        assertEquals(3L, decoded.get("count"));
        assertEquals(1.5, decoded.get("ratio"));
        assertEquals("", decoded.get("none"));

        // A null map, an empty map and any map holding a Boolean all encode to null; null, empty
        // or malformed bytes all decode to null.
        assertNull(KeyValueRecord.encodeMap(null));
        assertNull(KeyValueRecord.encodeMap(new HashMap<String, Object>()));
        map.put("flag", true);
        assertNull(KeyValueRecord.encodeMap(map));
        assertNull(KeyValueRecord.decodeMap(null));
        assertNull(KeyValueRecord.decodeMap(new byte[0]));
        assertNull(KeyValueRecord.decodeMap(new byte[] {0, 0, 0, 1, 0, 1, 'k', 0, 0, 0, 9}));
    }

    @Test
    public void updateIdsSkipUnsavedRecords() {
        SessionRecord session = new SessionRecord();
        session.eventItems = new ArrayList<Packable>(Arrays.asList(event(4, null), event(-1, null), event(6, null)));
        session.sessionItems = new ArrayList<Packable>(Arrays.asList(keyValue(-1), keyValue(9)));
        // Records with id -1 are skipped and the rest are joined with commas: ids 4, -1, 6 give
        // "4,6", and -1, 9 give "9".
        session.updateEventIds();
        session.updateSessionIds();
        assertEquals("4,6", session.eventIds);
        assertEquals("9", session.sessionIds);
    }
}
