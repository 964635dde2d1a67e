/*
 * Provides the Set System Time action, enabled only while the network client is connected. On use,
 * it first shows a time dialog that returns a DST scheme and seven integers. It then asks for
 * credentials and passes everything to the client's `setTime`. Cancelling either dialog stops the
 * request.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.DstScheme;
import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;
import com.melsavia.util.swing.CredentialsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

import org.javatuples.Octet;

public class SetTimeAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Set System Time…";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/clock16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/clock32.png");
    
    public SetTimeAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Starts disabled; the listener below enables it from `isConnected` on each network-client
        // change.
        setEnabled(false);
        mainFrame.netClient.addListener((ChangeEvent evt) -> {
            setEnabled(mainFrame.netClient.isConnected());
        });
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final MainFrame mainFrame = MainFrame.getInstance();
        // Element 0 is the DST scheme and elements 1 to 7 are integers, forwarded to `setTime` in
        // the same order.
        final Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer> result =
            TimeDialog.show(
                NAME_VALUE, null, null);
        // A null time result ends the action before any credentials prompt appears.
        if (result != null) {
            // The credentials dialog carries the action name; `setTime` is called only when that
            // dialog yields credentials.
            CredentialsDialog.showDialog(mainFrame, NAME_VALUE).
                ifPresent(credentials -> {
                    // The action name goes first, then username and password, then all eight time
                    // values in order.
                    mainFrame.netClient.setTime(
                        NAME_VALUE,
                        credentials.username, credentials.password,
                        result.getValue0(),
                        result.getValue1(), result.getValue2(), result.getValue3(), result.getValue4(), result.getValue5(), result.getValue6(), result.getValue7());
                });
        }
    }
}
