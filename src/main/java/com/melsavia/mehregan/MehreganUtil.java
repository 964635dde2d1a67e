package com.melsavia.mehregan;

/**
 * Address arithmetic of the Mehregan's EEPROM image. All addresses are absolute EEPROM addresses;
 * the project image starts at 48 (the fixture count), the scene count is at 177, the table of the
 * scenes' data addresses starts at 178, and the scenes' data follows that table.
 */
public final class MehreganUtil {
    /**
     * EEPROM address of the project image's first byte.
     */
    private static final int PROJECT_ADDRESS = 48;
    //--------------------------------------------------------------------------
    /**
     * EEPROM address of the first entry of the scene table.
     */
    private static final int SCENE_FAT_ADDRESS = 178;
    //--------------------------------------------------------------------------
    /**
     * A scene's data starts with its step count (1 byte) and its name (a 16-byte C string).
     */
    private static final int SCENE_HEADER_LENGTH = 1 + 16;
    //--------------------------------------------------------------------------
    /**
     * A step is its hold time (1 byte) and R, G, B for each of the 42 fixture slots.
     */
    private static final int STEP_LENGTH = 1 + 42 * 3;
    //--------------------------------------------------------------------------
    private MehreganUtil() {
    }
    //--------------------------------------------------------------------------
    /**
     * Returns the address as two bytes, low byte first. Only the low 16 bits of the address are
     * kept.
     */
    public static byte[] unparseAddress(int address) {

        byte[] returnVal = new byte[] {(byte) address, (byte) (address >>> 8)};
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Reads a two-byte address, low byte first, from the given offset of the buffer.
     */
    public static int parseAddress(byte[] buffer, int offset) {

        int returnVal = Byte.toUnsignedInt(buffer[offset])
                | (Byte.toUnsignedInt(buffer[offset + 1]) << 8);
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Returns the EEPROM address of the scene table's entry that holds the address of the data of
     * the scene at sceneIndex. With sceneIndex equal to the scene count, it returns the address
     * right after the table, where the first scene's data starts.
     */
    public static int getSceneFatAddress(int sceneIndex) {

        int returnVal = SCENE_FAT_ADDRESS + 2 * sceneIndex;
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Returns the length in bytes of the data of a scene with stepCount steps.
     */
    public static int getBinSceneLength(int stepCount) {

        int returnVal = SCENE_HEADER_LENGTH + STEP_LENGTH * stepCount;
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Turns an EEPROM address into an offset into the project image, which starts at address 48.
     */
    public static int toProjectAddress(int address) {

        int returnVal = address - PROJECT_ADDRESS;
        return returnVal;
    }
    //--------------------------------------------------------------------------
}
