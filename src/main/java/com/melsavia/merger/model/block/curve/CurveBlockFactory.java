/*
 * Builds CurveBlock instances through the block's protected constructor and supplies the help text
 * and the "Math" category.
 */
package com.melsavia.merger.model.block.curve;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class CurveBlockFactory extends AbstractBlockFactory<CurveBlock> {

	public CurveBlockFactory() {
		super(BlockType.CURVE_TYPE, "curve", true, "");
	}

	@Override
	public CurveBlock create() {
		return new CurveBlock(this);
	}

	@Override
	public String getBlockHelp() {
		// The help states a 512-channel input mapped value by value to the output.
		return "Inputs: 512ch\nFunction: the input value will be converted to the corresponding output value.\n";
	}

	@Override
	public String getBlockCategory() {
		return "Math";
	}

}
