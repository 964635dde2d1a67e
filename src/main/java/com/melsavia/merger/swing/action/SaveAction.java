/*
 * Provides the Save action, bound to Ctrl+S. It stays enabled only while the state manager reports
 * unsaved changes. Every manager state change re-evaluates that rule through `updateEnabled`. On
 * use, it asks the main frame's `checkPoint` to save using the manager's current file.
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

public class SaveAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Save";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/save16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/save32.png");
    
    public SaveAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SHORT_DESCRIPTION, NAME_VALUE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Starts disabled; the first state-change notification decides the real enablement.
        setEnabled(false);
        // The anonymous listener ignores its arguments and simply re-reads the current state
        // through `updateEnabled`.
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
        final MainFrame mainFrame = MainFrame.getInstance();
        // Differs from Save As only in its second argument: here it is the current file, while
        // Save As passes null.
        mainFrame.checkPoint.execute(true,
            mainFrame.stateManager.getCurrentFile(), null);
    }
    
    /**
     * Reads the state from the main frame's manager, not from the listener's arguments. For
     * example, OPENED_MODIFIED or NEW_MODIFIED enables the action, while NEW, OPENED_FRESH or INIT
     * disables it.
     */
    private void updateEnabled() {
        final State state = MainFrame.getInstance().stateManager.getCurrentState();
        setEnabled(
            state == State.NEW_MODIFIED ||
            state == State.OPENED_MODIFIED);
    }
}
