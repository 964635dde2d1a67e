package com.melsavia.merger.model.block.switchPanel;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
SWITCH PANEL TYPE 
Web interface with 8 switch buttons on the SWITCH page.

INPUT
No input.
There are 8 switch LABEL buttons on the switch page; you can give this switches a name
(max16 characters).
You need to be logged in to access the on-line SWITCH page.

 */
public class SwitchPanelBlockFactory extends AbstractBlockFactory<SwitchPanelBlock> 
{
 public SwitchPanelBlockFactory()
 {
  // No input labels are passed, because values come from the web switch page.
  super(BlockType.SWITCH_PANEL_INPUT_TYPE, "switchPanel",
    true);
 }
 public SwitchPanelBlock create()
 {
  return new SwitchPanelBlock(this);
 }
 @Override
 public String getBlockHelp() 
 {
  // The 16 character label limit is stated only in this text. Nothing in this class enforces it.
  return "No input\nFunction: The web interface has 8 switch buttons on the switch " +
  	"page. \nAll switches can have a label with maximum 16 characters. \n" +
  	"You need to log in to access the on-line switch page.\n";
 }
 public String getBlockCategory()
 {
  return "Web Interface";
 }
}
