/*
 * Provides a menu action that is enabled only while the network client is connected. On use, it
 * shows an IP configuration dialog and sends the two values the dialog returns to the merger
 * through the network client.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Pair;

public class ConfigIPAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Configure Merger IP…";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/configIP16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/configIP32.png");
    
    public ConfigIPAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Starts disabled; only the connection listener below turns it on.
        setEnabled(false);
        // Every change event from the network client re-reads `isConnected`, so the action follows
        // connects and disconnects.
        mainFrame.netClient.addListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                setEnabled(mainFrame.netClient.isConnected());
            }
        });
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final Pair<String, String> result =
            ConfigIPDialog.show(NAME_VALUE, null);
        // A null result from the dialog sends nothing; otherwise both strings go to
        // `mergerSetIPConfig` in the dialog's order.
        if (result != null) {
            MainFrame.getInstance().netClient.mergerSetIPConfig(
                result.getValue0(), result.getValue1());
        }
    }
}
