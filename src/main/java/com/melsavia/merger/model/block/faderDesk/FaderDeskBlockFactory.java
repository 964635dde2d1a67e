/*
 * Registers the fader desk block. It creates FaderDeskBlock instances bound to this factory and
 * supplies help text about the twelve labelled web faders under the Web Interface category.
 */
package com.melsavia.merger.model.block.faderDesk;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class FaderDeskBlockFactory extends AbstractBlockFactory<FaderDeskBlock> {


    public FaderDeskBlockFactory() {
        super(BlockType.FADER_DESK_INPUT_TYPE, "faderDesk", true);
    }

    @Override
    public FaderDeskBlock create() {
        return new FaderDeskBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "No input\n" +
                "Function: The fader web interface has 12 faders on the fader desk page. \n" +
                "All faders can have a label, truncated to 15 characters. \n" +
                "You need to log in to access the on-line fader desk page.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Web Interface";
    }
}
