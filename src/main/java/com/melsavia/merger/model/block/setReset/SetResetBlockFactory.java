/*
 * Creates SetResetBlock instances. It passes the set/reset block type, the identifier "setReset",
 * a flag, and the strings "Set" and "Reset" to the shared factory constructor. It also gives the
 * help text for two input channels and the "Logics" category.
 */
package com.melsavia.merger.model.block.setReset;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class SetResetBlockFactory extends AbstractBlockFactory<SetResetBlock> {

    public SetResetBlockFactory() {
        super(
            BlockType.SET_RESET_TYPE, 
            "setReset", 
            true, 
            "Set", 
            "Reset");
    }

    @Override
    public SetResetBlock create() {
        // Each call returns a new block bound to this factory, which the block hands to
        // AbstractBlock.
        return new SetResetBlock(this);
    }
    
    @Override
    public String getBlockHelp() {
        return "Inputs: 2ch\nFunction: If the reset equation is true, the output will always be the low value. The output stays low until the reset equation is false and the set equation is true. Then the high value will be send to the output. The output stays high as long as the reset equation is false. The HIGH and LOW  value can be changed.\n";
    }
    
    @Override
    public String getBlockCategory() {
        return "Logics";
    }
}
