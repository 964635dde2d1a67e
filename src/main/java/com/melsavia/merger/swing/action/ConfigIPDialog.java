/*
 * Asks the user for an IP address and a subnet mask in a modal dialog. show returns what the user
 * entered as a Pair, address first, or null if the dialog is dismissed without Ok. The constructor
 * builds the fields, fills them from the initial pair if one is given, and attaches a single
 * document listener to both fields. On every edit, that listener checks both texts against a
 * dotted-quad pattern and turns the Ok button on or off. returnVal is the only state passed from
 * the Ok handler back to show, which reads it once the modal setVisible call returns.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.javatuples.Pair;

/**
 * Modal dialog asking for the merger's IP address and subnet mask. Ok is enabled only while both
 * fields hold dotted IPv4 addresses, four numbers from 0 to 255.
 */
public class ConfigIPDialog extends JDialog {
    
    private static final Pattern IPV4_PATTERN = Pattern.compile(
        "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    //--------------------------------------------------------------------------
    /**
     * Set by Ok only, so it stays null on Cancel or when the window is closed.
     */
    private Pair<String, String> returnVal = null;
    //--------------------------------------------------------------------------
    private ConfigIPDialog(final String title, final Pair<String, String> initialValue) {
        // The main frame is the owner, and true makes the dialog modal, which is what lets show
        // wait at setVisible(true).
        super(MainFrame.getInstance(), true);
        // initComponents must run first, because it creates the fields filled below.
        initComponents();
        Util.prepare(this, title);
        
        // Value0 fills the address field and Value1 fills the mask field. This matches the order
        // the Ok handler uses when it builds the result.
        if (initialValue != null) {
            ipAddressField.setText(initialValue.getValue0());
            subnetMaskField.setText(initialValue.getValue1());
        }
        
        // One listener serves both fields. Any insert, removal or attribute change in either
        // document checks both texts again.
        final DocumentListener okEnabler = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent evt) {
                updateOkButton();
            }
            
            @Override
            public void removeUpdate(DocumentEvent evt) {
                updateOkButton();
            }
            
            @Override
            public void changedUpdate(DocumentEvent evt) {
                updateOkButton();
            }
        };
        ipAddressField.getDocument().addDocumentListener(okEnabler);
        subnetMaskField.getDocument().addDocumentListener(okEnabler);
        // The document listeners fire only on later edits, so this first call sets Ok's starting
        // state. Without it, Ok would begin enabled even with empty or invalid fields.
        updateOkButton();
    }
    //--------------------------------------------------------------------------
    /**
     * Shows the dialog and waits until it is closed.
     *
     * @param title the dialog's title
     * @param initialValue the address and mask first shown, or null for empty fields
     * @return the IP address and the subnet mask, or null on Cancel
     */
    public static Pair<String, String> show(final String title,
                                            final Pair<String, String> initialValue) {
        final ConfigIPDialog dialog = new ConfigIPDialog(title, initialValue);
        // For a modal dialog, this call returns only after the dialog has been disposed, by Ok, by
        // Cancel or by closing the window.
        dialog.setVisible(true);
        // This holds the pair if Ok ran, or the initial null otherwise.
        return dialog.returnVal;
    }
    //--------------------------------------------------------------------------
    private void updateOkButton() {
        // Ok needs both fields to match. For example, a valid address with an empty mask leaves
        // the button disabled.
        okButton.setEnabled(IPV4_PATTERN.matcher(ipAddressField.getText()).matches()
            && IPV4_PATTERN.matcher(subnetMaskField.getText()).matches());
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        ipAddressField = new JTextField();
        jLabel2 = new JLabel();
        subnetMaskField = new JTextField();

        // Closing the window disposes it and leaves returnVal null, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Draws a one-pixel black line on the top edge only, which separates the buttons from the
        // fields.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The leading gap can grow without limit, which pushes Ok and Cancel against the right
        // edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Gives both buttons the width of the wider one, so they match.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        jLabel1.setText("IP Address:");

        ipAddressField.setColumns(15);

        jLabel2.setText("Subnet Mask:");

        subnetMaskField.setColumns(15);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Lays out two columns, labels and fields, with a fixed 10-pixel gap between them. Each
        // field has a preferred width of 150 and grows with the dialog.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ipAddressField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(subnetMaskField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(ipAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(subnetMaskField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both panels span the full width. Vertically, the field panel takes any extra height and
        // the bar keeps its preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }//GEN-END:initComponents
    //--------------------------------------------------------------------------
    private void okButtonActionPerformed(ActionEvent evt) {
        // Ok can only be pressed while updateOkButton has enabled it, so both texts matched the
        // pattern at the last edit. The address goes in first and the mask second.
        returnVal = Pair.with(ipAddressField.getText(), subnetMaskField.getText());
        dispose();
    }
    //--------------------------------------------------------------------------
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Leaves returnVal null, so show reports the dialog as cancelled.
        dispose();
    }
    //--------------------------------------------------------------------------
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JTextField ipAddressField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JTextField subnetMaskField;
    // End of variables declaration//GEN-END:variables
}
