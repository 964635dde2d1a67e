/*
 * Registers the merge block type with two named inputs, A and B, and builds MergeBlock instances
 * bound to this factory.
 */
package com.melsavia.merger.model.block.merge;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class MergeBlockFactory extends AbstractBlockFactory<MergeBlock> {

    public MergeBlockFactory() {
        super(BlockType.MERGE_TYPE, "merge", true, "A", "B");
    }

    @Override
    public MergeBlock create() {
        return new MergeBlock(this);
    }

    @Override
    public String getBlockHelp() {
        // Help text only; the up to four ranges it mentions match the four start and stop pairs
        // held by MergeBlock.
        return "Inputs: 2 x 512ch\n"
                + "Function:  Merges two DMX universes A and B. By default, all values from input A are send to the output. "
                + "For the selected range the values from input B are send to the output. \n"
                + "Up to four ranges are possible with one merge block.\n";
    }

    @Override
    public String getBlockCategory() {
        // Category name returned for this block type.
        return "Change Universe";
    }

}
