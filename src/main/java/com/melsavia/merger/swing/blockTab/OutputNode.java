/*
 * The yellow-green output connector of a block, differing from ConnectorNode only in colour and
 * text form.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.model.block.IBlock;

import java.awt.Color;
import java.awt.Paint;

public class OutputNode extends ConnectorNode {
  
  private static final Paint PAINT = new Color(0xB0B332);
  
  public OutputNode(int xOffset, int yOffset, IBlock block) {
    super(xOffset, yOffset, block);
    
    setPaint(PAINT);
  }
  
  @Override
  public String toString() {
    // Always prints output index 0, since a block has at most one output.
    return block + " [0]"; 
  }

}
