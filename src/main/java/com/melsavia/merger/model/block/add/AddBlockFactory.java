/*
 * Creates AddBlock instances tied to this factory. It also supplies the block's type constant, the
 * name "add", its help text and its "Math" category.
 */
package com.melsavia.merger.model.block.add;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class AddBlockFactory extends AbstractBlockFactory<AddBlock> {

    public AddBlockFactory() {
        super(BlockType.ADD_TYPE, "add", true, "");
    }

    @Override
    public AddBlock create() {
        // Each call returns a new block with delta 1, holding a reference to this factory.
        return new AddBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "Inputs: 512ch\nFunction: add or subtract a fixed value to each channel. The sum will be limited so it will not go below 0 or above 255.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Math";
    }
}
