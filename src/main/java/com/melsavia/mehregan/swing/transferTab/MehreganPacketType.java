package com.melsavia.mehregan.swing.transferTab;

/**
 * The kinds of packet the merger forwards to the Mehregan. A packet starts with its type's
 * binCode, and the Mehregan's reply starts with the same code.
 */
public enum MehreganPacketType {

    WRITE_DMX(1),
    SET_LIVE_MODE(2),
    READ_EEPROM(3),
    WRITE_EEPROM(4),
    LOAD_PROGRAM(5),
    SET_LEVEL(6);
    //--------------------------------------------------------------------------
    /**
     * The one-byte code that identifies the packet type on the wire; each type has its own.
     */
    public final int binCode;
    //--------------------------------------------------------------------------
    private MehreganPacketType(int binCode) {

        this.binCode = binCode;
    }
    //--------------------------------------------------------------------------
}
