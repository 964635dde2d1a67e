/*
 * Computes a 16-bit CRC over a byte array, starting from zero and feeding each byte through a
 * 16-entry table as two 4-bit steps; an empty array gives 0.
 */
package com.melsavia.merger.hex;

public class CRC16 {
    private static final int[] LUT = {0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5,
            0x60c6, 0x70e7, 0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad,
            0xe1ce, 0xf1ef};

    private CRC16() {
    }

    public static short calc(byte[] bytes) {
        int crc = 0;
        for (byte data : bytes) {
            int i = (crc >> 12) ^ (data >> 4);
            crc = LUT[i & 0xf] ^ (crc << 4);
            i = (crc >> 12) ^ data;
            crc = LUT[i & 0xf] ^ (crc << 4);
        }
        return (short) (crc & 0xffff);

    }
}
