/*
 * Device command codes; each id is ordinal plus one, so constant order matters.
 */
package com.melsavia.merger.hex;

public enum
Command {
    READ_BOOT_INFO,
    ERASE_FLASH,
    PROGRAM_FLASH,
    READ_CRC,
    JMP_TO_APP,
    GET_HW_VERSION;

    public int getId() {
        return this.ordinal() + 1;
    }
}
