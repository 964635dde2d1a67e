/*
 * Adds a toolbar/menu action that puts firmware onto a merger device through the shared network
 * client on MainFrame. When no merger is connected, it asks for an address and starts a rescue
 * upload to that host. When a merger is connected, it reads the device's hardware and firmware
 * versions and checks them in two steps: bundled firmware must exist for the hardware, and the
 * editor version must be newer than the device firmware. Only then does it ask for credentials and
 * upload the matching hex file.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.Constants;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.Version;
import com.melsavia.util.Util;
import com.melsavia.util.swing.CredentialsDialog;

import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UploadFirmwareAction extends AbstractAction {

  private static final String NAME_VALUE = "Upload Firmware to Merger";
  private static final ImageIcon ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/firmware16.png");
  private static final ImageIcon ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/firmware32.png");

  public UploadFirmwareAction() {
    putValue(AbstractAction.NAME, NAME_VALUE);
    putValue(AbstractAction.SHORT_DESCRIPTION, NAME_VALUE);
    putValue(AbstractAction.SMALL_ICON, ICON_16);
    putValue(AbstractAction.LARGE_ICON_KEY, ICON_32);

    setEnabled(true);
  }

  /**
   * Firmware is looked up on the classpath as "<hardwareVersion>.hex", e.g. version 3 gives
   * /com/melsavia/merger/hex/3.hex. The result is empty when no such file is bundled.
   */
  public static Optional<URL> getFirmware(int hardwareVersion) {
    // getResource returns null for a missing resource, so Optional.ofNullable turns "no bundled
    // hex for this hardware" into an empty result rather than an exception.
    return Optional.ofNullable(UploadFirmwareAction.class.getResource("/com/melsavia/merger/hex/" + hardwareVersion + ".hex"));
  }

  public static boolean isHwCompatible(int hardwareVersion) {
    return getFirmware(hardwareVersion).isPresent();
  }

  public static boolean isFirmwareNewer(Version firmwareVersion ) {
    // The comparison runs against Constants.EDITOR_VERSION rather than anything read from the hex
    // file, so the editor's own version stands in for the version of the firmware it bundles.
    return Constants.EDITOR_VERSION.newerThan(firmwareVersion);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    final MainFrame mainFrame = MainFrame.getInstance();

    if (!mainFrame.netClient.isConnected()) {
      // rescue update
      String returnVal = JOptionPane.showInputDialog(mainFrame,
              "Please first connect to a merger on the Transfer tab.\nOr enter an IP address to perform a firmware rescue update.",
              "192.168.1.200");
      // showInputDialog returns null on cancel, in which case nothing happens; the field starts
      // with a default address the user can edit.
      if (returnVal != null) {
        try {
          // Input is trimmed before resolving, and getByName accepts a hostname as well as a
          // literal address; a failure only shows a warning and uploads nothing.
          InetAddress remoteAddr = InetAddress.getByName(returnVal.trim());
          mainFrame.netClient.uploadFirmwareRescue(remoteAddr);
        } catch (UnknownHostException ex) {
          JOptionPane.showMessageDialog(mainFrame, "Invalid remote address", "Warning", JOptionPane.WARNING_MESSAGE);
        }
      }
    } else {    
      // The connected branch expects the client to report both versions; an empty OptionalInt or
      // Optional would throw NoSuchElementException here.
      int hardwareVersion = mainFrame.netClient.getHardwareVersion().getAsInt();
      Version firmwareVersion = mainFrame.netClient.getFirmwareVersion().get();

      if (!UploadFirmwareAction.isHwCompatible(hardwareVersion)) {
        JOptionPane.showMessageDialog(mainFrame, "Incompatible hardware version.");
      } else if (!UploadFirmwareAction.isFirmwareNewer(firmwareVersion)) {
        JOptionPane.showMessageDialog(mainFrame, "No newer firmware available.");
      } else {
        CredentialsDialog.showDialog(MainFrame.getInstance(), null).ifPresent(credentials -> {
          // getFirmware(...).get() finds a value here because isHwCompatible just performed the
          // same lookup. A cancelled credentials dialog yields an empty Optional, so no upload is
          // started.
          mainFrame.netClient.uploadFirmware(credentials.username, credentials.password, mainFrame.netClient.getMergerAddress().get(), UploadFirmwareAction.getFirmware(hardwareVersion).get());
        });
      }
    }
  }

}
