package com.melsavia.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsavia.merger.Constants;
import com.melsavia.merger.Gui;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.merger.model.project.MergerProjectImpl;
import com.melsavia.util.app.StateManager.State;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Guards New, Open and Exit offering to save a modified project first.
 */
public class CheckPointTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    //--------------------------------------------------------------------------
    private final StateManager<IMergerProject> mgr = new StateManager<>();
    private final AtomicInteger runs = new AtomicInteger();
    private JFrame owner;
    private JFileChooser chooser;
    private CheckPoint<IMergerProject> checkPoint;
    //--------------------------------------------------------------------------
    @After
    public void tearDown() throws Exception {
        Gui.run(owner::dispose);
    }
    //--------------------------------------------------------------------------
    /**
     * An unmodified project runs the job at once. A modified one asks: Cancel runs nothing, Don't
     * Save runs the job, Save on a project without a file saves to the file chosen with the chooser
     * (extension added) before running it and makes the project opened-unmodified from that file;
     * Save on a project with a file saves there without the chooser.
     */
    @Test
    public void threeAnswers() throws Exception {
        Gui.run(() -> {
            owner = new JFrame();
            chooser = new JFileChooser(folder.getRoot());
            checkPoint = new CheckPoint<>(owner, chooser, mgr, new Persistor<>(new MergerProjectFactoryImpl(),
                Constants.PROJECT_SCHEMA), Constants.EDITOR_EXTENSION, Constants.EDITOR_NAME, null);
        });
        IMergerProject project = new MergerProjectImpl();
        mgr.setNew(project);
        Gui.run(() -> checkPoint.execute(runs::incrementAndGet));
        assertEquals(1, runs.get());

        mgr.setModified();
        answer("Cancel");
        assertEquals(1, runs.get());
        answer("No");
        assertEquals(2, runs.get());
        assertEquals(State.NEW_MODIFIED, mgr.getCurrentState());

        AtomicBoolean done = execute();
        Gui.click(Gui.dialog(Constants.EDITOR_NAME), "Yes");
        Gui.waitFor(chooser::isShowing);
        Gui.run(() -> {
            chooser.setSelectedFile(new File(folder.getRoot(), "show"));
            chooser.approveSelection();
        });
        Gui.waitFor(done::get);
        File file = new File(folder.getRoot(), "show.merger");
        assertEquals(3, runs.get());
        assertEquals(State.OPENED_FRESH, mgr.getCurrentState());
        assertEquals(file, mgr.getCurrentFile());
        assertTrue(file.length() > 0);

        assertTrue(file.delete());
        mgr.setModified();
        answer("Yes");
        assertEquals(4, runs.get());
        assertTrue(file.length() > 0);
        assertEquals(State.OPENED_FRESH, mgr.getCurrentState());
    }
    //--------------------------------------------------------------------------
    /** Runs the check point on the event thread, presses button in its question, waits for its end. */
    private void answer(String button) throws Exception {
        AtomicBoolean done = execute();
        Gui.click(Gui.dialog(Constants.EDITOR_NAME), button);
        Gui.waitFor(done::get);
    }
    //--------------------------------------------------------------------------
    private AtomicBoolean execute() {
        AtomicBoolean returnVal = new AtomicBoolean();
        Gui.later(() -> {
            checkPoint.execute(runs::incrementAndGet);
            returnVal.set(true);
        });
        return returnVal;
    }
    //--------------------------------------------------------------------------
}
