/*
 * Drives the Blocks tab of the main frame with a java.awt.Robot, sending real mouse and keyboard
 * events, then checks both the project model and the Piccolo nodes of its ProjectView. Each test
 * first builds blocks and connections directly on a fresh project and calls show() to make that
 * project current and pick up its view. It then turns view coordinates into screen points through
 * the camera before pressing, dragging or typing. Swing and Piccolo state is read through Gui.call
 * or Gui.run, and each robot helper ends in idle() so its events are handled before the assertions
 * run. The robot is static and shared by all tests, while the frame, project and view are set
 * again before each one.
 */
package com.melsavia.merger.swing.blockTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.block.dmxFill.DmxFillBlock;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.util.Util;
import com.melsavia.util.app.StateManager.State;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Blocks tab jobs (8 to 16), done with the mouse and keyboard on the running main frame.
 */
public class BlockTabTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    //--------------------------------------------------------------------------
    private static Robot robot;
    //--------------------------------------------------------------------------
    private MainFrame frame;
    /**
     * The model each test fills. It becomes current only in show(), so blocks and connections
     * added before then are built into nodes when the view is made.
     */
    private IMergerProject project;
    /**
     * Set only by show(). nodes(), both screen() methods and viewPoint() all read it, so they need
     * show() to have run first.
     */
    private ProjectView view;
    //--------------------------------------------------------------------------
    @BeforeClass
    public static void robot() throws Exception {
        // The Robot constructor throws AWTException when the environment is headless, so these
        // tests need a real or virtual display.
        robot = new Robot();
        // The robot sleeps 15 ms after every generated event, which spaces out the steps of drags
        // and multi-clicks.
        robot.setAutoDelay(15);
    }
    //--------------------------------------------------------------------------
    /** The frame on screen, on the Blocks tab, with a new empty project. */
    @Before
    public void start() throws Exception {
        frame = Gui.frame();
        // A new empty project for each test, so block counts and per-type limits start from zero
        // whatever earlier tests did.
        project = new MergerProjectFactoryImpl().create();
        Gui.run(() -> {
            // The whole frame must be on the (possibly small) Xvfb screen for the robot.
            frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            // Lays the children out at the new size before any test reads on-screen positions from
            // them.
            frame.validate();
            // Brings the frame in front of any other window, so robot events land on it.
            frame.toFront();
            // The first tabbed pane in the content pane is used, and its index 0 is taken to be
            // the Blocks tab.
            Gui.all(frame.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(0);
        });
    }
    //--------------------------------------------------------------------------
    @After
    public void closeDialogs() throws Exception {
        // Closes any dialog a test left open, for example when an assertion fails before Cancel or
        // OK is pressed, so it does not cover the frame in the next test.
        Gui.closeDialogs();
    }
    //--------------------------------------------------------------------------
    /** Makes project the current one, as New does, and takes the view built for it. */
    private void show() throws Exception {
        // Runs on the event dispatch thread because making a project current rebuilds Swing
        // components.
        Gui.run(() -> frame.stateManager.setNew(project));
        // The first ProjectView found in the content pane is taken to be the one just built for
        // this project.
        view = Gui.call(() -> Gui.all(frame.getContentPane(), ProjectView.class).get(0));
        idle();
    }
    //--------------------------------------------------------------------------
    private IBlock add(BlockType type, double x, double y) throws Exception {
        // Fails the test when addBlock returns false, as happens for a type already at its maximum
        // count, so a test's setup cannot silently lose a block.
        IBlock returnVal = factory(type).create();
        returnVal.setLocation(new Point2D.Double(x, y));
        assertTrue(project.addBlock(returnVal));
        return returnVal;
    }
    //--------------------------------------------------------------------------
    private static IBlockFactory<?> factory(BlockType type) {
        // Scans the registered providers and returns the first one whose type matches. A type with
        // no factory ends in an AssertionError that names it.
        for (IBlockFactory<?> returnVal : Util.getProviders(IBlockFactory.class)) {
            if (returnVal.getBlockType() == type) {
                return returnVal;
            }
        }
        throw new AssertionError(type);
    }
    //--------------------------------------------------------------------------
    private <T extends PNode> List<T> nodes(Class<T> type) throws Exception {
        return Gui.call(() -> {
            List<T> returnVal = new ArrayList<>();
            // Only direct children of the layer are scanned, which is where both BlockNode and
            // ConnectionNode are looked for. The scan runs on the event dispatch thread, so the
            // child list does not change while it is being read.
            for (Object child : view.getLayer().getChildrenReference()) {
                if (type.isInstance(child)) {
                    returnVal.add(type.cast(child));
                }
            }
            return returnVal;
        });
    }
    //--------------------------------------------------------------------------
    private BlockNode node(IBlock block) throws Exception {
        // Matches the node by block identity. It returns null when no node shows the block, which
        // the delete tests use to confirm removal.
        return nodes(BlockNode.class).stream().filter(n -> n.block == block).findFirst().orElse(null);
    }
    //--------------------------------------------------------------------------
    /** The screen point of a view point. */
    private Point screen(Point2D viewPoint) throws Exception {
        return Gui.call(() -> {
            // Piccolo's viewToLocal transforms the point it is given in place, so a clone keeps
            // the caller's point unchanged.
            Point2D local = view.getCamera().viewToLocal((Point2D) viewPoint.clone());
            Point origin = view.getLocationOnScreen();
            // Camera-local coordinates are added to the view's screen origin. For example, local
            // (120.6, 40.4) with origin (10, 50) rounds to screen (131, 90).
            return new Point(origin.x + (int) Math.round(local.getX()), origin.y + (int) Math.round(local.getY()));
        });
    }
    //--------------------------------------------------------------------------
    /** The screen point at the centre of a node. */
    private Point screen(PNode node) throws Exception {
        // Full bounds include child nodes such as ports and text, so the centre is that of
        // everything drawn, not the block's location.
        Rectangle2D bounds = Gui.call(node::getGlobalFullBounds);
        return screen(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
    }
    //--------------------------------------------------------------------------
    /** The view point under a screen point. */
    private Point2D viewPoint(Point screen) throws Exception {
        return Gui.call(() -> {
            Point origin = view.getLocationOnScreen();
            // This is the inverse of screen(Point2D). Because screen() rounds to whole pixels, a
            // round trip can be off by up to half a pixel, which is why the tests compare
            // locations with a tolerance.
            return view.getCamera().localToView(new Point2D.Double(screen.x - origin.x, screen.y - origin.y));
        });
    }
    //--------------------------------------------------------------------------
    /** Lets the events the robot made reach the event dispatch thread and be handled. */
    private static void idle() throws Exception {
        // The pause gives the platform time to post the robot's events to the AWT queue. The empty
        // task then runs on the event dispatch thread behind them.
        robot.delay(100);
        Gui.run(() -> { });
    }
    //--------------------------------------------------------------------------
    private static void move(Point to) throws Exception {
        // Coming in from 3 pixels away makes a real motion even when the pointer is already on the
        // target, so a mouse-moved event still fires.
        robot.mouseMove(to.x - 3, to.y - 3);
        robot.mouseMove(to.x, to.y);
        idle();
    }
    //--------------------------------------------------------------------------
    private static void click(Point at, int button, int count) throws Exception {
        robot.mouseMove(at.x, at.y);
        // Repeated presses without moving make a multi-click, so a count of 2 is a double click as
        // long as both fall within the platform's double-click interval.
        for (int i = 0; i < count; i++) {
            robot.mousePress(button);
            robot.mouseRelease(button);
        }
        idle();
    }
    //--------------------------------------------------------------------------
    private static void drag(Point from, Point to, int button) throws Exception {
        robot.mouseMove(from.x, from.y);
        robot.mousePress(button);
        // Each step moves to from + (to − from) · i / 20 using integer division. For example,
        // from.y 100 to to.y 160 gives 103, 106 and so on, landing exactly on 160 at i = 20. The
        // small steps let drag gestures and drag-and-drop be recognised.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
            robot.delay(20);
        }
        // Holding still at the target lets the last motion be handled before the release turns it
        // into a drop.
        robot.delay(200);
        robot.mouseRelease(button);
        idle();
    }
    //--------------------------------------------------------------------------
    private static void key(int... keys) throws Exception {
        // Keys are pressed in order and released in reverse, so key(VK_CONTROL, VK_F) arrives as
        // the chord Ctrl+F.
        for (int key : keys) {
            robot.keyPress(key);
        }
        for (int i = keys.length - 1; i >= 0; i--) {
            robot.keyRelease(keys[i]);
        }
        idle();
    }
    //--------------------------------------------------------------------------
    /** Right-clicks at, then chooses the item of the canvas menu. */
    private void popup(Point at, String item) throws Exception {
        click(at, InputEvent.BUTTON3_DOWN_MASK, 1);
        // A one-element array, because the lambda below cannot assign a local variable.
        JMenuItem[] found = new JMenuItem[1];
        Gui.waitFor(() -> {
            // Every window is searched, since a popup menu may be shown in a window of its own
            // rather than inside the frame.
            for (Window window : Window.getWindows()) {
                for (JMenuItem menuItem : Gui.all(window, JMenuItem.class)) {
                    // Requiring isShowing skips items with the same text in menus that are not
                    // open.
                    if (menuItem.isShowing() && item.equals(menuItem.getText())) {
                        found[0] = menuItem;
                        return true;
                    }
                }
            }
            return false;
        });
        // The click is queued rather than waited for, because an item such as Save As Image opens
        // a modal dialog that would block until it is closed.
        Gui.later(found[0]::doClick);
        idle();
    }
    //--------------------------------------------------------------------------
    private static void settle(BooleanSupplier condition) throws Exception {
        // Waits for the model to reach the condition, then lets the view's updates to that change
        // run before assertions read it.
        Gui.waitFor(condition);
        idle();
    }
    //--------------------------------------------------------------------------
    private List<JList<IBlockFactory>> palette() throws Exception {
        // Takes the first JList in each task pane, in the order the panes are found, which is the
        // same order as the titles checked in paletteByCategory.
        return Gui.call(() -> Gui.all(frame.getContentPane(), JXTaskPane.class).stream()
            .map(pane -> (JList<IBlockFactory>) Gui.all(pane, JList.class).get(0)).collect(Collectors.toList()));
    }
    //--------------------------------------------------------------------------
    private String cell(JList<IBlockFactory> list, int index) throws Exception {
        // Reads the text the renderer would draw rather than the factory's name, so remaining/max
        // counts such as "(1/1)" are included.
        return Gui.call(() -> ((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
            list.getModel().getElementAt(index), index, false, false)).getText());
    }
    //--------------------------------------------------------------------------
    /**
     * Job 8: the palette holds every block factory by category, "Input & Output" first and open,
     * the others closed in name order; it is disabled until a project exists; limited types show
     * remaining/max.
     */
    @Test
    public void paletteByCategory() throws Exception {
        // The lists are fetched before show() and checked again afterwards. That only works
        // because making a project current enables the same list components rather than replacing
        // them.
        List<JList<IBlockFactory>> lists = palette();
        // Only the first test to build the frame sees it without a project.
        if (Gui.call(() -> frame.stateManager.getCurrentState()) == State.INIT) {
            for (JList<IBlockFactory> list : lists) {
                assertFalse(Gui.call(list::isEnabled));
            }
        }
        // Adding one Mehregan block before show() means its cell should read 0/1, while Output,
        // absent from the project, should read 1/1.
        add(BlockType.MEHREGAN_TYPE, 0, 0);
        show();

        List<String> titles = Gui.call(() -> Gui.all(frame.getContentPane(), JXTaskPane.class).stream()
            .map(JXTaskPane::getTitle).collect(Collectors.toList()));
        assertEquals("Input & Output", titles.get(0));
        List<String> rest = titles.subList(1, titles.size());
        // The rest of the titles are in name order only if a sorted copy equals them.
        assertEquals(rest.stream().sorted().collect(Collectors.toList()), rest);
        assertEquals(Boolean.FALSE, Gui.call(() -> Gui.all(frame.getContentPane(), JXTaskPane.class).get(0).isCollapsed()));
        assertEquals(Boolean.TRUE, Gui.call(() -> Gui.all(frame.getContentPane(), JXTaskPane.class).get(1).isCollapsed()));
        int count = 0;
        for (JList<IBlockFactory> list : lists) {
            assertTrue(Gui.call(list::isEnabled));
            count += list.getModel().getSize();
        }
        // Summed over all lists, the number of entries must equal the number of block types.
        assertEquals(BlockType.values().length, count);

        JList<IBlockFactory> io = lists.get(0);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < io.getModel().getSize(); i++) {
            cells.add(cell(io, i));
        }
        // Input 1 carries no count, because only limited types show remaining/max.
        assertTrue(cells.toString(), cells.contains("Output (1/1)") && cells.contains("Mehregan (0/1)") && cells.contains("Input 1"));
    }
    //--------------------------------------------------------------------------
    /**
     * Job 9: a block dragged from the palette is added where it is dropped; a second Output is
     * not, as only one is allowed.
     */
    @Test
    public void dragFromPalette() throws Exception {
        show();
        JList<IBlockFactory> io = palette().get(0);
        Point drop = Gui.call(() -> {
            Point returnVal = view.getLocationOnScreen();
            // Drops one third of the way into the view from its top-left corner, well inside the
            // canvas.
            returnVal.translate(view.getWidth() / 3, view.getHeight() / 3);
            return returnVal;
        });
        // Computed before the drag, while the camera is still unchanged, so it is the view point
        // the drop should land on.
        Point2D expected = viewPoint(drop);

        drag(cellOf(io, BlockType.OUTPUT_TYPE), drop, InputEvent.BUTTON1_DOWN_MASK);
        // Waits on the block count, since the drop is handled on the event dispatch thread after
        // the robot releases.
        settle(() -> project.getBlockCount() == 1);
        IBlock output = project.getOrderedBlocks().get(0);
        assertEquals(BlockType.OUTPUT_TYPE, output.getType());
        assertNotNull(node(output));
        assertTrue(output.getLocation() + " " + expected, output.getLocation().distance(expected) < 1);

        // The second Output drop is expected to be refused. The Input 1 drop that follows gives
        // something to wait for, because once it has been added the earlier drop has been handled
        // too.
        drag(cellOf(io, BlockType.OUTPUT_TYPE), drop, InputEvent.BUTTON1_DOWN_MASK);
        drag(cellOf(io, BlockType.INPUT_1_TYPE), drop, InputEvent.BUTTON1_DOWN_MASK);
        settle(() -> project.getBlockCount() == 2);
        assertEquals(1, project.getBlockCount(BlockType.OUTPUT_TYPE));
        assertEquals(2, nodes(BlockNode.class).size());
    }
    //--------------------------------------------------------------------------
    private static Point cellOf(JList<IBlockFactory> list, BlockType type) throws Exception {
        return Gui.call(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).getBlockType() == type) {
                    Rectangle2D cell = list.getCellBounds(i, i);
                    Point returnVal = list.getLocationOnScreen();
                    // Cell bounds are relative to the list, so the list's screen origin is added
                    // to them.
                    returnVal.translate((int) cell.getCenterX(), (int) cell.getCenterY());
                    return returnVal;
                }
            }
            throw new AssertionError(type);
        });
    }
    //--------------------------------------------------------------------------
    /**
     * Job 10: dragging from an output onto an input connects them; a second source for the same
     * input is refused and leaves no line.
     */
    @Test
    public void connectByDragging() throws Exception {
        IBlock input1 = add(BlockType.INPUT_1_TYPE, 0, 0);
        IBlock input2 = add(BlockType.INPUT_2_TYPE, 0, 150);
        IBlock output = add(BlockType.OUTPUT_TYPE, 300, 50);
        show();

        // Drags from Input 1's output port onto the Output's input port 0.
        drag(screen(node(input1).getOutputNode()), screen(node(output).getInputNode(0)), InputEvent.BUTTON1_DOWN_MASK);
        settle(() -> output.getInputBlock(0) != null);
        assertSame(input1, output.getInputBlock(0));
        assertEquals(1, nodes(ConnectionNode.class).size());

        // No settle is needed here, because the drag ends in idle(). The assertions after it check
        // that both the model and the canvas are unchanged.
        drag(screen(node(input2).getOutputNode()), screen(node(output).getInputNode(0)), InputEvent.BUTTON1_DOWN_MASK);
        assertSame(input1, output.getInputBlock(0));
        assertEquals(1, project.getIncomingConnections(output).size());
        assertEquals(1, nodes(ConnectionNode.class).size());
    }
    //--------------------------------------------------------------------------
    /**
     * Job 11: a dragged block moves and keeps its new location; Delete removes the selected
     * connection, then the selected block with its connections, which leave the selection: a block
     * shift-dragged next moves alone.
     */
    @Test
    public void selectMoveDelete() throws Exception {
        IBlock input1 = add(BlockType.INPUT_1_TYPE, 0, 0);
        IBlock input2 = add(BlockType.INPUT_2_TYPE, 0, 150);
        IBlock merge = add(BlockType.MERGE_TYPE, 300, 0);
        // These connections exist before show(), so the view builds a ConnectionNode for each of
        // them.
        assertTrue(project.addConnection(input1, merge, 0));
        assertTrue(project.addConnection(input2, merge, 1));
        show();

        Point from = screen(node(input1));
        Point to = new Point(from.x, from.y + 60);
        // The difference between these two view points is the expected displacement in view units,
        // whatever the zoom. At scale 1, for example, the 60-pixel drag gives 60 units.
        Point2D moved = viewPoint(to);
        Point2D pressed = viewPoint(from);
        drag(from, to, InputEvent.BUTTON1_DOWN_MASK);
        settle(() -> input1.getLocation().getY() != 0);
        assertEquals(moved.getY() - pressed.getY(), input1.getLocation().getY(), 0.5);
        // The drag is straight down, so x must stay at its original 0.
        assertEquals(0, input1.getLocation().getX(), 0.5);

        Point start = screen(node(input2).getOutputNode());
        Point end = screen(node(merge).getInputNode(1));
        // Clicks halfway between Input 2's output port and the merge's second input port, where
        // the connection line is taken to pass, which selects that connection.
        click(new Point((start.x + end.x) / 2, (start.y + end.y) / 2), InputEvent.BUTTON1_DOWN_MASK, 1);
        key(KeyEvent.VK_DELETE);
        assertNull(merge.getInputBlock(1));
        assertEquals(1, nodes(ConnectionNode.class).size());
        // Deleting the connection removes no block.
        assertEquals(3, project.getBlockCount());

        // A plain click selects Input 1 in place of the connection.
        click(screen(node(input1)), InputEvent.BUTTON1_DOWN_MASK, 1);
        key(KeyEvent.VK_DELETE);
        assertFalse(project.containsBlock(input1));
        assertNull(node(input1));
        assertNull(merge.getInputBlock(0));
        // Both connections into the merge are now gone: Input 2's was deleted above and Input 1's
        // went with its block.
        assertTrue(nodes(ConnectionNode.class).isEmpty());
        assertEquals(2, nodes(BlockNode.class).size());

        from = screen(node(merge));
        robot.keyPress(KeyEvent.VK_SHIFT);
        // Shift is held during the drag. The merge moving by exactly the first drag's displacement
        // shows that no deleted block or connection stayed selected and moved with it.
        drag(from, new Point(from.x, from.y + 60), InputEvent.BUTTON1_DOWN_MASK);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        settle(() -> merge.getLocation().getY() != 0);
        assertEquals(moved.getY() - pressed.getY(), merge.getLocation().getY(), 0.5);
    }
    //--------------------------------------------------------------------------
    /** Job 12: double-clicking a block opens its edit dialog; its summary on the canvas follows it. */
    @Test
    public void doubleClickEdits() throws Exception {
        DmxFillBlock fill = (DmxFillBlock) add(BlockType.DMX_FILL_TYPE, 0, 0);
        show();

        click(screen(node(fill)), InputEvent.BUTTON1_DOWN_MASK, 2);
        // Waits for the edit dialog by its title, and Cancel then closes it without changes.
        JDialog dialog = Gui.dialog("Edit Dmx Fill");
        Gui.click(dialog, "Cancel");
        Gui.waitFor(() -> !dialog.isShowing());

        BlockNode node = node(fill);
        // Changes the value on the event dispatch thread, then checks that the node's text
        // children show the new value.
        Gui.run(() -> fill.setValue(42));
        assertTrue(Gui.call(() -> texts(node)).contains("Value: 42"));
    }
    //--------------------------------------------------------------------------
    private static List<String> texts(PNode node) {
        List<String> returnVal = new ArrayList<>();
        for (Object child : node.getChildrenReference()) {
            if (child instanceof PText) {
                returnVal.add(((PText) child).getText());
            }
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Job 13: the status bar shows the notes of the block under the mouse, and the block count,
     * red above 50.
     */
    @Test
    public void statusBar() throws Exception {
        IBlock noted = add(BlockType.OUTPUT_TYPE, 0, 0);
        noted.setNotes("front stage");
        // The Output plus 49 fills makes 50 blocks. Fill i sits at (150 · (i % 10), 100 · (i /
        // 10)), so i = 1 is at (150, 0), i = 10 at (0, 100) and i = 49 at (1350, 400), leaving (0,
        // 0) for the Output.
        for (int i = 1; i < 50; i++) {
            add(BlockType.DMX_FILL_TYPE, 150 * (i % 10), 100 * (i / 10));
        }
        show();
        assertEquals("Blocks: 50 / 50", Gui.call(frame.blockCountLabel::getText));
        // At exactly 50 of 50, the block count label is still green.
        assertEquals(Color.green, Gui.call(frame.blockCountLabel::getBackground));

        move(screen(node(noted)));
        assertEquals("front stage", Gui.call(frame.blockNotesLabel::getText));
        // A point between the Output at (0, 0) and the fill at (150, 0), used as empty canvas,
        // where the notes label shows a single space.
        move(screen(new Point2D.Double(135, 40)));
        assertEquals(" ", Gui.call(frame.blockNotesLabel::getText));

        // A 51st block goes past 50, so the label turns red.
        Gui.run(() -> project.addBlock(factory(BlockType.DMX_FILL_TYPE).create()));
        assertEquals("Blocks: 51 / 50", Gui.call(frame.blockCountLabel::getText));
        assertEquals(Color.red, Gui.call(frame.blockCountLabel::getBackground));
    }
    //--------------------------------------------------------------------------
    /**
     * Job 14: copied blocks are pasted where the menu was opened, with their parameters, notes and
     * the connections among them; a paste that would pass a type's max count is refused.
     */
    @Test
    public void copyAndPaste() throws Exception {
        DmxFillBlock fill = (DmxFillBlock) add(BlockType.DMX_FILL_TYPE, 0, 0);
        fill.setValue(77);
        fill.setNotes("wash");
        IBlock shift = add(BlockType.SHIFT_TYPE, 200, 0);
        IBlock output = add(BlockType.OUTPUT_TYPE, 400, 0);
        // Builds a chain fill → shift → output. Only the first two blocks are selected below, so
        // only the link between them should be copied.
        assertTrue(project.addConnection(fill, shift, 0));
        assertTrue(project.addConnection(shift, output, 0));
        show();

        click(screen(node(fill)), InputEvent.BUTTON1_DOWN_MASK, 1);
        robot.keyPress(KeyEvent.VK_SHIFT);
        // Shift-click adds the shift block to the selection that the fill started.
        click(screen(node(shift)), InputEvent.BUTTON1_DOWN_MASK, 1);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        popup(screen(node(fill)), "Copy");
        Point at = screen(new Point2D.Double(0, 150));
        // The expected paste point is taken from the rounded screen point, the same place the
        // popup opens.
        Point2D target = viewPoint(at);
        popup(at, "Paste");
        // Three originals plus two pasted copies makes five blocks.
        settle(() -> project.getBlockCount() == 5);

        DmxFillBlock fillCopy = (DmxFillBlock) project.getOrderedBlocks().stream()
            .filter(b -> b instanceof DmxFillBlock && b != fill).findFirst().get();
        assertEquals(77, fillCopy.getValue());
        assertEquals("wash", fillCopy.getNotes());
        assertEquals(0, fillCopy.getLocation().distance(target), 1);
        // The first connection listed for the fill copy leads to the shift copy through getValue1.
        IBlock shiftCopy = project.getConnections(fillCopy).iterator().next().getValue1();
        assertEquals(BlockType.SHIFT_TYPE, shiftCopy.getType());
        assertSame(fillCopy, shiftCopy.getInputBlock(0));
        // The Output was not selected, so the shift copy has only its one connection.
        assertEquals(1, project.getConnections(shiftCopy).size());
        assertNotNull(node(shiftCopy));
        // The two original connections plus the one copied between the pasted blocks makes three.
        assertEquals(3, nodes(ConnectionNode.class).size());

        click(screen(node(output)), InputEvent.BUTTON1_DOWN_MASK, 1);
        popup(screen(node(output)), "Copy");
        // Pasting a second Output would pass its maximum of one, so a "Message" dialog is expected
        // and the count stays at five.
        popup(at, "Paste");
        JDialog refusal = Gui.dialog("Message");
        Gui.click(refusal, "OK");
        Gui.waitFor(() -> !refusal.isShowing());
        assertEquals(5, project.getBlockCount());
    }
    //--------------------------------------------------------------------------
    /** Job 15: after a wheel zoom and a middle-drag pan, Ctrl+F brings every block into view. */
    @Test
    public void zoomToFit() throws Exception {
        IBlock left = add(BlockType.INPUT_1_TYPE, 0, 0);
        IBlock right = add(BlockType.OUTPUT_TYPE, 600, 300);
        show();
        // The starting scale, against which the wheel zoom is measured.
        double scale = Gui.call(view.getCamera()::getViewScale);

        Point middle = screen(new Point2D.Double(300, 150));
        robot.mouseMove(middle.x, middle.y);
        // One wheel notch toward the user zooms in by a factor of exactly 1.25, checked to within
        // 1e-9.
        robot.mouseWheel(-1);
        idle();
        assertEquals(scale * 1.25, Gui.call(view.getCamera()::getViewScale), 1e-9);
        // A middle-button drag of (100, 80) pixels pans the camera until the right block is out of
        // view.
        drag(middle, new Point(middle.x + 100, middle.y + 80), InputEvent.BUTTON2_DOWN_MASK);
        BlockNode leftNode = node(left);
        BlockNode rightNode = node(right);
        assertFalse(Gui.call(() -> view.getCamera().getViewBounds().contains(rightNode.getGlobalFullBounds())));

        // Clicks the canvas first so the view has keyboard focus when Ctrl+F is typed.
        click(screen(new Point2D.Double(300, 150)), InputEvent.BUTTON1_DOWN_MASK, 1);
        key(KeyEvent.VK_CONTROL, KeyEvent.VK_F);
        assertTrue(Gui.call(() -> view.getCamera().getViewBounds().contains(leftNode.getGlobalFullBounds())
            && view.getCamera().getViewBounds().contains(rightNode.getGlobalFullBounds())));
    }
    //--------------------------------------------------------------------------
    /** Job 16: Save As Image writes the canvas as a .jpg, twice the size of the blocks' bounds. */
    @Test
    public void saveAsImage() throws Exception {
        add(BlockType.INPUT_1_TYPE, 0, 0);
        add(BlockType.OUTPUT_TYPE, 300, 100);
        show();

        popup(screen(new Point2D.Double(250, 20)), "Save As Image...");
        JDialog dialog = Gui.dialog("Save As Image...");
        // Named without an extension; the test then waits for canvas.jpg, so saving adds the .jpg
        // suffix.
        File file = new File(tmp.getRoot(), "canvas");
        Gui.run(() -> {
            JFileChooser chooser = Gui.all(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            // Approving the selection on the event dispatch thread acts like pressing the
            // chooser's save button.
            chooser.approveSelection();
        });
        File jpg = new File(tmp.getRoot(), "canvas.jpg");
        // File.length is 0 while the file does not exist, so this waits until some bytes have been
        // written.
        Gui.waitFor(() -> jpg.length() > 0);
        idle();
        BufferedImage image = ImageIO.read(jpg);
        // The width is truncated to an int after doubling, so a layer 412.5 units wide expects an
        // image 825 pixels wide.
        assertEquals((int) (Gui.call(() -> view.getLayer().getFullBoundsReference().getWidth()) * 2), image.getWidth());
    }
    //--------------------------------------------------------------------------
}
