package com.melsavia.merger.model.block.rtc;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating RTC blocks.
 * 
 */
public class RtcBlockFactory extends AbstractBlockFactory<RtcBlock> {
	/**
	 * Construct an RTC block factory.
	 */
	public RtcBlockFactory() {
		// This factory has no getBlockHelp override, so the help text comes from
		// AbstractBlockFactory.
		super(BlockType.RTC_TYPE, "rtc", true);
	}
	
	@Override
	public RtcBlock create() {
		return new RtcBlock(this);
	}

	@Override
	public String getBlockCategory() {
		return "Time";
	}
}
