/*
 * Builds BooleanDelayBlock instances by passing itself to the block's protected constructor, and
 * supplies the help text and the "Time" category under which the block is offered.
 */
package com.melsavia.merger.model.block.booleanDelay;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class BooleanDelayBlockFactory extends AbstractBlockFactory<BooleanDelayBlock> {

	public BooleanDelayBlockFactory() {
		super(BlockType.BOOLEAN_DELAY_TYPE, "booleanDelay", true, "");
	}

	@Override
	public BooleanDelayBlock create() {
		return new BooleanDelayBlock(this);
	}

	@Override
	public String getBlockHelp() {
		// The help names the three timer modes that match the TimerType constants and states a
		// one-channel input.
		return "Inputs: 1ch\nFunction “on pulse”: if the equation becomes true then the output will be high for the chosen time. When the time has passed, the output will go low again.   \nFunction “resettable on pulse”: when the equation becomes true again before the timer has elapsed then the timer will be reset en the output stays high until the timer elapses. \nFunction “stoppable on pulse”: when the equation becomes false before the timer has elapsed then the output goes low.\nThe high and low output value can be changed.\n";
	}

	@Override
	public String getBlockCategory() {
		return "Time";
	}

}
