/*
 * Builds the on-canvas view of one block: a shaded title, a small summary line, input connectors
 * on the left edge, an optional output connector on the right, and a border that shows selection.
 * The summary follows the block's property changes. Double-clicking opens the block's editor.
 * Hovering shows the block's notes in the main window's notes label.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.IBlock;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BlockNode extends PNode implements ISelectable {

  public final IBlock block;
  private final PPath borderNode;

  protected final List<InputNode> inputNodes;
  protected final OutputNode outputNode;

  protected static final int LINE_HEIGHT = 16;
  public static final int WIDTH = 120;
  /**
   * 5 × 16 = 80 pixels: one title line plus four lines of body.
   */
  private static final int HEIGHT = 4*LINE_HEIGHT + LINE_HEIGHT;
  
  private static final Font SUMMARY_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 7);

  private static final Paint NAME_BACKGROUND = new Color(0xB8CFE5);

  @SuppressWarnings("LeakingThisInConstructor")
  public BlockNode(final IBlock block) {
    this.block = block;

    // Name
    final PText nameNode = new PText(block.getType().toString());
    nameNode.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
    // Forcing the width to the full block width makes centered text center across the whole block
    // instead of its own text width.
    nameNode.getBoundsReference().width = WIDTH;
    nameNode.getBoundsReference().height = LINE_HEIGHT;
    nameNode.setPaint(NAME_BACKGROUND);
    nameNode.setPickable(false);
    addChild(nameNode);

    // Summary
    final PText summaryNode = new PText(block.getSummary());
    summaryNode.setFont(SUMMARY_FONT);
    // Placed 5 pixels below the 16-pixel title line.
    summaryNode.setOffset(0, LINE_HEIGHT+5);
    summaryNode.getBoundsReference().width = WIDTH;
    summaryNode.setHorizontalAlignment(Component.CENTER_ALIGNMENT);
    summaryNode.setPickable(false);
    addChild(summaryNode);

    block.addListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        summaryNode.setText(block.getSummary());
        // setText lets PText recompute its bounds from the new text, so the width is restored to
        // keep the summary centered across the block.
        summaryNode.getBoundsReference().width = WIDTH;
      }
    });

    // Inputs
    switch (block.getInputCount()) {
      // Connectors are spaced evenly down the 80-pixel height using integer division: one input
      // sits at y 40; two at 26 and 53; three at 20, 40 and 60. Any other count, including 0 or
      // more than 3, gives no inputs.
      case 1:
        inputNodes = Arrays.asList(new InputNode(0, HEIGHT / 2, block, 0));
        break;
      case 2:
        inputNodes = Arrays.asList(new InputNode(0, HEIGHT / 3, block, 0),
                new InputNode(0, 2 * HEIGHT / 3, block, 1));
        break;
      case 3:
        inputNodes = Arrays.asList(new InputNode(0, HEIGHT / 4, block, 0),
                new InputNode(0, HEIGHT / 2, block, 1),
                new InputNode(0, 3 * HEIGHT / 4, block, 2));
        break;
      default:
        inputNodes = Collections.emptyList();
    }
    
    addChildren(inputNodes);

    // Output
    if (block.hasOutput()) {
      // x = 120 − 16 = 104 places the 16-pixel connector flush with the right edge, vertically
      // centered at y 40.
      outputNode = new OutputNode(WIDTH-16, HEIGHT / 2, block);
      addChild(outputNode);
    } else {
      outputNode = null;
    }

    setPaint(Color.WHITE);
    setBounds(0, 0, WIDTH, HEIGHT);
    setOffset(block.getLocation());

    // The border
    borderNode = new PPath(getBounds());
    borderNode.setStroke(ProjectView.STROKE);
    borderNode.setStrokePaint(ProjectView.UNSELECTED_PAINT);
    borderNode.setPaint(null);
    addChild(borderNode);

    addInputEventListener(new DoubleClickHandler());
  }

  public InputNode getInputNode(int index) {
    // The index must be below the number of inputs created above, otherwise the list throws
    // IndexOutOfBoundsException.
    return inputNodes.get(index);
  }

  public OutputNode getOutputNode() {
    // Null when the block has no output.
    return outputNode;
  }

  @Override
  public void setSelected(boolean b) {
    borderNode.setStrokePaint(b ? ProjectView.SELECTED_PAINT : ProjectView.UNSELECTED_PAINT);
  }

  private class DoubleClickHandler extends PBasicInputEventHandler {

    @Override
    public void mousePressed(PInputEvent evt) {
      // Editing triggers on the second press of a double click; the first press does nothing.
      if (evt.getClickCount() == 2) {
        block.edit();
      }
    }

    @Override
    public void mouseEntered(PInputEvent event) {
      super.mouseEntered(event);

      String notes = block.getNotes();
      // Null notes leave whatever text the label already has.
      if (notes != null) {
        MainFrame.getInstance().blockNotesLabel.setText(notes);
      }
    }

    @Override
    public void mouseExited(PInputEvent event) {
      super.mouseExited(event);
      
      // Clears the label to a single space rather than an empty string.
      MainFrame.getInstance().blockNotesLabel.setText(" ");
    }
    
  }
}
