/*
 * Builds repeat range blocks under REPEAT_RANGE_TYPE with the name repeatRange, each bound to this
 * factory, and supplies their help text and the Change Universe category.
 */
package com.melsavia.merger.model.block.repeatRange;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating repeat range blocks.
 * 
 */
public class RepeatRangeBlockFactory extends AbstractBlockFactory<RepeatRangeBlock> {

	/**
	 * Construct a repeat range block factory.
	 */
	public RepeatRangeBlockFactory() {
		super(BlockType.REPEAT_RANGE_TYPE, "repeatRange", true, "");
	}
	
	@Override
	public RepeatRangeBlock create() {
		// Each new block starts with startIndex 0 and stopIndex 1, which its summary shows as [1,
		// 1] because the start is displayed plus one.
		return new RepeatRangeBlock(this);
	}

	@Override
	public String getBlockHelp() {
		return "Inputs: 512ch\n" +
				"Function: The selected range on the input will be send to the output starting from the " +
				"first channel. The values from the range are repeated until all 512 channels are filled.\n";
	}

	@Override
	public String getBlockCategory() {
		return "Change Universe";
	}
}
