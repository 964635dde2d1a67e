/*
 * Checks the project and file jobs by driving the main frame as a user would, through the Gui
 * helper. Before each test, `start` shows the frame and gives it a new, unmodified project, and
 * `closeDialogs` disposes any dialog a failed test left open. The state manager is read and
 * changed only inside `Gui.call` or `Gui.run`, so each step runs on the event dispatch thread
 * after the tasks queued before it. An action that opens a modal dialog is started with
 * `Gui.later`, because waiting on it would block until the dialog closed. The test then answers
 * that dialog by title and button text with `answer`, `choose` or `message`.
 */
package com.melsavia.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.input.Input1BlockFactory;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.merger.swing.transferTab.MergerInfoListModel;
import com.melsavia.util.app.StateManager.State;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project and file jobs (1 to 7), done through the main frame's toolbar, menus and window.
 */
public class MainFrameTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    //--------------------------------------------------------------------------
    private MainFrame frame;
    //--------------------------------------------------------------------------
    /** The frame on screen with a new, unmodified project. */
    @Before
    public void start() throws Exception {
        // `Gui.frame` asks `MainFrame.getInstance` for the frame, so tests may share one; setting
        // a new project here keeps an earlier test's blocks or state from leaking in.
        frame = Gui.frame();
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
    }
    //--------------------------------------------------------------------------
    @After
    public void closeDialogs() throws Exception {
        // A dialog left showing by a failed test would otherwise be found first by the next test's
        // search for a dialog title.
        Gui.closeDialogs();
    }
    //--------------------------------------------------------------------------
    private IMergerProject project() throws Exception {
        // Going through `Gui.call` means every task queued earlier with `Gui.run` has finished
        // before the project is read.
        return Gui.call(frame.stateManager::getCurrentProject);
    }
    //--------------------------------------------------------------------------
    private State state() throws Exception {
        return Gui.call(frame.stateManager::getCurrentState);
    }
    //--------------------------------------------------------------------------
    /** Adds a block to the current project, as dropping one on the canvas does. */
    private IBlock modify() throws Exception {
        // The block is returned so that a test can change it later; `saveAndSaveAs` sets its notes
        // to mark the project modified again.
        IBlock returnVal = new Input1BlockFactory().create();
        Gui.run(() -> frame.stateManager.getCurrentProject().addBlock(returnVal));
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /** The toolbar's entries: action names, "|" for a separator. */
    private List<String> toolbar() throws Exception {
        return Gui.call(() -> {
            List<String> returnVal = new ArrayList<>();
            // Uses the first toolbar in the content pane; any child that is not a button, such as
            // a separator, becomes "|".
            for (Component component : Gui.all(frame.getContentPane(), JToolBar.class).get(0).getComponents()) {
                // Names are read from each button's Action rather than from the button text.
                returnVal.add(component instanceof AbstractButton
                    ? (String) ((AbstractButton) component).getAction().getValue(Action.NAME) : "|");
            }
            return returnVal;
        });
    }
    //--------------------------------------------------------------------------
    private AbstractButton toolbarButton(String name) throws Exception {
        // `get()` throws `NoSuchElementException` when no toolbar button's Action has that name.
        return Gui.call(() -> Gui.all(Gui.all(frame.getContentPane(), JToolBar.class).get(0), AbstractButton.class)
            .stream().filter(button -> name.equals(button.getAction().getValue(Action.NAME))).findFirst().get());
    }
    //--------------------------------------------------------------------------
    private JMenu menu(String text) throws Exception {
        return Gui.call(() -> {
            // Menus are matched by their exact text; if none matches, an `AssertionError` carrying
            // the text ends the test.
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                if (frame.getJMenuBar().getMenu(i).getText().equals(text)) {
                    return frame.getJMenuBar().getMenu(i);
                }
            }
            throw new AssertionError(text);
        });
    }
    //--------------------------------------------------------------------------
    /** A menu's item texts, "|" for a separator. */
    private List<String> items(String menu) throws Exception {
        JMenu jMenu = menu(menu);
        return Gui.call(() -> {
            List<String> returnVal = new ArrayList<>();
            // `getMenuComponents` includes separators, which are not `JMenuItem`s and so appear as
            // "|".
            for (Component component : jMenu.getMenuComponents()) {
                returnVal.add(component instanceof JMenuItem ? ((JMenuItem) component).getText() : "|");
            }
            return returnVal;
        });
    }
    //--------------------------------------------------------------------------
    /** Presses the button of the showing dialog whose title has title, and waits until it closes. */
    private static void answer(String title, String button) throws Exception {
        JDialog dialog = Gui.dialog(title);
        // `Gui.click` returns before the button's action has run, so the wait below keeps the test
        // from checking state too early.
        Gui.click(dialog, button);
        Gui.waitFor(() -> !dialog.isShowing());
    }
    //--------------------------------------------------------------------------
    /** Chooses file in the showing file chooser whose title has title. */
    private static void choose(String title, File file) throws Exception {
        JDialog dialog = Gui.dialog(title);
        Gui.run(() -> {
            // Setting the file and then approving closes the chooser just as its approve button
            // would.
            JFileChooser chooser = Gui.all(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
    //--------------------------------------------------------------------------
    /** Job 1: the window with its toolbar, menus, tabs, status bar and icons. */
    @Test
    public void startShowsTheWindow() throws Exception {
        assertTrue(Gui.call(frame::isShowing));
        // The order matters: "|" marks the separator between the file actions and the two network
        // actions.
        assertEquals(List.of("New", "Open...", "Save", "|", "Upload Project to Merger", "Download from Merger"), toolbar());
        assertEquals(List.of("File", "Tools", "Help"), Gui.call(() -> List.of(frame.getJMenuBar().getMenu(0).getText(),
            frame.getJMenuBar().getMenu(1).getText(), frame.getJMenuBar().getMenu(2).getText())));
        assertEquals(List.of("New", "Open...", "Save", "Save As...", "|", "Exit"), items("File"));
        assertEquals(List.of("About"), items("Help"));
        JTabbedPane tabs = Gui.call(() -> Gui.all(frame.getContentPane(), JTabbedPane.class).get(0));
        assertEquals(List.of("Blocks", "Transfer"), Gui.call(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1))));
        // A fresh project has no blocks, so the status label's count starts at 0.
        assertEquals("Blocks: 0 / 50", Gui.call(frame.blockCountLabel::getText));
        assertTrue(Gui.call(() -> frame.blockCountLabel.isShowing() && frame.blockNotesLabel.isShowing()));

        List<Image> icons = Gui.call(frame::getIconImages);
        // `Image.getWidth` gives -1 while the width is unknown, so a positive width shows that
        // each of the five icons was loaded.
        assertEquals(5, icons.size());
        for (Image icon : icons) {
            assertTrue(icon.getWidth(null) > 0);
        }
        for (Component button : Gui.call(() -> Gui.all(frame.getContentPane(), JToolBar.class).get(0).getComponents())) {
            // Separators are skipped; every toolbar button must carry an icon with a positive
            // width.
            assertTrue(!(button instanceof AbstractButton) || ((AbstractButton) button).getIcon().getIconWidth() > 0);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 2: New replaces the project, after offering to save a modified one: Cancel keeps it,
     * Yes saves it to its file first.
     */
    @Test
    public void newOffersToSave() throws Exception {
        IMergerProject first = project();
        modify();
        // Started with `later` because New opens a modal save offer, and `Gui.call` would wait
        // until that offer closed.
        Gui.later(toolbarButton("New")::doClick);
        answer("Merger Editor", "Cancel");
        // Cancel leaves the same project instance in place, still unsaved and modified.
        assertSame(first, project());
        assertEquals(State.NEW_MODIFIED, state());

        File file = tmp.newFile("show.merger");
        // Binding the project to a file lets Yes save it there without asking for a name.
        Gui.run(() -> frame.stateManager.setOpened(first, file));
        modify();
        Gui.later(toolbarButton("New")::doClick);
        answer("Merger Editor", "Yes");
        Gui.waitFor(() -> frame.stateManager.getCurrentState() == State.NEW);
        assertNotSame(first, project());
        assertEquals(0, project().getBlockCount());
        // The file holds two blocks: one added before Cancel and one added here, both to `first`,
        // which Yes then saved.
        assertEquals(2, frame.persistor.load(file).getBlockCount());
    }
    //--------------------------------------------------------------------------
    /**
     * Job 3 (and 5's start): Open reads a project file and starts auto-save; a file that breaks
     * the schema gives an error that fits the screen, and leaves the current project as it was.
     */
    @Test
    public void openChecksTheFile() throws Exception {
        IMergerProject current = project();
        modify();
        File notes = tmp.newFile("notes.merger");
        frame.persistor.save(current, notes);
        // Adding an unknown element inside the blocks element makes the file break the schema; the
        // replacement depends on the prefix that `save` writes.
        Files.writeString(notes.toPath(),
            Files.readString(notes.toPath()).replace("</ns1:blocks>", "<ns1:bogus/></ns1:blocks>"));
        Gui.later(toolbarButton("Open...")::doClick);
        // The project is modified, so Open first offers to save; No declines and goes on to the
        // chooser.
        answer("Merger Editor", "No");
        choose("Open...", notes);
        // This `message` requires an option pane, so it does not match the "Open..." file chooser
        // while that is closing.
        JDialog error = message("Open...");
        assertTrue(Gui.call(() -> Gui.all(error, JOptionPane.class).get(0).getMessage().toString())
            .startsWith("notes.merger is not a valid project file."));
        // The error dialog must be no wider than the screen that holds it.
        assertTrue(Gui.call(() -> error.getWidth() <= error.getGraphicsConfiguration().getBounds().width));
        Gui.click(error, "OK");
        Gui.waitFor(() -> !error.isShowing());
        assertSame(current, project());
        assertEquals(State.NEW_MODIFIED, state());

        File show = tmp.newFile("show.merger");
        frame.persistor.save(current, show);
        // The timer is stopped first, so finding it running at the end shows that opening the file
        // started it.
        Gui.run(frame.autoSaveTimer::stop);
        Gui.later(toolbarButton("Open...")::doClick);
        answer("Merger Editor", "No");
        choose("Open...", show);
        Gui.waitFor(() -> frame.stateManager.getCurrentState() == State.OPENED_FRESH);
        assertEquals(show, Gui.call(frame.stateManager::getCurrentFile));
        // One block, the one added at the start of this test before the project was saved to
        // `show`.
        assertEquals(1, project().getBlockCount());
        assertTrue(Gui.call(frame.autoSaveTimer::isRunning));
    }
    //--------------------------------------------------------------------------
    /** Waits for the message dialog whose title has title. */
    private static JDialog message(String title) throws Exception {
        JDialog[] returnVal = new JDialog[1];
        Gui.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Requiring a `JOptionPane` separates a message dialog from another dialog, such
                // as a file chooser, that has the same title.
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().contains(title)
                    && !Gui.all((JDialog) window, JOptionPane.class).isEmpty()) {
                    returnVal[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return returnVal[0];
    }
    //--------------------------------------------------------------------------
    /**
     * Job 4: Save As writes the project under a chosen name, which the title then shows; Save is
     * enabled only while the project is modified and writes it to its file.
     */
    @Test
    public void saveAndSaveAs() throws Exception {
        Action save = toolbarButton("Save").getAction();
        assertFalse(Gui.call(save::isEnabled));
        assertEquals("Merger Editor - Untitled", Gui.call(frame::getTitle));
        IBlock block = modify();
        assertEquals("Merger Editor - Untitled [modified]", Gui.call(frame::getTitle));
        assertTrue(Gui.call(save::isEnabled));

        Gui.click(menu("File").getPopupMenu(), "Save As...");
        // The name is typed without an extension; the next lines expect `show.merger`, so Save As
        // adds the extension.
        choose("Save", new File(tmp.getRoot(), "show"));
        Gui.waitFor(() -> frame.stateManager.getCurrentState() == State.OPENED_FRESH);
        File file = new File(tmp.getRoot(), "show.merger");
        assertEquals(1, frame.persistor.load(file).getBlockCount());
        assertEquals("Merger Editor - show", Gui.call(frame::getTitle));
        assertFalse(Gui.call(save::isEnabled));

        // Changing a block's notes counts as a modification: the title gains "[modified]" and Save
        // is enabled again.
        Gui.run(() -> block.setNotes("front"));
        assertEquals("Merger Editor - show [modified]", Gui.call(frame::getTitle));
        assertTrue(Gui.call(save::isEnabled));
        Gui.later(toolbarButton("Save")::doClick);
        Gui.waitFor(() -> frame.stateManager.getCurrentState() == State.OPENED_FRESH);
        assertEquals("front", frame.persistor.load(file).getOrderedBlocks().get(0).getNotes());
        assertFalse(Gui.call(save::isEnabled));
    }
    //--------------------------------------------------------------------------
    /** Job 5: the auto-save timer, every 15 minutes, writes the project to ~/Acme Lighting/backup.merger. */
    @Test
    public void autoSaveWritesTheBackup() throws Exception {
        String home = System.getProperty("user.home");
        // Pointing `user.home` at the temporary folder puts the backup there; the `finally` block
        // restores it for the tests that follow.
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            modify();
            // 15 × 60 × 1000 = 900000 ms, which is 15 minutes.
            assertEquals(15 * 60 * 1000, frame.autoSaveTimer.getDelay());
            assertTrue(frame.autoSaveTimer.isRepeats());
            // Calls the timer's listeners directly, as one tick would, instead of waiting out the
            // delay.
            Gui.run(() -> {
                for (ActionListener listener : frame.autoSaveTimer.getActionListeners()) {
                    listener.actionPerformed(new ActionEvent(frame.autoSaveTimer, ActionEvent.ACTION_PERFORMED, null));
                }
            });
            File backup = new File(tmp.getRoot(), "Acme Lighting/backup.merger");
            // One block, from `modify`, shows that the tick wrote the current project to the
            // backup file.
            assertEquals(1, frame.persistor.load(backup).getBlockCount());
        } finally {
            System.setProperty("user.home", home);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 6: closing the window offers to save a modified project, and Cancel keeps the program
     * running; File > Exit stops auto-save, disposes the window and ends the program with status 0.
     */
    @Test
    public void exit() throws Exception {
        modify();
        Gui.run(frame.autoSaveTimer::start);
        // Sending `WINDOW_CLOSING` acts like the window's close button; `later` is used because it
        // opens the modal save offer.
        Gui.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Merger Editor", "Cancel");
        // After Cancel the window is not disposed and auto-save keeps running.
        assertTrue(Gui.call(frame::isDisplayable));
        assertTrue(Gui.call(frame.autoSaveTimer::isRunning));

        // A new, unmodified project means Exit has nothing to offer saving and goes straight to
        // ending the program.
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
        JMenu file = menu("File");
        JMenuItem exit = Gui.call(() -> Gui.all(file.getPopupMenu(), JMenuItem.class).stream()
            .filter(item -> "Exit".equals(item.getText())).findFirst().get());
        // Discovery is kept out of this exit, as the network tests in this JVM need it.
        MergerInfoListModel discovery = Gui.call(() -> (MergerInfoListModel) Gui.all(frame.getContentPane(), JList.class)
            .stream().filter(list -> list.getModel() instanceof MergerInfoListModel).findFirst().get().getModel());
        // Removed only for this exit; the `finally` block adds it back even if the test fails.
        frame.exitObservable.removeListener(discovery);
        // -1 stays if the exit check is never reached, so the final status assertion fails.
        int[] status = {-1};
        // Every permission is allowed, but an exit records its status and throws, so the JVM keeps
        // running the remaining tests.
        System.setSecurityManager(new SecurityManager() {

            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            // The `SecurityException` escapes `doClick` on the event dispatch thread, and
            // `FutureTask.get` returns it wrapped in an `ExecutionException`.
            ExecutionException ended = assertThrows(ExecutionException.class, () -> Gui.run(exit::doClick));
            assertTrue(ended.getCause() instanceof SecurityException);
        } finally {
            // The security manager is removed before the assertions, so a failing check cannot
            // leave exits blocked for later code.
            System.setSecurityManager(null);
            frame.exitObservable.addListener(discovery);
        }
        assertEquals(0, status[0]);
        assertFalse(Gui.call(frame.autoSaveTimer::isRunning));
        assertFalse(Gui.call(frame::isDisplayable));
        // The frame was disposed by Exit; showing it again leaves it on screen for the tests that
        // run after this one.
        Gui.frame();
    }
    //--------------------------------------------------------------------------
    /** Job 7: Help > About names the editor and its version. */
    @Test
    public void about() throws Exception {
        // The click runs later on the event dispatch thread, so the modal About message does not
        // block the test.
        Gui.click(menu("Help").getPopupMenu(), "About");
        JDialog about = message("About");
        // The message must contain the editor's name and version.
        assertTrue(Gui.call(() -> Gui.all(about, JOptionPane.class).get(0).getMessage().toString())
            .contains("Merger Editor 1.18"));
        // The dialog is closed with OK so that it cannot be found by a later test's search.
        Gui.click(about, "OK");
        Gui.waitFor(() -> !about.isShowing());
    }
    //--------------------------------------------------------------------------
}
