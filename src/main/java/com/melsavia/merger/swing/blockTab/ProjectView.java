/*
 * Draws an IMergerProject as a zoomable Piccolo graph and lets the user edit it: blocks are
 * dropped in from a block factory, wired by dragging from an output to an input, moved, deleted,
 * copied and pasted. Edits made here go to the project first and then to the canvas, through
 * addBlock and addConnection. Removals go the other way: the project is told, and CanvasUpdater
 * removes the matching nodes when the project reports it. The block2Node and conn2Node maps tie
 * model objects to their nodes and must stay in step with the main layer. Copy and paste share the
 * snapshot, popupRef and copyRef fields, which the context-menu listener sets before a menu action
 * runs.
 */
package com.melsavia.merger.swing.blockTab;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectAdapter;
import com.melsavia.util.Util;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PZoomEventHandler;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PDimension;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class ProjectView extends PCanvas {

	protected static final Stroke STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	protected static final Paint UNSELECTED_PAINT = Color.DARK_GRAY;
	protected static final Paint SELECTED_PAINT = Color.RED;

	// Zoom to Fit Action
	private static final KeyStroke ZOOM_TO_FIT_ACCELERATOR = KeyStroke.getKeyStroke("control F"); // $NON-NLS-1$
	private static final String ZOOM_TO_FIT_NAME = "Zoom to Fit";									// $NON-NLS-1$
	private static final Icon ZOOM_TO_FIT_SMALL_ICON = Util.loadImageIcon("/com/melsavia/merger/img/zoomToFit16.png");

	// Paste Action
	private static final String PASTE_NAME = "Paste"; // $NON-NLS-1$
	private static final Icon PASTE_SMALL_ICON = Util.loadImageIcon("/com/melsavia/merger/img/paste16.png"); // $NON-NLS-1$

	private final Action saveAsImageAction = new SaveAsImageAction();
	private final Action zoomToFitAction = new ZoomToFitAction();
	private final Action copyAction = new CopyAction();
	private final Action pasteAction = new PasteAction();

	private final PSelectionEventHandler selectionEventHandler = new MySelectionEventHandler();

	/**
	 * Keys are (source, destination, input index) triplets, the same shape as the project's
	 * connection triplets, so connections reported by the project find their node by value
	 * equality.
	 */
	private final Map<Triplet<IBlock, IBlock, Integer>, ConnectionNode> conn2Node = new HashMap<>();
	private final Map<IBlock, BlockNode> block2Node = new HashMap<>();

	private final IMergerProject project;
	/**
	 * Holds only the connection being drawn during a drag; it lies outside getLayer(), so
	 * zoom-to-fit, image capture and selection never see it.
	 */
	private final PLayer tmpLayer;

	// Copy/Paste references
	private Collection<IBlock> snapshot = null;
	/**
	 * Canvas (not view) coordinates of the last context-menu click, used as the paste target.
	 */
	private Point popupRef = null;
	/**
	 * The block under the last context-menu click; Copy turns it into the matching block of the
	 * snapshot, and Paste aligns it with popupRef.
	 */
	private IBlock copyRef = null;

	public ProjectView(IMergerProject project) {
		this.project = project;
		this.project.addListener(new CanvasUpdater());

		setAnimatingRenderQuality(PPaintContext.HIGH_QUALITY_RENDERING);
		setInteractingRenderQuality(PPaintContext.HIGH_QUALITY_RENDERING);
		tmpLayer = new PLayer();
		getCamera().addLayer(tmpLayer);

		// The default pan and zoom handlers are swapped out because middle-drag panning is done in
		// MySelectionEventHandler.drag and wheel zoom in MyZoomEventHandler.
		removeInputEventListener(getPanEventHandler());
		removeInputEventListener(getZoomEventHandler());
		setZoomEventHandler(new MyZoomEventHandler());

		InputMap inputMap = getInputMap();
		ActionMap actionMap = getActionMap();

		inputMap.put(ZOOM_TO_FIT_ACCELERATOR, "zoomToFit");
		actionMap.put("zoomToFit", zoomToFitAction);

		addInputEventListener(selectionEventHandler);
		// Keyboard focus goes to the selection handler so that the Delete key reaches its
		// keyPressed.
		getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);

		setTransferHandler(new BlockFactoryImporter());
		addMouseListener(new PopupListener());

		// Blocks come in order and the assertion below expects each connection's source node to
		// exist already, so every source must come before the blocks it feeds.
		for (IBlock destination : project.getOrderedBlocks()) {

			// Add the destination node
			BlockNode destinationNode = new BlockNode(destination);
			getLayer().addChild(destinationNode);
			block2Node.put(destination, destinationNode);

			// Add its connections
			for (Triplet<IBlock, IBlock, Integer> conn : project.getIncomingConnections(destination)) {

				IBlock source = conn.getValue0();
				assert (destination == conn.getValue1());
				int inputIndex = conn.getValue2();

				BlockNode sourceNode = block2Node.get(source);
				assert (sourceNode != null);

				// Add the connection node
				ConnectionNode connNode = new ConnectionNode(sourceNode, destinationNode, inputIndex);
				getLayer().addChild(connNode);
				conn2Node.put(conn, connNode);
			}
		}
	}

	protected void zoomToFit() {
		// A negative inset grows the bounds by 20 on every side, so content of 100x50 fits a
		// 140x90 area; duration 0 moves the view at once.
		getCamera().animateViewToCenterBounds(getLayer().getFullBounds().inset(-20d, -20d), true, 0);
	}

	/**
	 * Returns false and touches no node when the project refuses the block; the location is set on
	 * the block even then.
	 */
	private boolean addBlock(IBlock block, Point2D location) {

		// Update the project
		block.setLocation(location);
		if (project.addBlock(block)) {

			// Update the canvas
			BlockNode blockNode = new BlockNode(block);
			getLayer().addChild(blockNode);
			block2Node.put(block, blockNode);

			return true;
		}
		return false;
	}

	private boolean addConnection(IBlock source, IBlock destination, int inputIndex) {

		// Update the project
		if (project.addConnection(source, destination, inputIndex)) {

			// Update the canvas
			BlockNode srcBlockNode = block2Node.get(source);
			BlockNode destBlockNode = block2Node.get(destination);
			// Unlike the constructor, this joins the source's output node to the destination's
			// input node at inputIndex, so that index must be valid for the destination's
			// inputNodes.
			ConnectionNode connNode = new ConnectionNode(srcBlockNode.outputNode, destBlockNode.inputNodes.get(inputIndex));
			getLayer().addChild(connNode);
			conn2Node.put(new Triplet<>(source, destination, inputIndex), connNode);

			return true;
		}
		return false;
	}

	private Collection<IBlock> getSelectedBlocks() {
		Collection<PNode> selection = selectionEventHandler.getSelectionReference();
		// Connection nodes can be selected too; they are dropped here, so only blocks are copied.
		return selection.stream().filter(node -> BlockNode.class.isAssignableFrom(node.getClass())).map(node -> BlockNode.class.cast(node).block).collect(Collectors.toList());
	}

	/**
	 * Maps each original to its fresh copy, then rewires the copies' inputs: an input whose block
	 * is in the map is pointed at that block's copy, and any other becomes null. For example,
	 * copying A and B where B's input 0 is A and input 1 is C gives B' with input 0 = A' and input
	 * 1 = null. Duplicate blocks in the collection trip the assertion.
	 */
	private Map<IBlock, IBlock> copyBlocks(Collection<? extends IBlock> blocks) {

		// Generate the copies
		Map<IBlock, IBlock> returnVal = new HashMap<>();
		for (IBlock orig : blocks) {
			IBlock copy = orig.copy();
			IBlock prev = returnVal.put(orig, copy);
			assert (prev == null);
		}

		// Update the connection graph for the copies
		for (IBlock copy : returnVal.values()) {
			for (int i = 0; i < copy.getInputCount(); i++) {
				IBlock inputBlock = copy.getInputBlock(i);
				copy.setInputBlock(returnVal.containsKey(inputBlock) ? returnVal.get(inputBlock) : null, i);
			}
		}

		// Return the lookup table
		return returnVal;
	}

	// ---------- Inner Classes ----------

	private class BlockFactoryImporter extends TransferHandler {

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			return support.isDataFlavorSupported(IBlockFactory.DATA_FLAVOR);
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport support) {
			try {
				// Read the block factory from the transfer data
				IBlockFactory factory = IBlockFactory.class.cast(support.getTransferable().getTransferData(IBlockFactory.DATA_FLAVOR));

				// Transform drop point to view coordinates
				Point2D dest = ProjectView.this.getCamera().localToView(support.getDropLocation().getDropPoint());

				// Call addBlock(...)
				IBlock block = factory.create();
				boolean added = addBlock(block, dest);
				assert (added);
				// A size of one means this drop created the first block, so the view is fitted to
				// it.
				if (block2Node.size() == 1) {
					zoomToFit();
				}
				return true;
			} catch (UnsupportedFlavorException | IOException ex) {
				return false; // Do nothing
			}
		}
	}

	private class MyZoomEventHandler extends PZoomEventHandler {

		@Override
		public void mouseWheelRotated(PInputEvent evt) {
			// One wheel notch scales by 0.75 when the rotation is positive and by 1.25 when it is
			// negative; a zero rotation gives 1 and nothing changes. Scaling about the pointer
			// keeps the point under the mouse fixed.
			double scale = 1d - (0.25d * Integer.signum(evt.getWheelRotation()));
			Point2D position = evt.getPosition();
			evt.getCamera().scaleViewAboutPoint(scale, position.getX(), position.getY());
		}
	}

	private class MySelectionEventHandler extends PSelectionEventHandler {

		private Pair<OutputNode, ConnectionNode> tmpConn;

		public MySelectionEventHandler() {
			// The main layer is both the marquee parent and the selectable parent, so only its
			// direct children (block and connection nodes) can be selected.
			super(ProjectView.this.getLayer(), ProjectView.this.getLayer());
		}

		@Override
		protected boolean isMarqueeSelection(PInputEvent evt) {
			// Only the left button starts or extends a selection, so middle-drag panning and the
			// right-button menu leave the selection alone.
			return evt.isLeftMouseButton() && super.isMarqueeSelection(evt);
		}

		@Override
		protected void initializeSelection(PInputEvent evt) {
			if (evt.isLeftMouseButton()) {
				super.initializeSelection(evt);
			}
		}

		@Override
		protected void startStandardSelection(PInputEvent evt) {
			if (evt.isLeftMouseButton()) {
				super.startStandardSelection(evt);
			}
		}

		@Override
		public void decorateSelectedNode(PNode node) {
			// Every selectable child of the main layer is cast here, so each one must implement
			// ISelectable.
			ISelectable.class.cast(node).setSelected(true);
		}

		@Override
		public void undecorateSelectedNode(PNode node) {
			ISelectable.class.cast(node).setSelected(false);
		}

		@Override
		public void keyPressed(PInputEvent evt) {
			Collection<PNode> selection = getSelection();
			if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
				for (PNode node : selection) {
					Class<?> cls = node.getClass();
					if (BlockNode.class.isAssignableFrom(cls)) {
						BlockNode blockNode = BlockNode.class.cast(node);
						// The node is not removed here: the project's removal event reaches
						// CanvasUpdater, which takes the node off the layer.
						project.removeBlock(blockNode.block);
					} else if (ConnectionNode.class.isAssignableFrom(cls)) {
						ConnectionNode connectionNode = ConnectionNode.class.cast(node);
						IBlock block = connectionNode.inputNode.block;
						// Skip connections whose block has already been removed
						if (project.containsBlock(block)) {
							project.removeConnection(block, connectionNode.inputNode.inputIndex);
						}
					}
				}
				// What is removed leaves the selection too, so a later drag finds only live nodes.
				unselect(selection);
			}
		}

		@Override
		protected void startDrag(PInputEvent evt) {

			super.startDrag(evt);
			// The middle button is kept for panning, so it never starts a connection.
			if (!evt.isMiddleMouseButton()) {
				PNode pickedNode = evt.getPickedNode();
				if (OutputNode.class.isAssignableFrom(pickedNode.getClass())) {
					// At most one connection can be in progress; it is cleared in endDrag.
					assert tmpConn == null;

					// Create the temp node
					OutputNode outputNode = OutputNode.class.cast(pickedNode);
					Point2D currentLocation = evt.getPosition();
					ConnectionNode connCreationNode = new ConnectionNode(outputNode, currentLocation);

					tmpLayer.addChild(connCreationNode);
					tmpConn = new Pair<>(outputNode, connCreationNode);
				}
			}
		}

		@Override
		protected void drag(PInputEvent evt) {

			if (evt.isMiddleMouseButton()) {
				PCamera camera = evt.getCamera();
				Point2D position = evt.getPosition();
				// Panning happens only while the pointer is inside the view bounds; each event
				// moves the view by that event's delta.
				if (camera.getViewBounds().contains(position)) {
					PDimension delta = evt.getDelta();
					camera.translateView(delta.getWidth(), delta.getHeight());
				}
			} else {
				super.drag(evt);
				if (tmpConn != null) {
					// The temporary line follows the pointer only while the drag that started on
					// its output node goes on.
					if (tmpConn.getValue0() == evt.getPickedNode()) {
						tmpConn.getValue1().update(evt.getPosition());
					}
				}
			}
		}

		@Override
		protected void dragStandardSelection(PInputEvent evt) {
			Collection<PNode> selectedNodes = getSelectionReference();
			// The delta is turned from canvas into view coordinates and then into each block's
			// parent coordinates, so blocks follow the mouse at any zoom.
			PDimension viewDelta = evt.getCanvasDelta();
			evt.getTopCamera().localToView(viewDelta);

			for (PNode node : selectedNodes) {
				if (BlockNode.class.isAssignableFrom(node.getClass())) {
					BlockNode blockNode = BlockNode.class.cast(node);
					PDimension localDelta = new PDimension(viewDelta);
					blockNode.getParent().globalToLocal(localDelta);
					blockNode.offset(localDelta.getWidth(), localDelta.getHeight());
					// Each connection touching the moved block is redrawn; every project
					// connection must already have a node in conn2Node.
					project.getConnections(blockNode.block).forEach(conn -> conn2Node.get(conn).update());
				}
			}
		}

		@Override
		protected void endDrag(PInputEvent evt) {

			super.endDrag(evt);
			if (!evt.isMiddleMouseButton()) {

				if (tmpConn != null) {
					ConnectionNode tmpConnNode = tmpConn.getValue1();
					// The temporary line is always removed, whether or not the drop lands on an
					// input.
					tmpLayer.removeChild(tmpConnNode);

					Point2D canvasPosition = evt.getCanvasPosition();
					// Picking at the release point with a 1-pixel halo; a connection is made only
					// when an InputNode is under the pointer. If the project refuses it,
					// addConnection returns false and nothing is drawn.
					PNode pickedNode = ProjectView.this.getCamera().pick(canvasPosition.getX(), canvasPosition.getY(), 1).getPickedNode();
					if (pickedNode != null && InputNode.class.isAssignableFrom(pickedNode.getClass())) {
						InputNode tmpInputNode = InputNode.class.cast(pickedNode);

						IBlock source = tmpConn.getValue0().block;
						IBlock destination = tmpInputNode.block;
						int inputIndex = tmpInputNode.inputIndex;

						addConnection(source, destination, inputIndex);
					}
					tmpConn = null;
				} else {
					// A plain drag moved only the nodes, so the final offsets are written back to
					// the blocks here, once the drag ends.
					Collection<PNode> selectedNodes = getSelectionReference();
					selectedNodes.stream().//
							filter(node -> BlockNode.class.isAssignableFrom(node.getClass())).//
							map(node -> BlockNode.class.cast(node)).//
							forEach(node -> node.block.setLocation(node.getOffset()));
				}
			}
		}
	}

	private class SaveAsImageAction extends AbstractAction {

		private static final String ACTION_NAME = "Save As Image...";
		private static final String SMALL_ICON_PATH = "/com/melsavia/merger/img/image16.png";

		public SaveAsImageAction() {
			putValue(NAME, ACTION_NAME);
			putValue(SMALL_ICON, Util.loadImageIcon(SMALL_ICON_PATH));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(new FileNameExtensionFilter("Image (.jpg)", "jpg"));
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setDialogTitle(ACTION_NAME);
			
			if (chooser.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				// Get the dimensions to capture
				PLayer layer = ProjectView.this.getLayer();
				PBounds fullBounds = layer.getFullBoundsReference();
				// Capture starts at twice the layer's full bounds; any Throwable, including a
				// failed allocation or write, halves both sides. For example, 800x500 bounds try
				// 1600x1000, then 800x500, then 400x250, and so on, giving up with the last error
				// shown once either side truncates below 1.
				double width = fullBounds.width * 2d;
				double height = fullBounds.height * 2d;

				// Attempt to capture the image, halving the size on failure
				while (true) {
					try {
						// Create the image
						BufferedImage img = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_RGB);
						layer.toImage(img, Color.WHITE);

						// Write the image
						ImageIO.write(img, "jpg", Util.forceExtension(chooser.getSelectedFile(), "jpg"));
						break;
					} catch (Throwable error) {
						width /= 2d;
						height /= 2d;
						if ((int) width < 1 || (int) height < 1) {
							JOptionPane.showMessageDialog(MainFrame.getInstance(), "Could not save "
									+ chooser.getSelectedFile() + ":\n" + error.getMessage(), ACTION_NAME, JOptionPane.ERROR_MESSAGE);
							break;
						}
					}
				}
			}
		}
	}
	
	private class ZoomToFitAction extends AbstractAction {

		public ZoomToFitAction() {
			putValue(NAME, ZOOM_TO_FIT_NAME);
			putValue(ACCELERATOR_KEY, ZOOM_TO_FIT_ACCELERATOR);
			putValue(SMALL_ICON, ZOOM_TO_FIT_SMALL_ICON);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			zoomToFit();
		}
	}

	private class CopyAction extends AbstractAction {

		private static final String ACTION_NAME = "Copy";
		private static final String SMALL_ICON_PATH = "/com/melsavia/merger/img/copy16.png";

		public CopyAction() {
			putValue(NAME, ACTION_NAME);
			putValue(SMALL_ICON, Util.loadImageIcon(SMALL_ICON_PATH));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Copy does nothing unless the context menu was opened over a block. If that block is
			// not among the selected ones, lookup.get returns null, and Paste stays off until a
			// later right-click on a block sets copyRef again.
			if (copyRef != null) {
				Map<IBlock, IBlock> lookup = copyBlocks(getSelectedBlocks());
				snapshot = lookup.values();
				copyRef = lookup.get(copyRef);
			}
		}
	}

	private class PasteAction extends AbstractAction {

		public PasteAction() {
			putValue(NAME, PASTE_NAME);
			putValue(SMALL_ICON, PASTE_SMALL_ICON);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (snapshot != null && copyRef != null) {

				// Enforce block-count limits
				Map<BlockType, Integer> map = new HashMap<>();
				// Counts snapshot blocks per type, then checks each type against its limit; a
				// negative maxAppearances means no limit. For example, with a limit of 1, one
				// block already in the project and one in the snapshot, 1 + 1 = 2 > 1, so a
				// message is shown and nothing is pasted.
				for (IBlock block : snapshot) {
					BlockType type = block.getType();
					Integer cnt = map.get(type);
					map.put(type, cnt != null ? cnt + 1 : 1);
				}
				for (Map.Entry<BlockType, Integer> entry : map.entrySet()) {
					BlockType blockType = entry.getKey();
					int maxCount = blockType.maxAppearances;
					if (maxCount >= 0) {
						int curCount = project.getBlockCount(blockType);
						int newCnt = curCount + entry.getValue();
						if (newCnt > maxCount) {
							JOptionPane.showMessageDialog(MainFrame.getInstance(), "Unable to paste \"" + blockType + "\": would exceed max count");
							return;
						}
					}
				}

				// Compute the offset between the copy reference (copy) and popup reference (paste)
				Point2D copyRefLoc = copyRef.getLocation();
				// popupRef is in canvas coordinates, while block locations are in view
				// coordinates, so it is converted first. The offset moves the copy of copyRef onto
				// the click point, and every other pasted block keeps its place relative to it.
				Point2D viewPopupRef = ProjectView.this.getCamera().localToView(popupRef);
				double dx = viewPopupRef.getX() - copyRefLoc.getX();
				double dy = viewPopupRef.getY() - copyRefLoc.getY();

				// Copy the blocks
				Collection<IBlock> copies = copyBlocks(snapshot).values();

				// Add the copied blocks (offset from original)
				for (IBlock block : copies) {
					Point2D copyLoc = block.getLocation();
					boolean added = addBlock(block, new Point2D.Double(copyLoc.getX() + dx, copyLoc.getY() + dy));
					assert (added);
				}

				// Add the copied connections
				for (IBlock block : copies) {
					for (int i = 0; i < block.getInputCount(); i++) {
						IBlock inputBlock = block.getInputBlock(i);
						if (inputBlock != null) {
							// The input set by copyBlocks is cleared and then re-added through
							// addConnection, which records it in the project and draws its node.
							block.setInputBlock(null, i);
							boolean added = addConnection(inputBlock, block, i);
							assert (added);
						}
					}
				}
			}
		}
	}

	private class PopupListener extends MouseAdapter {

		private final JPopupMenu popupMenu = new JPopupMenu();

		public PopupListener() {
			popupMenu.add(copyAction);
			popupMenu.add(pasteAction);
			popupMenu.add(zoomToFitAction);
			popupMenu.add(saveAsImageAction);
		}

		@Override
		public void mousePressed(MouseEvent evt) {
			maybeShowPopup(evt);
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			maybeShowPopup(evt);
		}

		private void maybeShowPopup(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				PCamera camera = ProjectView.this.getCamera();
				popupRef = evt.getPoint();
				PNode pickedNode = camera.pick(popupRef.x, popupRef.y, 1).getPickedNode();
				// copyRef changes only when the click lands on a block; otherwise it keeps its
				// previous value.
				if (BlockNode.class.isAssignableFrom(pickedNode.getClass())) {
					copyRef = BlockNode.class.cast(pickedNode).block;
				}
				popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		}
	}

	private class CanvasUpdater extends MergerProjectAdapter {

		@Override
		public void blockRemoved(IMergerProject project, IBlock block) {
			// Called by the project after a block is removed; the map entry and the node leave
			// together.
			ProjectView.this.getLayer().removeChild(block2Node.remove(block));
		}

		@Override
		public void connectionRemoved(IMergerProject project, Triplet<IBlock, IBlock, Integer> connection) {
			ConnectionNode connNode = conn2Node.remove(connection);
			// A connection without a node is skipped, so a removal the canvas never drew does
			// nothing.
			if (connNode != null) {
				ProjectView.this.getLayer().removeChild(connNode);
			}
		}
	};
}
