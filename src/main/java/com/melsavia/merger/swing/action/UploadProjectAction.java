/*
 * Adds an action (Ctrl+U) that uploads the current project to the connected merger after asking
 * for credentials. It keeps itself enabled only while a project exists and the network client is
 * connected, re-checking on every project-state or connection change.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.util.Util;
import com.melsavia.util.app.StateManager;
import com.melsavia.util.swing.CredentialsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

public class UploadProjectAction extends AbstractAction {

  private static final String NAME_VALUE = "Upload Project to Merger";
  private static final ImageIcon ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/upload16.png");
  private static final ImageIcon ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/upload32.png");

  public UploadProjectAction(MainFrame mainFrame) {
    putValue(AbstractAction.NAME, NAME_VALUE);
    putValue(AbstractAction.SHORT_DESCRIPTION, NAME_VALUE);
    putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
    putValue(AbstractAction.SMALL_ICON, ICON_16);
    putValue(AbstractAction.LARGE_ICON_KEY, ICON_32);

    // Starts disabled; only a later state or connection event can enable it, because updateEnabled
    // is not called here.
    setEnabled(false);
    
    // Both listeners ignore their event details and recompute from current state, so either kind
    // of change re-checks both conditions.
    mainFrame.stateManager.addListener((mgr, oldState, oldDocument)
            -> updateEnabled());
    
    mainFrame.netClient.addListener((ChangeListener) evt
            -> updateEnabled());
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Cancelling the credentials dialog gives an empty Optional and skips the upload.
    CredentialsDialog.showDialog(MainFrame.getInstance(), null).ifPresent(credentials -> {
      final MainFrame mainFrame = MainFrame.getInstance();
      
      mainFrame.netClient.uploadProject(credentials.username, credentials.password, mainFrame.stateManager.getCurrentProject());
    });
  }
  
  private void updateEnabled() {
    final MainFrame mainFrame = MainFrame.getInstance();
    // State INIT means no project has been created or opened yet, so a project is required as well
    // as a live connection.
    setEnabled(mainFrame.stateManager.getCurrentState() != StateManager.State.INIT && mainFrame.netClient.isConnected());
  }

}
