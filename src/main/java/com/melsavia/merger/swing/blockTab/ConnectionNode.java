/*
 * Draws a directed link from a block's output connector to an end point, as a straight line with
 * an outlined arrowhead at the end. The end is either a free point while the user drags out a new
 * connection, or the center of an input connector once it is attached. Positions use global
 * coordinates, so the arrow is recomputed from the connectors' current bounds whenever update is
 * called.
 */
package com.melsavia.merger.swing.blockTab;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.nodes.PComposite;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class ConnectionNode extends PComposite implements ISelectable {
  
  private final PPath line = new PPath();
  private final PPath arrow = new PPath();
  
  // Source and destination. Destination can be null while drawing connection.
  protected final OutputNode outputNode;
  protected InputNode inputNode;

  /**
   * The arrowhead's side length in pixels, with THETA as the half-angle between each side and the
   * line.
   */
  private static final int B = 15;
  private static final double THETA = Math.toRadians(30d);

  public ConnectionNode(OutputNode outputNode, Point2D stop) {
    this.outputNode = outputNode;
    // The assertion runs after the assignment and only when assertions are enabled.
    assert outputNode != null;
    
    line.setStroke(ProjectView.STROKE);
    line.setStrokePaint(ProjectView.UNSELECTED_PAINT);
    addChild(line);
    
    arrow.setStroke(ProjectView.STROKE);
    arrow.setStrokePaint(ProjectView.UNSELECTED_PAINT);
    arrow.setPaint(Color.WHITE);
    addChild(arrow);
    
    update(stop);
  }
  
  public ConnectionNode(OutputNode outputNode, InputNode inputNode) {
    // Draws toward the input connector's center first, then attaches it, which recomputes the same
    // geometry and makes the node pickable.
    this(outputNode, inputNode.getGlobalFullBounds().getCenter2D());
    setInputNode(inputNode);
  }

  public ConnectionNode(BlockNode source, BlockNode destination, int inputIndex) {
    this(source.getOutputNode(), destination.getInputNode(inputIndex));
  }
  
  protected final void update(Point2D stop) {
    // Each arrowhead back corner is the tip minus a 15-pixel step rotated ±30° from the line
    // direction. For a left-to-right line, alpha is 0, so the corners are about 13 pixels back and
    // 7.5 pixels above and below the tip.
    Point2D start = outputNode.getGlobalFullBounds().getCenter2D();

    double x0 = start.getX();
    double y0 = start.getY();
    double x1 = stop.getX();
    double y1 = stop.getY();
    
    double alpha = Math.atan2(y1-y0, x1-x0);
    
    // Element B
    double dx1 = B * Math.cos(alpha + THETA);
    double dy1 = B * Math.sin(alpha + THETA);
    
    double dx2 = B * Math.cos(alpha - THETA);
    double dy2 = B * Math.sin(alpha - THETA);
    
    // Arrow
    GeneralPath arrowPath = new GeneralPath();
    arrowPath.moveTo(x1, y1);
    arrowPath.lineTo(x1-dx1, y1-dy1);
    arrowPath.lineTo(x1-dx2, y1-dy2);
    arrowPath.closePath();
    
    line.setPathTo(new Line2D.Double(start, stop));
    arrow.setPathTo(arrowPath);
  }
  
  public boolean intersects(Rectangle2D localBounds) {
    // Hits on either the line or the arrowhead count.
    return line.intersects(localBounds) || arrow.intersects(localBounds);
  }
  
  protected final void update() {
    // Needs an attached input node; a connection still being dragged must use update(Point2D).
    update(inputNode.getGlobalFullBounds().getCenter2D());
  }

  private void setInputNode(InputNode inputNode) {
    this.inputNode = inputNode;

    if (this.inputNode != null) {
      update();
      // Only attached connections become pickable.
      setPickable(true);
    }
  }

  @Override
  public void setSelected(boolean b) {
    Paint paint = b ? ProjectView.SELECTED_PAINT : ProjectView.UNSELECTED_PAINT;
    line.setStrokePaint(paint);
    arrow.setStrokePaint(paint);
  }
  
  @Override
  public String toString() {
    // Prints source and destination joined by an arrow character; the destination prints as null
    // while dragging.
    return outputNode + " \u2192 " + inputNode;
  }

}
