package com.melsavia.util.app;

import com.melsavia.util.Util;
import com.melsavia.util.app.StateManager.State;
import com.melsavia.util.xml.IXmlUnparsable;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Guards unsaved changes: work that would replace or drop the current project runs only after the
 * user has saved the changes or chosen to drop them, and saving goes through here.
 */
public class CheckPoint<T extends IXmlUnparsable> {
    //--------------------------------------------------------------------------
    private final JFrame owner;
    private final JFileChooser fileChooser;
    private final StateManager<T> stateManager;
    private final Persistor<T> persistor;
    private final String extension;
    private final String editorName;
    private final ImageIcon icon;
    //--------------------------------------------------------------------------
    /**
     * @param owner parent of the dialogs
     * @param fileChooser asks for the file of a project that has none
     * @param extension of project files, without the dot, e.g. "merger"
     * @param editorName title of the dialogs
     * @param icon shown in the Save question
     */
    public CheckPoint(JFrame owner, JFileChooser fileChooser, StateManager<T> stateManager,
        Persistor<T> persistor, String extension, String editorName, ImageIcon icon) {
        this.owner = owner;
        this.fileChooser = fileChooser;
        this.stateManager = stateManager;
        this.persistor = persistor;
        this.extension = extension;
        this.editorName = editorName;
        this.icon = icon;
    }
    //--------------------------------------------------------------------------
    /**
     * Runs the runnable at once when there is no project or it has no unsaved changes. Otherwise
     * asks whether to save the changes: Yes saves first (asking for a file when the project has
     * none) and runs it only if the save succeeds, No runs it without saving, and Cancel or
     * closing the question runs nothing.
     */
    public void execute(Runnable runnable) {
        State state = stateManager.getCurrentState();
        if (state != State.NEW_MODIFIED && state != State.OPENED_MODIFIED) {
            runnable.run();
            return;
        }
        int answer = JOptionPane.showConfirmDialog(owner,
            "Save the changes to " + stateManager.getProjectName() + "?", editorName,
            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        if (answer == JOptionPane.YES_OPTION) {
            execute(true, stateManager.getCurrentFile(), runnable);
        } else if (answer == JOptionPane.NO_OPTION) {
            runnable.run();
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Saves the current project. A failure is shown to the user, and then nothing else happens.
     *
     * @param updateState whether the state manager then takes the project as opened from the
     *        file, with no unsaved changes
     * @param file where to save; null asks the user with the file chooser, adding the extension
     *        when the chosen name lacks it, and a cancelled choice saves and runs nothing
     * @param runnable run after a successful save; may be null
     */
    public void execute(boolean updateState, File file, Runnable runnable) {
        File targetFile = file;
        if (targetFile == null) {
            if (fileChooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            targetFile = Util.forceExtension(fileChooser.getSelectedFile(), extension);
        }
        T project = stateManager.getCurrentProject();
        try {
            persistor.save(project, targetFile);
        } catch (Exception ex) {
            Util.log(CheckPoint.class, ex);
            JOptionPane.showMessageDialog(owner, "Could not save " + targetFile + ":\n" + ex.getMessage(),
                editorName, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (updateState) {
            stateManager.setOpened(project, targetFile);
        }
        if (runnable != null) {
            runnable.run();
        }
    }
    //--------------------------------------------------------------------------
}
