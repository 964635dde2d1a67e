/*
 * Provides the Open action, bound to Ctrl+O, which lets the user pick a project file. Inside the
 * main frame's `checkPoint` it shows the shared project chooser. For an approved file, it starts a
 * blocking worker that loads the project through the frame's persistor. When the load is ready,
 * the project and its file go to the state manager and the auto-save timer restarts.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.util.Util;
import com.melsavia.util.swing.BlockingWorker;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

public class OpenAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Open...";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/open16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/open32.png");
    
    public OpenAction() {
        putValue(NAME, NAME_VALUE);
        putValue(SHORT_DESCRIPTION, NAME_VALUE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control O"));
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final MainFrame mainFrame = MainFrame.getInstance();
        mainFrame.checkPoint.execute(() -> {
            final JFileChooser chooser =
                MainFrame.getInstance().projectFileChooser;
            chooser.setDialogTitle(NAME_VALUE);
            // Any result other than APPROVE_OPTION, such as cancelling, skips loading entirely.
            if (chooser.showOpenDialog(MainFrame.getInstance()) ==
                JFileChooser.APPROVE_OPTION)
            {
                final File projectXmlFile = chooser.getSelectedFile();
                new OpenWorker(projectXmlFile).blockingExecute();
            }
        });
    }
    
    /**
     * Carries the chosen file from the prompt into the load step and into the `setOpened` call,
     * using one field for both.
     */
    private class OpenWorker extends BlockingWorker<IMergerProject, Object> {
        public OpenWorker(final File projectXmlFile) {
            super(MainFrame.getInstance(), NAME_VALUE);
            this.projectXmlFile = projectXmlFile;
        }
        @Override
        protected IMergerProject doInBackground() throws Exception {
            // The persistor reads the file here; the result reaches `onReady` only if no exception
            // is thrown.
            return MainFrame.getInstance().persistor.load(projectXmlFile);
        }
        @Override
        protected void onReady(final IMergerProject result) {
            final MainFrame mainFrame = MainFrame.getInstance();
            // The file is passed along with the project, so the state manager records where the
            // project came from.
            mainFrame.stateManager.setOpened(result, projectXmlFile);
            // Restarted after the project is registered, so the timer starts counting from the
            // newly opened project.
            mainFrame.autoSaveTimer.restart();
        }
        private final File projectXmlFile;
    }
}
