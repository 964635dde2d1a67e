/*
 * Holds the application-wide constants shared across the editor: limits, timing, icons, file and
 * XML naming, fixed name lengths, binary layout sizes, block categories and the text charset.
 * Every field is implicitly public, static and final because it is declared in an interface, so
 * any class can read these values without implementing the interface.
 */
package com.melsavia.merger;

import com.melsavia.util.Util;

import java.nio.charset.Charset;

import javax.swing.ImageIcon;

public interface Constants {
    /**
     * Upper bound on runtime blocks shown in the main window's status bar; a count of 51 or more
     * turns that label red, while exactly 50 stays green.
     */
    public static final int MAX_BLOCK_COUNT = 50;
    //--------------------------------------------------------------------------
    public static final int DMX_FREQ_HZ = 44;
    //--------------------------------------------------------------------------
    /** in milliseconds */
    public static final int DISCOVERY_REFRESH_PERIOD_MILLIS = 3_000;
    //--------------------------------------------------------------------------
    public static final int UNLIMITED = -1;
    //--------------------------------------------------------------------------
    public static final ImageIcon APP_ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/merger16.png");
    public static final ImageIcon APP_ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/merger32.png");
    public static final ImageIcon APP_ICON_48 = Util.loadImageIcon("/com/melsavia/merger/img/merger48.png");
    public static final ImageIcon APP_ICON_64 = Util.loadImageIcon("/com/melsavia/merger/img/merger64.png");
    public static final ImageIcon APP_ICON_128 = Util.loadImageIcon("/com/melsavia/merger/img/merger128.png");
    //--------------------------------------------------------------------------
    public static final String EDITOR_NAME = "Merger Editor";
    /**
     * Printed through Version.toString as "1.18" in the About dialog.
     */
    public static final Version EDITOR_VERSION = new Version(1, 18);
    /**
     * File extension without the dot, used by the project file choosers and for the auto-save
     * backup name, giving "backup.merger".
     */
    public static final String EDITOR_EXTENSION = "merger";
    //--------------------------------------------------------------------------
    public static final String SCHEMA_INSTANCE_NS_URI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String PROJECT_NS_URI = "http://xml.melsavia.com/schema/merger-project";
    public static final String PROJECT_NS_PREFIX = "ns1";
    /**
     * Classpath location of the XML schema that the main frame passes to its Persistor together
     * with the project factory.
     */
    public static final String PROJECT_SCHEMA = "/com/melsavia/merger/xml/merger-project.xsd";
    //--------------------------------------------------------------------------
    public static final String PROJECT_ELEMENT_NAME = "project";
    //--------------------------------------------------------------------------
    public static final String SWITCHES_ELEMENT_NAME = "switches";
    public static final String SWITCH_ELEMENT_NAME = "switch";
    //--------------------------------------------------------------------------
    public static final String FADERS_ELEMENT_NAME = "faders";
    public static final String FADER_ELEMENT_NAME = "fader";
    //--------------------------------------------------------------------------
    public static final String BLOCKS_ELEMENT_NAME = "blocks";
    //--------------------------------------------------------------------------
    public static final String CONNECTIONS_ELEMENT_NAME = "connections";
    public static final String CONNECTION_ELEMENT_NAME = "connection";
    public static final String CONNECTION_SOURCE_BLOCK_ID_ATTRIBUTE_NAME = "sourceBlockId";
    public static final String CONNECTION_TARGET_BLOCK_ID_ATTRIBUTE_NAME = "targetBlockId";
    public static final String CONNECTION_TARGET_CONNECTOR_INDEX_ATTRIBUTE_NAME = "targetConnectorIndex";
    //--------------------------------------------------------------------------
    public static final int SWITCH_NAME_COUNT = 8;
    public static final int SWITCH_NAME_LENGTH = 16;
    //--------------------------------------------------------------------------
    public static final int FADER_NAME_COUNT = 12;
    public static final int FADER_NAME_LENGTH = 16;
    //--------------------------------------------------------------------------
    public static final int USER_NAME_LENGTH = 16;
    //--------------------------------------------------------------------------
    public static final int PASSWORD_LENGTH = 16;
    //--------------------------------------------------------------------------
    public static final int BIN_PARAM_COUNT = 8;
    /**
     * Although written without public, these three fields are public like the others, because an
     * interface field cannot have narrower access; only BIN_PARAM_COUNT states the modifier
     * explicitly.
     */
    static final int BIN_MAX_INPUT_COUNT = 3;
    static final int BIN_SRC_BLOCK_IDS_START_ADDR = 44;
    static final int BIN_BLOCK_SIZE = 56;
    //--------------------------------------------------------------------------
    public static final String CAT_UNCATEGORIZED = "Uncategorized";
    public static final String CAT_IO = "Input & Output";
    public static final String CAT_WEB = "Web Interface";
    public static final String CAT_LOGICS = "Logics";
    public static final String CAT_TIME = "Time";
    public static final String CAT_MATH = "Math";
    public static final String CAT_UNIVERSE = "Change Universe";
    //--------------------------------------------------------------------------
    public static final int AUTO_SAVE_PERIOD_MILLIS = 15 * 60 * 1000;
    //--------------------------------------------------------------------------
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    //--------------------------------------------------------------------------
}
