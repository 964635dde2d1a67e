package com.melsavia.merger.model.block;

/**
 * Defines all supported block types.
 * */
public enum BlockType {
    /**
     * Ordinals are stored in merger binaries and compared on parse, so reordering or inserting
     * constants breaks existing files.
     */
    OUTPUT_TYPE("Output", 1),
    INPUT_1_TYPE("Input 1", -1),
    INPUT_2_TYPE("Input 2", -1),
    INPUT_3_TYPE("Input 3", -1),
    MEHREGAN_TYPE("Mehregan", 1),

    DMX_FILL_TYPE("Dmx Fill", -1),
    SWITCH_TYPE("Switch", -1),
    MERGE_TYPE("Merge", -1),

    TAKES_PLACE_TYPE("Takes Place", -1),

    MASTER_TYPE("Master", -1),

    REPEAT_RANGE_TYPE("Repeat Range", -1),
    A_D_TYPE("Analog/Digital", -1),
    SHIFT_TYPE("Shift", -1),
    FADE_TYPE("Fade", -1),
    SELECT_FILL_TYPE("Select Fill", -1),
    LIMITER_TYPE("Limiter", -1),
    ADD_TYPE("Add", -1),
    CURVE_TYPE("Curve", -1),
    BOOLEAN_DELAY_TYPE("Boolean Delay", -1),
    LOGIC_TYPE("Logic", -1),
    RTC_TYPE("RTC", -1),
    DMX_1_OK_TYPE("Dmx 1 Ok", -1),
    DMX_2_OK_TYPE("Dmx 2 Ok", -1),
    DMX_3_OK_TYPE("Dmx 3 Ok", -1),
    SET_RESET_TYPE("Set/Reset", -1),
    TOGGLE_TYPE("Toggle", -1),
    SQUARE_WAVE_TYPE("Square Wave", -1),
    FADER_DESK_INPUT_TYPE("Fader Desk", -1),
    SWITCH_PANEL_INPUT_TYPE("Switch Panel", -1),
    MEHREGAN_WEB_TYPE("Mehregan Web", -1),
    LAON_TYPE("Laon", -1),
    NOISE_FILTER_TYPE("Noise Filter", -1);

    /**
     * The name for this type.
     **/
    public final String name;
    /**
     * Number of allowed appearances of this block in merger configuration files, -1 for unlimited.
     **/
    public final int maxAppearences;

    /**
     * A maxAppearances of -1 equals IBlockFactory.UNLIMITED. Output and Mehregan allow one
     * appearance each.
     */
    BlockType(String name, int maxAppearances) {
        this.name = name;
        this.maxAppearences = maxAppearances;
    }

    @Override
    public String toString() {
        // Returns the display name, not the constant name, so valueOf cannot parse it.
        return name;
    }
}
