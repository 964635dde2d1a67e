package com.melsavia.merger.model.block.takesPlace;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * TAKES PLACE TYPE 
Takes place will pass the highest or lowest value or monitor the incoming changes.

Example: “HIGHEST takes place”
DMX IN_1 1,2,3,4,5,8
DMX IN_2 2,1,3,2,4,6
DMX OUT 2,2,3,4,5,8

Example: “LOWEST takes place”
DMX IN_1 1,2,3,4,5,8
DMX IN_2 2,1,3,2,4,6
DMX OUT 1,1,3,2,4,6

Example: “LATEST takes place”
DMX IN_1 1,2,3,4,5,6
DMX IN_2 1,2,4,4,4,6
DMX OUT 1,2,4,4,4,6 
If the latest UPDATE received on both inputs, input1 will have priority.
Example INPUT1 and INPUT2 were updated simultaneously:
DMX IN_1 1,2,5,4,5,6
DMX IN_2 1,2,4,4,5,6
INPUT1 is leading (priority) DMX OUT 1,2,5,4,5,6

INPUT
2 DMX inputs

PARAMETERS : Choice multiple parameter:
HIGHEST Takes place in case of conflict  
LOWEST Takes place in case of conflict 
LATEST Takes place in case of conflict
*/
public class TakesPlaceBlockFactory extends AbstractBlockFactory<TakesPlaceBlock> 
{
 public TakesPlaceBlockFactory()
 {
  // The inputs are labelled A and B. In LATEST mode, when both inputs change, A wins, as the help
  // text states.
  super(BlockType.TAKES_PLACE_TYPE, "takesPlace",
    true, "A", "B");
 }
 /**
  * Each call returns a new block, which starts in HIGHEST mode.
  */
 public TakesPlaceBlock create()
 {
  return new TakesPlaceBlock(this);
 }
 @Override
 public String getBlockHelp() 
 {
  // Describes all three modes, channel by channel across the two inputs.
  return "Inputs: 512ch\nFunction “HIGHEST takes place”: each channel from both " +
  		"inputs are compared to each other. The highest from both is send on " +
  		"the output.\n" +
  		"Function “LOWEST takes place”: each channel from both inputs are compared " +
  		"to each other. The lowest from both is send on the output.\n" +
  		"Function “LATEST takes place”: each channel from both inputs are compared " +
  		"to the previous received value. If a value has changed, it will be send on " +
  		"the output. If both inputs are changed, then the input from A is sent on the " +
  		"output.\n";
 }
 /**
  * This category is shared with the shift and switch factories.
  */
 public String getBlockCategory()
 {
  return "Change Universe";
 }
}
