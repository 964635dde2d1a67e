/*
 * Builds a CheckPoint on the Swing thread around its own StateManager, a JFileChooser rooted in a
 * temporary folder and a Persistor that checks the project schema. The test marks a new project
 * modified and calls execute from Gui.later, so the test thread stays free to answer the save
 * prompt and the chooser. The job passed in only increments runs, so the count tells whether the
 * job ran. done turns true only once execute has returned, after both the save and the job.
 * tearDown disposes the owner frame after each test.
 */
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
 * Guards New, Open and Exit offering to save a modified project first: the one answer that the
 * main frame's tests do not give.
 */
public class CheckPointTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    //--------------------------------------------------------------------------
    private final StateManager<IMergerProject> mgr = new StateManager<>();
    /**
     * Counts how often CheckPoint ran the job; the test expects exactly 1.
     */
    private final AtomicInteger runs = new AtomicInteger();
    private JFrame owner;
    private JFileChooser chooser;
    private CheckPoint<IMergerProject> checkPoint;
    //--------------------------------------------------------------------------
    @After
    public void tearDown() throws Exception {
        // Disposes the JFrame the test built, so no window outlives the test.
        Gui.run(owner::dispose);
    }
    //--------------------------------------------------------------------------
    /**
     * Save, asked for a modified project without a file, saves to the file chosen with the chooser
     * (extension added) before running the job, and makes the project opened-unmodified from that
     * file.
     */
    @Test
    public void yesWithoutFileOpensTheChooser() throws Exception {
        Gui.run(() -> {
            owner = new JFrame();
            chooser = new JFileChooser(folder.getRoot());
            // EDITOR_NAME is passed here and is also the title the save prompt is found by below.
            checkPoint = new CheckPoint<>(owner, chooser, mgr, new Persistor<>(new MergerProjectFactoryImpl(),
                Constants.PROJECT_SCHEMA), Constants.EDITOR_EXTENSION, Constants.EDITOR_NAME, null);
        });
        // setNew followed by setModified gives a modified project with no file, the case where
        // saving has to ask for one.
        mgr.setNew(new MergerProjectImpl());
        mgr.setModified();

        AtomicBoolean done = new AtomicBoolean();
        // execute runs through Gui.later, not Gui.run, because it does not return until the prompt
        // and the chooser are answered by the test thread.
        Gui.later(() -> {
            checkPoint.execute(runs::incrementAndGet);
            done.set(true);
        });
        // Yes chooses to save before running the job; since there is no file yet, the chooser must
        // open next.
        Gui.click(Gui.dialog(Constants.EDITOR_NAME), "Yes");
        Gui.waitFor(chooser::isShowing);
        Gui.run(() -> {
            // The name is given without extension, so the file expected below, show.merger, shows
            // that CheckPoint adds it.
            chooser.setSelectedFile(new File(folder.getRoot(), "show"));
            chooser.approveSelection();
        });
        // Waiting on done, not on the chooser closing, ensures that the save and the job have both
        // finished before the checks.
        Gui.waitFor(done::get);
        File file = new File(folder.getRoot(), "show.merger");
        assertEquals(1, runs.get());
        assertEquals(State.OPENED_FRESH, mgr.getCurrentState());
        assertEquals(file, mgr.getCurrentFile());
        // A non-empty file shows that project content was written, not just that a file name was
        // recorded.
        assertTrue(file.length() > 0);
    }
    //--------------------------------------------------------------------------
}
