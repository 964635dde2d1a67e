/*
 * Supplies the DMX 2 variant of the validity-check block: DmxOkBlock instances bound to this
 * factory, plus their help text and category.
 */
package com.melsavia.merger.model.block.dmxOk;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class Dmx2OkBlockFactory extends AbstractBlockFactory<DmxOkBlock> {

    public Dmx2OkBlockFactory() {
        super(BlockType.DMX_2_OK_TYPE, "dmx2Ok", true);
    }

    /**
     * Each call makes a new block with the default settings, so blocks share no state.
     */
    @Override
    public DmxOkBlock create() {
        return new DmxOkBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "No input\n" +
                "Function: If the DMX 2 input is valid for the selected time then the output will be high. Else the " +
                "output will be low. " +
                "The high and low output value can be changed.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Input & Output";
    }
}
