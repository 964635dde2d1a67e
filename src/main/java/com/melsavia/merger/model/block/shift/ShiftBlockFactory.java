package com.melsavia.merger.model.block.shift;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * SHIFT TYPE 
The DMX input stream can be shifted. The result is seen on the output where an empty byte shift in will be
filled with 0.
 
Example: 1,2,3,4,5,6,7,8,9
Distance: +2
Result: 0,0,1,2,3,4,5,6,7,8,9

Example: 1,2,3,4,5,6,7,8,9
Distance: -3
Result: 4,5,6,7,8,9,0,0,0

INPUT
1 DMX input

PARAMETERS
One parameter Distance.
Which means that you can shift the values left or right.
Button “Edit ” will open the Edit menu.

 */
public class ShiftBlockFactory extends AbstractBlockFactory<ShiftBlock> 
{
 public ShiftBlockFactory()
 {
  // Only one input label is registered, matching the single DMX input described above.
  super(BlockType.SHIFT_TYPE,
    "shift", true, "");
 }
 /**
  * Each call returns a new block bound to this factory.
  */
 public ShiftBlock create()
 {
  return new ShiftBlock(this);
 }
 @Override
 public String getBlockHelp() 
 {
  return "Inputs: 512ch\nFunction: All value’s in the DMX stream can be moved to the " +
  	"left or right.\n" +
  	"When they are moved to the right, the first empty channels will be filled with " +
  	"value 0.\n" +
  	"The DMX stream on the output will always stop after the 512th channel. \n" +
  	"When the DMX stream is moved to the left, you will lose the first data bytes. The " +
  	"empty bytes at the end will be filled with value 0.\n";
 }
 /**
  * This category string is the same as in the switch and takes-place factories.
  */
 public String getBlockCategory()
 {
  return "Change Universe";
 }
}
