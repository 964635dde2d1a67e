package com.melsavia.merger.model.block.limiter;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating LimiterBlock objects.
 *
 */
public class LimiterBlockFactory extends AbstractBlockFactory<LimiterBlock> {

	/**
	 * Instantiates a new limiter block factory.
	 */
	public LimiterBlockFactory() {
		super(BlockType.LIMITER_TYPE, "limiter", true, "");
	}

	/**
	 * Creates the block.
	 * @return the limiter block
	 */
	@Override
	public LimiterBlock create() {
		return new LimiterBlock(this);
	}

	/**
	 * Gets the block help.
	 * @return the block help
	 */
	@Override
	public String getBlockHelp() {
		// The help describes one 512-channel input clamped to the block's minValue and maxValue,
		// which default to 0 and 255. With [10..200], a channel at 250 would read 200.
		return "Input: 512ch\n" +
				"Function: " +
				"Limits the value of each channel so it will not be higher than the upper value or lower than the lower " +
				" value.\n";
	}

	/**
	 * Gets the block category.
	 * @return the block category
	 */
	@Override
	public String getBlockCategory() {
		return "Math";
	}
}
