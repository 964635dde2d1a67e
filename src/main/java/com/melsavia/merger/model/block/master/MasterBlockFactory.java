/*
 * Registers the master block type with two named inputs, Input and Level, and hands each new
 * MasterBlock a reference back to this factory.
 */
package com.melsavia.merger.model.block.master;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class MasterBlockFactory extends AbstractBlockFactory<MasterBlock> {

    public MasterBlockFactory() {
        super(BlockType.MASTER_TYPE, "master", true, "Input", "Level");
    }

    @Override
    public MasterBlock create() {
        return new MasterBlock(this);
    }

    @Override
    public String getBlockHelp() {
        // Help text only; the multiply-and-divide it describes is not computed in this factory or
        // in MasterBlock.
        return "Input: 512ch + 1ch\n" +
                "Function: The value from the level input is the grandmaster for the 512 channels on the input connection. "
                + "Each channel on the input connection is multiplied with the level input and divided by 255. "
                + "\n";
    }

    @Override
    public String getBlockCategory() {
        return "Math";
    }

}
