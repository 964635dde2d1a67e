/*
 * Binds Ctrl+Q to an Exit action that hands the decision to the exit observable passed in at
 * construction.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.util.app.ExitObservableImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ExitAction extends AbstractAction {
    
    public ExitAction(final ExitObservableImpl exitObservable) {
        this.exitObservable = exitObservable;
        putValue(NAME, "Exit");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control Q"));
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only asks for exit; whatever happens next is decided by the listeners of the observable.
        exitObservable.requestExit();
    }
    
    // PRIVATE MEMBERS ///////////////////////////////////////////////////
    
    private final ExitObservableImpl exitObservable;
}
