/*
 * Provides a Set Daylight Algorithm menu action with 16 and 32 pixel icons. It is enabled only
 * while the network client reports a connection.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

public class SetDaylightAlgorithmAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Set Daylight Algorithm…";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/tz16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/tz32.png");
    
    public SetDaylightAlgorithmAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Disabled until the network client's first change event shows a live connection.
        setEnabled(false);
        // Each network-client change event recomputes enablement from `isConnected`, so the action
        // turns on and off with the connection.
        mainFrame.netClient.addListener((ChangeEvent evt) -> {
            setEnabled(mainFrame.netClient.isConnected());
        });
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        MainFrame.getInstance();
    }
}
