package com.melsavia.merger.model.block.output;

import com.melsavia.merger.model.block.UnparameterisedBlock;

/**
 * The output block.
 * 
 */
public class OutputBlock extends UnparameterisedBlock {
	/**
	 * Construct a new output block.
	 * 
	 * @param factory The factory that created the block.
	 */
	public OutputBlock(OutputBlockFactory factory) {
		// Has no parameters of its own; saving and loading come from UnparameterisedBlock.
		super(factory);
	}

	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}
}
