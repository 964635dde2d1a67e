/*
 * Builds DmxFillBlock instances and supplies the help text and the "Change Universe" category;
 * unlike the curve and boolean delay factories, it calls the three-argument superclass
 * constructor.
 */
package com.melsavia.merger.model.block.dmxFill;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class DmxFillBlockFactory extends AbstractBlockFactory<DmxFillBlock> {

	public DmxFillBlockFactory() {
		super(BlockType.DMX_FILL_TYPE, "dmxFill", true);
	}

	@Override
	public DmxFillBlock create() {
		return new DmxFillBlock(this);
	}

	@Override
	public String getBlockHelp() {
		return "No input\nFunction:  the output will be 512ch with the selected value\n";
	}

	@Override
	public String getBlockCategory() {
		return "Change Universe";
	}

}
