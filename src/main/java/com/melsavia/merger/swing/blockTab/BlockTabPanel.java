/*
 * Lays out the block editing tab: a left task-pane palette of block factories grouped by category,
 * and a Piccolo canvas for the current project. Factories are discovered as providers, grouped
 * into a sorted map and shown as draggable lists. The lists stay disabled until the first project
 * arrives. Each new or freshly opened project gets its own ProjectView, and the panel moves its
 * project listener to that project. Block additions and removals then repaint the palette so the
 * remaining-count labels stay current.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.IMergerProjectListener;
import com.melsavia.merger.model.project.MergerProjectAdapter;
import com.melsavia.util.Util;
import com.melsavia.util.app.IStateListener;
import com.melsavia.util.app.StateManager;

import edu.umd.cs.piccolox.swing.PScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class BlockTabPanel extends JPanel {
  
  private final IMergerProjectListener projectListener = new ProjectListenerImpl();
  
  private final List<JList<IBlockFactory>> lists = new ArrayList<>();
  
  private ProjectView projectView;

  public BlockTabPanel(final MainFrame mainFrame) {
    initComponents();

    // Task Pane
    JXTaskPaneContainer container = new JXTaskPaneContainer();
    // Fixes the preferred width at 200; a height of 0 leaves the vertical size to BorderLayout.
    container.setPreferredSize(new Dimension(200, 0));
    add(container, BorderLayout.WEST);

    // Block creator categories 
    Map<String, List<IBlockFactory>> categories = new TreeMap<>(Comparator.nullsLast(Comparator.naturalOrder()));

    for (IBlockFactory factory : Util.getProviders(IBlockFactory.class)) {
      // Groups factories by category, creating each category's list the first time it is seen.
      List<IBlockFactory> category = categories.get(factory.getBlockCategory());
      if (category == null) {
        categories.put(factory.getBlockCategory(), category = new ArrayList<>());
      }
      
      category.add(factory);
    }

    for (Map.Entry<String, List<IBlockFactory>> category : categories.entrySet()) {
      String title = category.getKey() != null ? category.getKey() : "Uncategorized";
      JXTaskPane taskPane = new JXTaskPane(title);
      taskPane.setScrollOnExpand(true);

      JList<IBlockFactory> list = new JList<>();
      list.setOpaque(false);
      list.setModel(new BlockFactoryListModel(category.getValue()));
      list.setCellRenderer(new BlockFactoryListCellRenderer());
      list.setDragEnabled(true);
      // Dragging from a list exports the selected factory through BlockFactoryExporter.
      list.setTransferHandler(new BlockFactoryExporter());
      // Disabled until a project is opened
      list.setEnabled(false);
      taskPane.add(list);
      
      lists.add(list);

      // The "Input & Output" pane is inserted first and starts expanded; every other pane is
      // appended collapsed.
      if (title.equals("Input & Output")) {
        container.add(taskPane, 0);
        taskPane.setCollapsed(false);
      } else {
        container.add(taskPane);
        taskPane.setCollapsed(true);
      }
    }

    // Editor
    PScrollPane centerScrollPane = new PScrollPane(PScrollPane.VERTICAL_SCROLLBAR_NEVER,
            PScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // The canvas scroll pane shows no scrollbars; zoomToFit is used to fit the view instead.
    add(centerScrollPane, BorderLayout.CENTER);

    mainFrame.stateManager.addListener(new IStateListener<IMergerProject>() {

      @Override
      public void stateModified(StateManager<IMergerProject> mgr, StateManager.State oldState, IMergerProject oldProject) {
        StateManager.State currentState = mgr.getCurrentState();
        // Only NEW and OPENED_FRESH rebuild the view; other state changes keep the current
        // ProjectView.
        boolean projectFresh = currentState == StateManager.State.NEW || currentState == StateManager.State.OPENED_FRESH;
        
        // Leaving INIT means a project now exists, so the palette becomes usable.
        if (oldState == StateManager.State.INIT)
          setEnabledFactories(true);
        
        if (projectFresh) {
          IMergerProject currentProject = mgr.getCurrentProject();
          
          projectView = new ProjectView(currentProject);
          centerScrollPane.setViewportView(projectView);
          // The scroll pane is validated before zoomToFit so the new view has been laid out when
          // it is fitted.
          centerScrollPane.validate();

          projectView.zoomToFit();
          
          // Moves the single listener from the previous project to the new one, so blocks added to
          // the old project no longer repaint the palette.
          if (oldProject != null)
            oldProject.removeListener(projectListener);
          
          currentProject.addListener(projectListener);
          
          // Update factories
          repaintFactories();
        }

      }
    });
  }

  private void initComponents() {
    setLayout(new BorderLayout(5, 5));
  }
  
  /**
   * Only block additions and removals matter, because those change the per-type counts shown by
   * the renderer.
   */
  private class ProjectListenerImpl extends MergerProjectAdapter {

    @Override
    public void blockAdded(IMergerProject project, IBlock block) {
      repaintFactories();
    }

    @Override
    public void blockRemoved(IMergerProject project, IBlock block) {
      repaintFactories();
    }
  }
  
  private class BlockFactoryExporter extends TransferHandler {

    @Override
    public int getSourceActions(JComponent c) {
      return TransferHandler.MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
      // The factory itself is returned as the Transferable, so every factory must also implement
      // Transferable.
      IBlockFactory selectedFactory = (IBlockFactory)(((JList)c).getSelectedValue());
      BlockType blockType = selectedFactory.getBlockType();
      
      // Do not drag if max is reached
      int maxCount = selectedFactory.getBlockType().maxAppearances;
      if (maxCount != IBlockFactory.UNLIMITED) {
        int remainingCount = maxCount - MainFrame.getInstance().stateManager.getCurrentProject().getBlockCount(blockType);
        // Returning null cancels the drag. For example, with maxAppearances 1 and one such block
        // already placed, remainingCount is 0 and nothing can be dragged.
        if (remainingCount <= 0)
          return null;
      }
      
      return selectedFactory;
    }

  }
  
  private void repaintFactories() {
    for (JList<IBlockFactory> list : lists) {
      // Repainting makes each renderer recompute its remaining-count text and colour from the
      // current project.
      list.repaint();
    }
  }
  
  private void setEnabledFactories(boolean b) {
    for (JList<IBlockFactory> list : lists) {
      list.setEnabled(b);
    }
  }

}
