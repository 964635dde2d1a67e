/*
 * Lays out the transfer tab: a list of peers found on the local network beside an address field
 * and connect, upload, download and browse buttons. Choosing a peer while disconnected copies its
 * address into the field. Edits to the field and change events from the main frame's net client
 * both run updateButtons, which enables the actions and swaps the connect button between
 * connecting and disconnecting. Connect and browse use the field's trimmed text, while upload and
 * download take their actions from the main frame.
 */
package com.melsavia.merger.swing.transferTab;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.swing.action.DownloadAction;
import com.melsavia.merger.swing.action.UploadProjectAction;
import com.melsavia.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Panel built by initComponents and then wired in its constructor; button state follows the net
 * client and the address field.
 */
public class TransferTabPanel extends JPanel {

    private static final String CONNECT_NAME = "Connect";

    /**
     * Each action has a 16-pixel icon as SMALL_ICON and a 32-pixel one as LARGE_ICON_KEY, and a
     * button shows the large one when it is set.
     */
    private static final ImageIcon CONNECT_ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/connect16.png");

    private static final ImageIcon CONNECT_ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/connect32.png");

    private static final String DISCONNECT_NAME = "Disconnect";

    private static final ImageIcon DISCONNECT_ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/disconnect16.png");

    private static final ImageIcon DISCONNECT_ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/disconnect32.png");

    private static final String BROWSE_NAME = "Browse…";

    private static final ImageIcon BROWSE_ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/browse16.png");

    private static final ImageIcon BROWSE_ICON_32 = Util.loadImageIcon("/com/melsavia/merger/img/browse32.png");

    /**
     * Kept as fields because updateButtons enables them and puts either connect or disconnect on
     * the one connect button.
     */
    private final Action connectAction = new ConnectAction();
    
    private final Action disconnectAction = new DisconnectAction();
    
    private final Action browseAction = new BrowseAction();
    
    private final MainFrame mainFrame;

