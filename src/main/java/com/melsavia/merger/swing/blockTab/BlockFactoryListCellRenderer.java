/*
 * Draws each block factory in the palette as its block type's name. While a project is open,
 * limited types also show how many more may be placed, and they turn grey when none are left. A
 * single DefaultListCellRenderer is reused for every cell and relabelled on each call.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.project.IMergerProject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BlockFactoryListCellRenderer implements ListCellRenderer<IBlockFactory> {

  private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

  public BlockFactoryListCellRenderer() {
    // Non-opaque so the cell shows the task pane background instead of painting its own.
    renderer.setOpaque(false);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends IBlockFactory> list, IBlockFactory factory, int index, boolean isSelected, boolean cellHasFocus) {
    // The delegate applies list selection and focus styling first; the text and colour set below
    // then overwrite its label.
    renderer.getListCellRendererComponent(list, factory, index, isSelected, cellHasFocus);

    String text = factory.getBlockType().toString();

    // Add number left
    IMergerProject project = MainFrame.getInstance().stateManager.getCurrentProject();
    
    // With no project open, the cell shows just the type name in the delegate's default colour.
    if (project != null) {
      int maxCount = factory.getBlockType().maxAppearances;
      int remainingCount = 0;
      
      if (maxCount != IBlockFactory.UNLIMITED) {
        remainingCount = maxCount - project.getBlockCount(factory.getBlockType());
        // For example, maxAppearances 2 with one such block already in the project gives
        // remainingCount 1 and the text " (1/2)".
        text += String.format(" (%s/%s)", remainingCount, maxCount);
      }
      
      // Unlimited types always stay black; limited ones go grey once remainingCount reaches 0 or
      // below.
      renderer.setForeground(maxCount == IBlockFactory.UNLIMITED || remainingCount > 0 ? Color.BLACK : Color.GRAY);
    }

    renderer.setText(text);
    return renderer;
  }
}
