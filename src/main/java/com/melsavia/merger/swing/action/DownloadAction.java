/*
 * Provides a menu and toolbar action, bound to Ctrl+D, that downloads from the merger once the
 * user gives credentials. It is enabled only while the network client is connected. The
 * credentials prompt and the download request run through the main frame's `checkPoint`.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;
import com.melsavia.util.swing.CredentialsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;

public class DownloadAction extends AbstractAction {
    
    private final static String NAME_VALUE = "Download from Merger";
    
    private final static ImageIcon ICON_16 =
        Util.loadImageIcon("/com/melsavia/merger/img/download16.png");
    private final static ImageIcon ICON_32 =
        Util.loadImageIcon("/com/melsavia/merger/img/download32.png");
    
    public DownloadAction(final MainFrame mainFrame) {
        putValue(NAME, NAME_VALUE);
        putValue(SHORT_DESCRIPTION, NAME_VALUE);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control D"));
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
        // The prompt and download are wrapped in `checkPoint.execute`, the same way New and Open
        // wrap their work.
        mainFrame.checkPoint.execute(() -> {
            CredentialsDialog.showDialog(MainFrame.getInstance(), null).
                ifPresent(credentials -> {
                    mainFrame.netClient.download(
                        credentials.username, credentials.password);
                });
        });
    }
}
