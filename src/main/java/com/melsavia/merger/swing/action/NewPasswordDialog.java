/*
 * Collects an admin password and a new password for a named account in a modal dialog, then hands
 * both back to the caller of show. The static show builds the dialog and then blocks in setVisible
 * until Ok or Cancel disposes it. The constructor lays out the components, labels them for the
 * account and wires the two new-password fields to updateOkButton. Only Ok fills returnVal, which
 * show reads once the window has gone, so a null result means the user backed out.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.javatuples.Pair;

/**
 * Modal dialog asking for the admin password, which authorises the change, and for a new password
 * of the given account twice. Ok is enabled only while the two new passwords match.
 */
public class NewPasswordDialog extends JDialog {
    
    /**
     * Set by Ok only, so it stays null on Cancel or when the window is closed.
     */
    private Pair<String, String> returnVal = null;
    //--------------------------------------------------------------------------
    private NewPasswordDialog(final String title, final String account) {
        // Owned by the main frame and modal, so setVisible in show does not return until the
        // dialog is disposed; Util.prepare later centres it on that frame.
        super(MainFrame.getInstance(), true);
        // initComponents must run first, because it creates the labels named below.
        initComponents();
        // These texts replace the generic ones set in initComponents; an account of "user" gives
        // "New user password:" and "Repeat new user password:".
        newPasswordLabel.setText("New " + account + " password:");
        repeatPasswordLabel.setText("Repeat new " + account + " password:");
        // Runs after the labels are renamed because it packs the dialog, so the width fits the
        // longer account-specific texts.
        Util.prepare(this, title);
        
        // One listener serves both new-password fields, so any insert, removal or attribute change
        // in either one recomputes whether Ok may be pressed.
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
        // The admin field gets no listener, so what is typed there never affects the Ok button.
        newPasswordField.getDocument().addDocumentListener(okEnabler);
        repeatPasswordField.getDocument().addDocumentListener(okEnabler);
    }
    //--------------------------------------------------------------------------
    /**
     * Shows the dialog and waits until it is closed. The merger authorises both password changes
     * with the admin account, so the first field always asks for the admin password.
     *
     * @param title the dialog's title
     * @param account the account whose password is set, "admin" or "user"; named in the labels
     * @return the admin password and the new password, or null on Cancel
     */
    public static Pair<String, String> show(final String title, final String account) {
        // A fresh dialog per call, so returnVal starts null each time and nothing carries over
        // between calls.
        final NewPasswordDialog dialog = new NewPasswordDialog(title, account);
        dialog.setVisible(true);
        // Read after setVisible returns; the dialog is disposed by then, but the field still holds
        // what Ok stored, or null.
        return dialog.returnVal;
    }
    //--------------------------------------------------------------------------
    private void updateOkButton() {
        // getPassword gives a new char array for each field, and Arrays.equals compares lengths
        // and every char, so "abc" against "abd" or against "ab" disables Ok. Two empty fields are
        // equal arrays, so Ok is enabled before anything is typed, which matches a button's
        // default enabled state.
        okButton.setEnabled(Arrays.equals(
            newPasswordField.getPassword(), repeatPasswordField.getPassword()));
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every component first, so the layout code below can refer to each of them and
        // the constructor can rely on none being null afterwards.
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel2 = new JPanel();
        adminPasswordLabel = new JLabel();
        adminPasswordField = new JPasswordField();
        newPasswordLabel = new JLabel();
        newPasswordField = new JPasswordField();
        repeatPasswordLabel = new JLabel();
        repeatPasswordField = new JPasswordField();

        // Closing the window disposes it and leaves returnVal null, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Not resizable, so the size chosen by pack stays.
        setResizable(false);

        // A one-pixel black line along the top edge only, separating the button bar from the
        // fields above.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        okButton.setText("Ok");
        // Forwards to okButtonActionPerformed; the button can be clicked only while updateOkButton
        // last found the new passwords equal.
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
        // A gap that can grow without limit on the left pushes Ok and Cancel to the right edge,
        // with Ok first.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Gives Ok and Cancel the same width, that of the wider one.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        // The buttons share a baseline and sit at the bottom of the bar, and any spare height goes
        // to the gap above them.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        adminPasswordLabel.setText("Admin password:");

        adminPasswordField.setColumns(16);

        newPasswordLabel.setText("New password:");

        newPasswordField.setColumns(16);

        repeatPasswordLabel.setText("Repeat new password:");

        repeatPasswordField.setColumns(16);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Labels form one left-aligned column and fields a second one 10 pixels to the right; each
        // field prefers a width of 150 and may stretch.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(adminPasswordLabel)
                    .addComponent(newPasswordLabel)
                    .addComponent(repeatPasswordLabel))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(adminPasswordField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(newPasswordField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(repeatPasswordField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The admin row comes first, then an 18-pixel gap sets it apart from the two new-password
        // rows, which sit closer together; each row aligns its label and field on a baseline.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(adminPasswordLabel)
                    .addComponent(adminPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(newPasswordLabel)
                    .addComponent(newPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(repeatPasswordLabel)
                    .addComponent(repeatPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The fields panel sits on top and takes any spare height, with the button bar below at
        // its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog with the generic labels; Util.prepare packs again after the constructor
        // renames them.
        pack();
    }//GEN-END:initComponents
    //--------------------------------------------------------------------------
    private void okButtonActionPerformed(ActionEvent evt) {
        // Only the admin password and the first new password are returned; the repeat field need
        // not be read, because Ok can only be pressed while it holds the same characters.
        returnVal = Pair.with(new String(adminPasswordField.getPassword()),
            new String(newPasswordField.getPassword()));
        // Ends the modal wait in show, which then returns the pair just stored.
        dispose();
    }
    //--------------------------------------------------------------------------
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Leaves returnVal null, which show passes back as the Cancel result.
        dispose();
    }
    //--------------------------------------------------------------------------
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPasswordField adminPasswordField;
    private JLabel adminPasswordLabel;
    private JButton cancelButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPasswordField newPasswordField;
    private JLabel newPasswordLabel;
    private JButton okButton;
    private JPasswordField repeatPasswordField;
    private JLabel repeatPasswordLabel;
    // End of variables declaration//GEN-END:variables
}
