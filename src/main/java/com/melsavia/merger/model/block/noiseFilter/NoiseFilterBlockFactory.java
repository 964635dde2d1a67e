/*
 * Registers noise filter blocks under NOISE_FILTER_TYPE with the name noiseFilter, builds each new
 * block bound to this factory, and supplies the help text and the Time category shown for it.
 */
package com.melsavia.merger.model.block.noiseFilter;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating noise filter blocks.
 * 
 */
public class NoiseFilterBlockFactory extends AbstractBlockFactory<NoiseFilterBlock> {

	/**
	 * Construct a noise filter block factory.
	 */
	public NoiseFilterBlockFactory() {
		super(BlockType.NOISE_FILTER_TYPE, "noiseFilter", true, "");
	}
	
	@Override
	public NoiseFilterBlock create() {
		// Each call gives a fresh block with filterFrames at 1.
		return new NoiseFilterBlock(this);
	}

	@Override
	public String getBlockHelp() {
		return "Inputs: 512ch\n" +
				"Function: The input will only be placed on the output if the input does not change for the specified amount of frames\n";
	}

	@Override
	public String getBlockCategory() {
		return "Time";
	}
}
