/*
 * Creates AnalogDigitalBlock instances tied to this factory. It also provides the type constant
 * A_D_TYPE, the name "analogDigital", the help text and the "Logics" category.
 */
package com.melsavia.merger.model.block.analogDigital;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class AnalogDigitalBlockFactory extends AbstractBlockFactory<AnalogDigitalBlock> {

    public AnalogDigitalBlockFactory() {
        super(BlockType.A_D_TYPE, "analogDigital", true, "");
    }

    @Override
    public AnalogDigitalBlock create() {
        // Each new block starts with the default thresholds and values declared in
        // AnalogDigitalBlock.
        return new AnalogDigitalBlock(this);
    }

    @Override
    public String getBlockHelp() {
        // The literals are joined with no added separators, so all spacing between sentences comes
        // from the spaces inside each piece.
        return "Inputs: 512ch\nFunction: converts each channel to a the high or low value. The high and low threshold value can be changed "
                + " independently."
                + "  The high and low output value can also be changed. If the channel value is below the threshold low value then the output will "
                + "be the low value, if the channel value becomes higher than the threshold high value then the output will be the high value. \n";
    }

    @Override
    public String getBlockCategory() {
        return "Logics";
    }
}