    /**
     * Creates new form TransferTabPanel
     *
     * @param mainFrame the main frame
     */
    public TransferTabPanel(MainFrame mainFrame) {
        // initComponents must run before everything below, which uses the components it creates.
        this.mainFrame = mainFrame;
        initComponents();
        // Each change event from the net client reruns updateButtons, so the buttons follow the
        // connection state.
        this.mainFrame.netClient.addListener((ChangeEvent evt) -> {
            updateButtons();
        });
        // Actions replace the text and enabled state set in initComponents. With action text
        // hidden, the buttons show only icons, and each action's SHORT_DESCRIPTION becomes the
        // tooltip.
        connectButton.setAction(connectAction);
        connectButton.setHideActionText(true);
        uploadButton.setAction(new UploadProjectAction(mainFrame));
        uploadButton.setHideActionText(true);
        downloadButton.setAction(new DownloadAction(mainFrame));
        downloadButton.setHideActionText(true);
        browseButton.setAction(browseAction);
        browseButton.setHideActionText(true);
        // Overrides the 200 by 130 size from initComponents. In LINE_START, BorderLayout uses only
        // the preferred width and stretches the height, so the list column is 200 pixels wide.
        leftScrollPane.setPreferredSize(new Dimension(200, Integer.MAX_VALUE));
        // The model starts discovery as soon as it is built.
        mergerList.setModel(new MergerInfoListModel());
        // Registered for exit so its sockets close; the cast holds because the model was set on
        // the line above.
        mainFrame.exitObservable.addListener((MergerInfoListModel) mergerList.getModel());
        mergerList.addListSelectionListener((ListSelectionEvent evt) -> {
            // Acts only once the selection settles, skipping the intermediate events of a drag.
            if (!evt.getValueIsAdjusting()) {
                // While connected, selection leaves the field and the browse button alone.
                if (!mainFrame.netClient.isConnected()) {
                    MergerInfo info = mergerList.getSelectedValue();
                    // Setting the text fires the document listener below and so runs
                    // updateButtons. Clearing the selection empties the field, which disables
                    // connect and browse.
                    textField.setText(info != null ? info.inetAddress.getHostAddress() : "");
                    browseButton.setEnabled(info != null);
                }
            }
        });
        // Insertions and removals cover text changes in a plain text field; changedUpdate reports
        // attribute changes only, so it has nothing to do.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            
            @Override
            public void insertUpdate(DocumentEvent evt) {
                updateButtons();
            }
            
            @Override
            public void removeUpdate(DocumentEvent evt) {
                updateButtons();
            }
            
            @Override
            public void changedUpdate(DocumentEvent evt) {
            }
        });
    }

    /**
     * Two inputs decide everything: whether the client is connected and whether the field is
     * empty. Disconnected with text enables connect and browse. Disconnected and empty disables
     * both. Connected puts the enabled disconnect action on the connect button and disables
     * browse. Text of only spaces counts as non-empty here.
     */
    private void updateButtons() {
        boolean connected = mainFrame.netClient.isConnected();
        boolean empty = textField.getText().isEmpty();
        connectAction.setEnabled(!connected && !empty);
        disconnectAction.setEnabled(connected);
        // One button serves both roles, so swapping its action also swaps its icon, tooltip and
        // enabled state.
        connectButton.setAction(connected ? disconnectAction : connectAction);
        browseAction.setEnabled(!connected && !empty);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        leftPanel = new JPanel();
        leftScrollPane = new JScrollPane();
        mergerList = new JList<>();
        centerPanel = new JPanel();
        jLabel1 = new JLabel();
        textField = new JTextField();
        connectButton = new JButton();
        uploadButton = new JButton();
        downloadButton = new JButton();
        browseButton = new JButton();

        // Leaves a 5-pixel horizontal gap between the list column and the centre.
        setLayout(new BorderLayout(5, 0));

        leftPanel.setBorder(BorderFactory.createTitledBorder("Local Network"));
        leftPanel.setLayout(new BorderLayout(5, 5));

        // Replaced in the constructor by a height of Integer.MAX_VALUE.
        leftScrollPane.setPreferredSize(new Dimension(200, 130));

        leftScrollPane.setViewportView(mergerList);

        leftPanel.add(leftScrollPane, BorderLayout.CENTER);

        add(leftPanel, BorderLayout.LINE_START);

        jLabel1.setText("IP Address:");

        // These texts and disabled states hold only until the constructor sets each button's
        // action.
        connectButton.setText("Connect");
        connectButton.setEnabled(false);

        uploadButton.setText("Upload");
        uploadButton.setEnabled(false);

        downloadButton.setText("Download");
        downloadButton.setEnabled(false);

        browseButton.setText("Browse…");
        browseButton.setEnabled(false);

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Label and field share one row, with the field preferring 304 pixels and able to grow.
        // The buttons sit on a second row, pushed right by a gap of at least 0 that prefers 50 and
        // can grow.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(centerPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(textField, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))
                    .addGroup(centerPanelLayout.createSequentialGroup()
                        .addGap(0, 50, Short.MAX_VALUE)
                        .addComponent(connectButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(uploadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(downloadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton)))
                .addContainerGap())
        );

        // Connect, upload and download share one width, the widest of the three, while browse
        // keeps its own.
        centerPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {connectButton, downloadButton, uploadButton});

        // The bottom container gap prefers 370 pixels and can grow, keeping both rows at the top
        // of the panel.
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(downloadButton)
                    .addComponent(uploadButton)
                    .addComponent(connectButton)
                    .addComponent(browseButton))
                .addContainerGap(370, Short.MAX_VALUE))
        );

        add(centerPanel, BorderLayout.CENTER);
    }

    // Variables declaration
    private JButton browseButton;

    private JPanel centerPanel;

    private JButton connectButton;
    
    private JButton downloadButton;
    
    private JLabel jLabel1;
    
    private JPanel leftPanel;
    
    private JScrollPane leftScrollPane;
    
    /**
     * Shows the peers of a MergerInfoListModel, set in the constructor.
     */
    private JList<MergerInfo> mergerList;
    
    /**
     * Holds the address used by connect and browse, either typed by hand or filled from the list.
     */
    private JTextField textField;

    private JButton uploadButton;
    // End of variables declaration

    private class ConnectAction extends AbstractAction {
        
        public ConnectAction() {
            putValue(SHORT_DESCRIPTION, CONNECT_NAME);
            putValue(SMALL_ICON, CONNECT_ICON_16);
            putValue(Action.LARGE_ICON_KEY, CONNECT_ICON_32);
            setEnabled(false);
        }
        
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Connects to the field's text without its surrounding spaces.
            mainFrame.netClient.connect(textField.getText().trim());
        }
    }
    
    private class DisconnectAction extends AbstractAction {
        
        public DisconnectAction() {
            putValue(SHORT_DESCRIPTION, DISCONNECT_NAME);
            putValue(SMALL_ICON, DISCONNECT_ICON_16);
            putValue(Action.LARGE_ICON_KEY, DISCONNECT_ICON_32);
            setEnabled(false);
        }
        
        @Override
        public void actionPerformed(ActionEvent evt) {
            mainFrame.netClient.disconnect();
        }
    }
    
    private class BrowseAction extends AbstractAction {
        
        public BrowseAction() {
            putValue(SHORT_DESCRIPTION, BROWSE_NAME);
            putValue(SMALL_ICON, BROWSE_ICON_16);
            putValue(Action.LARGE_ICON_KEY, BROWSE_ICON_32);
            setEnabled(false);
        }
        
        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                Desktop.getDesktop().browse(new URI("http://" + textField.getText().trim()));
            } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
                // A text that is not a valid URI, a desktop that cannot browse, or an I/O failure
                // is shown in an error dialog titled with the action's name.
                JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), BROWSE_NAME, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
