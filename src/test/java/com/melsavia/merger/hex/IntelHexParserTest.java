package com.melsavia.merger.hex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The firmware's Intel HEX records and their checksums.
 */
public class IntelHexParserTest {
    //--------------------------------------------------------------------------
    private static List<Record> parse(String text) throws IOException {
        return new IntelHexParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII))).parse();
    }
    //--------------------------------------------------------------------------
    /**
     * A record whose bytes do not add up to 0 is refused with its line number; records that do are
     * kept in binary form.
     */
    @Test
    public void checksumErrorsNameTheLine() throws Exception {
        List<Record> records = parse(":0300300002337A1E\n\n:00000001FF\n");
        assertEquals(2, records.size());
        assertArrayEquals(new byte[] {3, 0, 0x30, 0, 2, 0x33, 0x7A, 0x1E}, records.get(0).bin);
        assertEquals(RecordType.EOF, records.get(1).type);
        try {
            parse(":0300300002337A1E\n:00000001FE\n");
            fail("wrong checksum accepted");
        } catch (IOException ex) {
            assertEquals("Firmware line 2 has a wrong checksum: :00000001FE", ex.getMessage());
        }
    }
    //--------------------------------------------------------------------------
}
