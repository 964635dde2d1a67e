/*
 * Provides the New action, bound to Ctrl+N, which replaces the current project with a freshly
 * created one. The state manager's `setNew` call runs through the main frame's `checkPoint`. No
 * enablement logic exists here, so the action stays enabled.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.util.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class NewAction extends AbstractAction {
    
    private final static String NAME_VALUE = "New";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/new16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/new32.png");
    
    public NewAction() {
        putValue(NAME, NAME_VALUE);
        putValue(SHORT_DESCRIPTION, NAME_VALUE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control N"));
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final MainFrame mainFrame = MainFrame.getInstance();
        // Runs the replacement through `checkPoint.execute` rather than calling the state manager
        // directly, as Open and Download also do.
        mainFrame.checkPoint.execute(new Runnable() {
            @Override
            public void run() {
                // A new project comes from a new factory each time and is handed straight to
                // `setNew`, which notifies state listeners such as `StateModifier`.
                mainFrame.stateManager.setNew(
                    new MergerProjectFactoryImpl().create());
            }
        });
    }
}
