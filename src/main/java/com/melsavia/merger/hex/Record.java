/*
 * Holds one hex record's fields, binary bytes and source text, which toString returns.
 */
package com.melsavia.merger.hex;

public class Record {
    int length;
    int address;
    RecordType type;
    byte[] data;
    byte[] bin;
    String ascii;

    @Override
    public String toString() {
        return ascii;
    }
}
