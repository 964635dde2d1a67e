/*
 * Maps numeric hex record type codes to constants; fromInt scans all values and returns UNKNOWN
 * for any code without a match.
 */
package com.melsavia.merger.hex;

public enum RecordType {
    DATA(0x00),
    EOF(0x01),
    EXT_SEG(0x02),
    START_SEG(0x03),
    EXT_LIN(0x04),
    START_LIN(0x05),
    UNKNOWN(0xff);

    private final int id;

    RecordType(int id) {
        this.id = id;
    }

    public int toInt() {
        return id;
    }

    public static RecordType fromInt(int id) {
        for (RecordType type : RecordType.values()) {
            if (type.id == id) return type;
        }
        return UNKNOWN;
    }
}
