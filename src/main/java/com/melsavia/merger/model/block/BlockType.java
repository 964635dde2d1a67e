/*
 * Lists every block type with a display name and an appearance limit. Constant order matters,
 * because AbstractBlock.mergerUnparse writes the ordinal and AbstractBlockFactory.mergerParse
 * compares against it.
 */
package com.melsavia.merger.model.block;

/**
 * Defines all supported block types.
 * */
public enum BlockType {
    /**
     * Only OUTPUT_TYPE and MEHREGAN_TYPE are limited to one appearance; every other type uses
     * IBlockFactory.UNLIMITED, which is -1.
     */
    OUTPUT_TYPE("Output", 1),
    INPUT_1_TYPE("Input 1", IBlockFactory.UNLIMITED),
    INPUT_2_TYPE("Input 2", IBlockFactory.UNLIMITED),
    INPUT_3_TYPE("Input 3", IBlockFactory.UNLIMITED),
    MEHREGAN_TYPE("Mehregan", 1),

    DMX_FILL_TYPE("Dmx Fill", IBlockFactory.UNLIMITED),
    SWITCH_TYPE("Switch", IBlockFactory.UNLIMITED),
    MERGE_TYPE("Merge", IBlockFactory.UNLIMITED),

    TAKES_PLACE_TYPE("Takes Place", IBlockFactory.UNLIMITED),

    MASTER_TYPE("Master", IBlockFactory.UNLIMITED),

    REPEAT_RANGE_TYPE("Repeat Range", IBlockFactory.UNLIMITED),
    A_D_TYPE("Analog/Digital", IBlockFactory.UNLIMITED),
    SHIFT_TYPE("Shift", IBlockFactory.UNLIMITED),
    FADE_TYPE("Fade", IBlockFactory.UNLIMITED),
    SELECT_FILL_TYPE("Select Fill", IBlockFactory.UNLIMITED),
    LIMITER_TYPE("Limiter", IBlockFactory.UNLIMITED),
    ADD_TYPE("Add", IBlockFactory.UNLIMITED),
    CURVE_TYPE("Curve", IBlockFactory.UNLIMITED),
    BOOLEAN_DELAY_TYPE("Boolean Delay", IBlockFactory.UNLIMITED),
    LOGIC_TYPE("Logic", IBlockFactory.UNLIMITED),
    RTC_TYPE("RTC", IBlockFactory.UNLIMITED),
    DMX_1_OK_TYPE("Dmx 1 Ok", IBlockFactory.UNLIMITED),
    DMX_2_OK_TYPE("Dmx 2 Ok", IBlockFactory.UNLIMITED),
    DMX_3_OK_TYPE("Dmx 3 Ok", IBlockFactory.UNLIMITED),
    SET_RESET_TYPE("Set/Reset", IBlockFactory.UNLIMITED),
    TOGGLE_TYPE("Toggle", IBlockFactory.UNLIMITED),
    SQUARE_WAVE_TYPE("Square Wave", IBlockFactory.UNLIMITED),
    FADER_DESK_INPUT_TYPE("Fader Desk", IBlockFactory.UNLIMITED),
    SWITCH_PANEL_INPUT_TYPE("Switch Panel", IBlockFactory.UNLIMITED),
    MEHREGAN_WEB_TYPE("Mehregan Web", IBlockFactory.UNLIMITED),
    LAON_TYPE("Laon", IBlockFactory.UNLIMITED),
    /**
     * New types belong after this one; inserting earlier shifts the ordinals of all later types
     * and changes how existing binary data is read.
     */
    NOISE_FILTER_TYPE("Noise Filter", IBlockFactory.UNLIMITED);

    /**
     * The name for this type.
     **/
    public final String name;
    /**
     * Number of allowed appearances of this block in merger configuration files, -1 for unlimited.
     **/
    public final int maxAppearances;

    BlockType(String name, int maxAppearances) {
        this.name = name;
        this.maxAppearances = maxAppearances;
    }

    @Override
    public String toString() {
        return name;
    }
}
