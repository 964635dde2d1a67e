/*
 * Supplies toggle blocks under the TOGGLE_TYPE block type, along with the help text and the
 * "Logics" category shown for them.
 */
package com.melsavia.merger.model.block.toggle;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class ToggleBlockFactory extends AbstractBlockFactory<ToggleBlock> {

    public ToggleBlockFactory() {
        super(BlockType.TOGGLE_TYPE, "toggle", true, "");
    }

    @Override
    public ToggleBlock create() {
        // Passes itself, so each new block is linked to the factory that made it.
        return new ToggleBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "Inputs: 512ch\n"
                + "Function: Every time the equation becomes true, the output will change. This can be from low "
                + "to high or from high to low. The HIGH and LOW  value can be changed.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Logics";
    }
}
