/*
 * Provides the Save As action, bound to Ctrl+Shift+S. It is enabled in every state manager state
 * except INIT and re-checks that on each state change. On use, it calls `checkPoint.execute` with
 * no file, which is what separates it from Save.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.util.Util;
import com.melsavia.util.app.IStateListener;
import com.melsavia.util.app.StateManager;
import com.melsavia.util.app.StateManager.State;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SaveAsAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Save As...";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/saveAs16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/saveAs32.png");
    
    public SaveAsAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SHORT_DESCRIPTION, NAME_VALUE);
        putValue(ACCELERATOR_KEY,
            KeyStroke.getKeyStroke("control shift S"));
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Starts disabled; the state listener below corrects this on the first state change.
        setEnabled(false);
        mainFrame.stateManager.addListener(
            new IStateListener<IMergerProject>() {
                @Override
                public void stateModified(
                    final StateManager<IMergerProject> mgr,
                    final State oldState,
                    final IMergerProject oldDocument)
                {
                    updateEnabled();
                }
            });
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        // Passes null for the file, unlike Save, which passes the manager's current file.
        MainFrame.getInstance().checkPoint.execute(true, null, null);
    }
    
    /**
     * Unlike Save, this does not require unsaved changes: OPENED_FRESH enables the action, and
     * only INIT disables it.
     */
    private void updateEnabled() {
        setEnabled(MainFrame.getInstance().stateManager.getCurrentState() !=
            State.INIT);
    }
}
