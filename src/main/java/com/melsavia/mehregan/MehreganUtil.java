package com.melsavia.mehregan;

/**
 * Address arithmetic of the Mehregan's EEPROM image. All addresses are absolute EEPROM addresses;
 * the project image starts at 48 (the fixture count), the scene count is at 177, the table of the
 * scenes' data addresses starts at 178, and the scenes' data follows that table.
 */
public final class MehreganUtil {
    /**
     * EEPROM address of the project image's first byte, the fixture count; the start channels of
     * the fixtures follow it, one byte each, in 128 reserved bytes up to address 176.
     */
    public static final int PROJECT_ADDRESS = 48;
    //--------------------------------------------------------------------------
    /**
     * EEPROM address of the scene count; the scene table follows it.
     */
    public static final int SCENE_COUNT_ADDRESS = 177;
    //--------------------------------------------------------------------------
    /**
     * Length of a scene name in the image, as a C string.
     */
    public static final int SCENE_NAME_LENGTH = 16;
    //--------------------------------------------------------------------------
    /**
     * Each step holds R, G, B for this many fixture slots: 3 channels each within the Mehregan's
     * 128.
     */
    public static final int MAX_FIXTURE_COUNT = 42;
    //--------------------------------------------------------------------------
    /**
     * A scene's data starts with its step count (1 byte) and its name.
     */
    private static final int SCENE_HEADER_LENGTH = 1 + SCENE_NAME_LENGTH;
    //--------------------------------------------------------------------------
    /**
     * A step is its hold time (1 byte) and R, G, B for each fixture slot.
     */
    private static final int STEP_LENGTH = 1 + MAX_FIXTURE_COUNT * 3;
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

        int returnVal = SCENE_COUNT_ADDRESS + 1 + 2 * sceneIndex;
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
