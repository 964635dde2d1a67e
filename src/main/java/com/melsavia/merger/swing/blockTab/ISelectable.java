package com.melsavia.merger.swing.blockTab;

/**
 * Nodes whose look follows the editor's selection.
 */
public interface ISelectable {

  /**
   * Change the selection state of the node.
   */
  public void setSelected(boolean b);
  
}
