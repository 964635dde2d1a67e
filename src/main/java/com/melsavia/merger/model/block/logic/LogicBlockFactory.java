package com.melsavia.merger.model.block.logic;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating LogicBlock objects.
 *
 */
public class LogicBlockFactory extends AbstractBlockFactory<LogicBlock> {

	/**
	 * Instantiates a new logic block factory.
	 */
	public LogicBlockFactory() {
		super(BlockType.LOGIC_TYPE, "logic", true, "A", "B");
	}

	/**
	 * Creates the block.
	 * @return the logic block
	 */
	@Override
	public LogicBlock create() {
		return new LogicBlock(this);
	}

	/**
	 * Gets the block help.
	 * @return the block help
	 */
	@Override
	public String getBlockHelp() {
		// The help text splits input values at 128: 127 reads as FALSE and 128 as TRUE. The output
		// values it mentions are the block's trueValue and falseValue.
		return "Inputs: 2 x 512ch\n" +
				"Function: " +
				" add logic functions to the schematics. Input values in the range [0 .. 127] translate to FALSE, " +
				" while [128 .. 255] yields true. If the output is false then the output is standard the value 0." +
				" The TRUE and FALSE  value can be changed. The possible logic functions are AND, OR and XOR. \n";
	}

	/**
	 * Gets the block category.
	 * @return the block category
	 */
	@Override
	public String getBlockCategory() {
		// "Logics" is a separate category string from the "Math" used by the limiter and laon
		// factories.
		return "Logics";
	}
}
