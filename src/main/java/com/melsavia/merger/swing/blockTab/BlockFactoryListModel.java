/*
 * Exposes a fixed list of block factories to a JList. It never fires change events, so the list is
 * assumed not to change after construction.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.model.block.IBlockFactory;

import java.util.List;

import javax.swing.AbstractListModel;

public class BlockFactoryListModel extends AbstractListModel<IBlockFactory> {

  private final List<IBlockFactory> factories;

  public BlockFactoryListModel(List<IBlockFactory> factories) {
    // The caller's list is stored by reference, not copied.
    this.factories = factories;
  }

  @Override
  public int getSize() {
    return factories.size();
  }

  @Override
  public IBlockFactory getElementAt(int index) {
    return factories.get(index);
  }

}
