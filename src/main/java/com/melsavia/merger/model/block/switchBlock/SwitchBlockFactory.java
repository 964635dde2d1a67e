package com.melsavia.merger.model.block.switchBlock;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.compare.CompareBlock;

/**
SWITCH TYPE 
Uses a compare block with the inputs "comp", "true" and "false".
If the equation is true, the output is a copy of the "true" input,
otherwise a copy of the "false" input.
 */
public class SwitchBlockFactory extends AbstractBlockFactory<CompareBlock> 
{
 public SwitchBlockFactory()
 {
  // The three input labels are passed in this order: comp, true, false.
  super(BlockType.SWITCH_TYPE, "switch",
    true, "comp", "true", "false");
 }
 /**
  * This factory builds a CompareBlock, so its parameters, summary and edit behaviour come from
  * CompareBlock.
  */
 public CompareBlock create()
 {
  return new CompareBlock(this);
 }
 @Override
 public String getBlockHelp() 
 {
  return "Inputs: 2x 512ch + 1ch\n" +
		  "Function: If the equation is true, the output will be a copy of the " +
		  "true input. If the equation is false, the output will be a copy of " +
		  "the false input\n";
 }
 public String getBlockCategory()
 {
  return "Change Universe";
 }
}
