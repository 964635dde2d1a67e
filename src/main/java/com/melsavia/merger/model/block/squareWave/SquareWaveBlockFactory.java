/*
 * Registers the square wave block type under "squareWave", creates SquareWaveBlock instances, and
 * supplies its help text and the "Time" category.
 */
package com.melsavia.merger.model.block.squareWave;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class SquareWaveBlockFactory extends AbstractBlockFactory<SquareWaveBlock> 
{
 public SquareWaveBlockFactory()
 {
  // No input names follow the flag, which matches the help text's "No input".
  super(BlockType.SQUARE_WAVE_TYPE, "squareWave",
    true);
 }
 public SquareWaveBlock create()
 {
  return new SquareWaveBlock(this);
 }
 @Override
 public String getBlockHelp() 
 {
  return "No input\n" +
  	"Function: The output will be filled alternating with the low or high value.\n" +
  	"You can chose the period (time from one to the next  low to high change) and you " +
  	"can chose the duty cycle (high time proportion). The HIGH and LOW  value can be changed.\n";
 }
 public String getBlockCategory()
 {
  return "Time";
 }
}
