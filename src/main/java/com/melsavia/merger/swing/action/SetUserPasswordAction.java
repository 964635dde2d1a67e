/*
 * Provides an action, enabled only while the network client is connected, that sets the merger's
 * user password. A new-password dialog opened with the name "user" returns two strings. When the
 * dialog is confirmed, the client receives those strings through `mergerSetUserPassword`.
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

public class SetUserPasswordAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Set User Password...";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/setUserPassword16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/setUserPassword32.png");
    
    public SetUserPasswordAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SMALL_ICON, ICON_16);
        putValue(LARGE_ICON_KEY, ICON_32);
        // Starts disabled; the change listener keeps enablement equal to `isConnected`.
        setEnabled(false);
        mainFrame.netClient.addListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                setEnabled(mainFrame.netClient.isConnected());
            }
        });
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The dialog is given "user" as its second argument, where the admin action passes
        // "admin".
        final Pair<String, String> result = NewPasswordDialog.show(
            NAME_VALUE, "user");
        // A null result from the dialog sends nothing.
        if (result != null) {
            // The first argument is the fixed string "admin", followed by the dialog's first and
            // second values.
            MainFrame.getInstance().netClient.mergerSetUserPassword(
                "admin", result.getValue0(), result.getValue1());
        }
    }
}
