/*
 * A block without parameters of its own; its only added behaviour is opening its edit dialog.
 */
package com.melsavia.merger.model.block.switchPanel;

import com.melsavia.merger.model.block.UnparameterisedBlock;

public class SwitchPanelBlock extends UnparameterisedBlock 
{
 public SwitchPanelBlock(SwitchPanelBlockFactory factory)
 {
  super(factory);
 }
 public void edit()
 {
  new EditDialog(this).setVisible(true);
 }
}
