/*
 * Gives input and output connectors their shared 16×16 square bounds, their position within the
 * parent block node, and a reference to the block they belong to.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.model.block.IBlock;

import edu.umd.cs.piccolo.PNode;

public abstract class ConnectorNode extends PNode {

  protected final IBlock block;
  
  public ConnectorNode(int xOffset, int yOffset, IBlock block) {
    // The bounds are local; the offset places the square inside the parent BlockNode.
    setBounds(0, 0, 16, 16);
    setOffset(xOffset, yOffset);

    this.block = block;
  }

}
