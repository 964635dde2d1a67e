/*
 * Builds output blocks under OUTPUT_TYPE with the name output, and supplies their help text and
 * the Input & Output category.
 */
package com.melsavia.merger.model.block.output;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating output blocks.
 * 
 */
public class OutputBlockFactory extends AbstractBlockFactory<OutputBlock> {

	/**
	 * Construct an output block factory.
	 */
	public OutputBlockFactory() {
		// Unlike the noise filter and repeat range factories, this passes false as the third
		// constructor argument.
		super(BlockType.OUTPUT_TYPE, "output", false, "");
	}
	
	@Override
	public OutputBlock create() {
		return new OutputBlock(this);
	}

	@Override
	public String getBlockHelp() {
		return "Inputs: 512ch\n" +
				"Function: This block is mandatory. The values on the input are send out on the " +
				"physical DMX output connector.\n";
	}

	@Override
	public String getBlockCategory() {
		return "Input & Output";
	}
}
