/*
 * Provides a Get Clock action that asks the connected network client for the merger's time; it is
 * enabled only while connected.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;

public final class GetTimeAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Get Clock";
    
    public GetTimeAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        setEnabled(false);
        // Re-evaluated on every network-client change event, so a disconnect disables the action
        // again.
        mainFrame.netClient.addListener((ChangeEvent evt) -> {
            setEnabled(mainFrame.netClient.isConnected());
        });
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        MainFrame.getInstance().netClient.getTime();
    }
}
