/*
 * Registers the mehregan block type with three named inputs, Level, Speed and Scene, and builds
 * MehreganBlock instances bound to this factory.
 */
package com.melsavia.merger.model.block.mehregan;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class MehreganBlockFactory extends AbstractBlockFactory<MehreganBlock> {

    public MehreganBlockFactory() {
        // The input names are given in the same order as MehreganBlock's level, speed and scene
        // indices.
        super(BlockType.MEHREGAN_TYPE, "mehregan", true, "Level", "Speed", "Scene");
    }

    @Override
    public MehreganBlock create() {
        return new MehreganBlock(this);
    }

    @Override
    public String getBlockHelp() {
        // Help text only; the single-instance rule, the 128-channel stream and the DMX value bands
        // it states are not checked or computed in this factory.
        return "Input: 3ch\n"
                + "Function: You can have this block only once in your design. It can generate dynamic DMX streams of 128 channels. \n"
                + "You can control the level from 0 to 100% . \n"
                + "The speed can go from 0% to 200%. DMX value 128 (50%)  will play the scene at normal speed.\n"
                + "The active scene is controlled by a third DMX value. DMX value 0 till 10 activates scene 1, value 11 till 20 activates scene 2. "
                + "DMX values above 80 will not change the scene.\n"
                + "\n"
                + "For the programmation of the Mehregan module we refer to the Mehregan software guide.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Input & Output";
    }
}
