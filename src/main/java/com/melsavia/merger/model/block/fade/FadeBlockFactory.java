/*
 * Registers the fade block. It creates FadeBlock instances bound to this factory and describes
 * them as taking 512 input channels under the Time category.
 */
package com.melsavia.merger.model.block.fade;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class FadeBlockFactory extends AbstractBlockFactory<FadeBlock> {

    public FadeBlockFactory() {
        super(BlockType.FADE_TYPE, "fade", true, "");
    }

    @Override
    public FadeBlock create() {
        return new FadeBlock(this);
    }

    @Override
    public String getBlockHelp() {
        return "Inputs: 512ch\n" +
                "Function: The output can only change in small steps. The maximum step size can be selected\n";
    }

    @Override
    public String getBlockCategory() {
        return "Time";
    }
}
