/*
 * A grey input connector on a block's left edge that remembers its input index. When the block
 * names the input, it also draws a small label beside it, turned a quarter turn.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.model.block.IBlock;

import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

public class InputNode extends ConnectorNode {
  
  private static final Paint PAINT = new Color(0x818181);
  
  private static final Font INPUT_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 5);
  
  // Index in the list
  protected final int inputIndex;

  public InputNode(int xOffset, int yOffset, IBlock block, int index) {
    super(xOffset, yOffset, block);
    
    this.inputIndex = index;
    setPaint(PAINT);
    
    String inputName = block.getInputName(index);
    // Null or empty names draw no label.
    if (inputName != null && !inputName.isEmpty()) {
      PText inputNameNode = new PText(block.getInputName(index));
      inputNameNode.setFont(INPUT_FONT);
      inputNameNode.setTextPaint(PAINT);
      inputNameNode.setPickable(false);
      // x = 6 + 16 = 22 places the label just right of the square; the π/2 rotation makes the text
      // run downward.
      inputNameNode.setOffset(6 + getBoundsReference().width, 0);
      inputNameNode.rotate(Math.PI/2);
      addChild(inputNameNode);
    }
  }
  
  @Override
  public String toString() {
    // Prints the index in brackets followed by the block.
    return "[" + inputIndex + "] " + block;
  }

}
