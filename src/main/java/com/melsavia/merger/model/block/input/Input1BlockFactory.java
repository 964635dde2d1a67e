/*
 * Registers the block that passes on values from DMX input 1, creating InputBlock instances bound
 * to this factory under the Input & Output category.
 */
package com.melsavia.merger.model.block.input;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class Input1BlockFactory extends AbstractBlockFactory<InputBlock> {

    public Input1BlockFactory() {
        super(BlockType.INPUT_1_TYPE, "input1", true);
    }

    @Override
    public InputBlock create() {
        return new InputBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "No input\n" +
                "Function: values from DMX input 1\n";
    }

    @Override
    public String getBlockCategory() {
        return "Input & Output";
    }
}
