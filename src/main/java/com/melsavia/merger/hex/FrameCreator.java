/*
 * Builds device frames: a command id plus any payload gets a CRC appended, then goes between SOH
 * and EOT with DLE escaping. Firmware is read from a URL and parsed into records. The records'
 * binary bytes are packed into PROGRAM_FLASH frames of up to eleven records each. The other
 * builders produce one-byte command frames.
 */
package com.melsavia.merger.hex;

import com.melsavia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class FrameCreator {
    private static final byte SOH = 0x01;
    private static final byte EOT = 0x04;
    private static final byte DLE = 0x10;

    /**
     * The CRC covers only the unescaped payload and is added before escaping, so CRC bytes equal
     * to SOH, EOT or DLE get escaped too.
     */
    private static byte[] frameWrap(byte[] bin) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(bin);
            bos.write(Util.toBytes(CRC16.calc(bin), ByteOrder.LITTLE_ENDIAN));

            bin = bos.toByteArray();
            bos.reset();

            bos.write(SOH);
            for (byte b : bin) {
                // Example: a payload byte 0x04 is sent as 0x10 0x04, so no bare marker byte
                // appears inside the frame.
                if (b == EOT
                        || b == SOH
                        || b == DLE) {
                    bos.write(DLE);
                }
                bos.write(b);
            }
            bos.write(EOT);
        } catch (IOException ex) {
        }
        return bos.toByteArray();
    }

    private static byte[] toFlashFrame(byte[] bin) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(Command.PROGRAM_FLASH.getId());
            bos.write(bin);
        } catch (IOException ex) {
        }

        return frameWrap(bos.toByteArray());
    }

    public static List<byte[]> toFlashFrames(URL firmware) throws Exception {
        List<byte[]> flashFrames = new ArrayList<>();

        try (InputStream is = firmware.openStream()) {
            List<Record> records = new IntelHexParser(is).parse();
            for (int i = 0; i < records.size(); ) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Example: 25 records give frames holding 11, 11 and 3 records; i advances in this
                // inner loop, which is why the outer loop has no increment.
                for (int j = 0; j < 11 && i < records.size(); j++, i++) {
                    bos.write(records.get(i).bin);
                }
                if (bos.size() != 0) {
                    flashFrames.add(toFlashFrame(bos.toByteArray()));
                }
            }
        }

        return flashFrames;
    }

    public static byte[] createJump2AppFrame() {
        return frameWrap(new byte[]{(byte) Command.JMP_TO_APP.getId()});
    }

    public static byte[] createEraseFrame() {
        return frameWrap(new byte[]{(byte) Command.ERASE_FLASH.getId()});
    }

    public static byte[] createGetHwVersionFrame() {
        return frameWrap(new byte[]{(byte) Command.GET_HW_VERSION.getId()});
    }
}
