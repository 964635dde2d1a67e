/*
 * Asks for a user name and a password in a modal dialog and hands them back to the caller.
 * showDialog builds a new dialog, whose constructor lays out the fields and buttons, and then
 * shows it. Because the dialog is modal, setVisible does not return until the dialog is disposed.
 * The Ok handler stores the entered text in the credentials field and then disposes the dialog,
 * while Cancel and the close button dispose it without touching that field. So once setVisible
 * returns, showDialog reads either a value or null, and no result carries over from one call to
 * the next.
 */
package com.melsavia.util.swing;

import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal dialog asking for a user name and a password. Ok (or Enter) gives both; Cancel or closing
 * the window gives nothing.
 */
public class CredentialsDialog extends JDialog {
    //--------------------------------------------------------------------------
    /**
     * What the user entered.
     */
    public static final class Credentials {
        /**
         * Taken as entered: Ok with both fields blank gives two empty strings here, not an empty
         * Optional.
         */
        public final String username;
        public final String password;

        /**
         * The only call is in the Ok handler, so a non-null credentials value means the user
         * confirmed with Ok.
         */
        private Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
    //--------------------------------------------------------------------------
    /** The title when the caller gives none. */
    private static final String DEFAULT_TITLE = "Log In";
    //--------------------------------------------------------------------------
    /** Set by Ok only. */
    private Credentials credentials = null;
    //--------------------------------------------------------------------------
    private CredentialsDialog(JFrame owner) {
        // The true argument makes the dialog modal, which is what makes setVisible in showDialog
        // wait for the user.
        super(owner, true);
        initComponents();
        // With Ok as the root pane's default button, Enter in either field runs the Ok handler;
        // this must come after initComponents, which creates okButton.
        getRootPane().setDefaultButton(okButton);
    }
    //--------------------------------------------------------------------------
    /**
     * Shows the dialog centred on the owner and waits until it closes.
     *
     * @param title of the dialog; null gives a default title
     * @return the entered user name and password, or empty when the user cancelled
     */
    public static Optional<Credentials> showDialog(JFrame owner, String title) {
        CredentialsDialog dialog = new CredentialsDialog(owner);
        // A null title falls back to DEFAULT_TITLE; this runs after initComponents has packed the
        // dialog and before the dialog is shown.
        Util.prepare(dialog, title != null ? title : DEFAULT_TITLE);
        dialog.setVisible(true);
        // credentials is still null unless Ok was pressed, so ofNullable turns both Cancel and
        // closing the window into an empty result.
        return Optional.ofNullable(dialog.credentials);
    }
    //--------------------------------------------------------------------------
    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel2 = new JPanel();
        userNameLabel = new JLabel();
        userNameTextField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        // Closing the window disposes it without a result, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Insets of 1, 0, 0, 0 draw a one-pixel black line along the top edge only, separating the
        // button row from the fields above it.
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
        // The leading flexible gap pushes both buttons to the right edge, with Ok placed before
        // Cancel.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Linking the sizes horizontally gives Ok and Cancel the width of the wider of the two.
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

        userNameLabel.setText("User Name:");

        passwordLabel.setText("Password:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The labels share one column and the fields another, 10 pixels apart; each field starts
        // at a preferred width of 200 and may grow without limit.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(userNameLabel)
                    .addComponent(passwordLabel))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(userNameTextField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label sits on its field's baseline, and the trailing flexible gap takes any extra
        // height below the password row.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userNameLabel)
                    .addComponent(userNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The field panel takes any spare height, while the button panel stays at its preferred
        // height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sets the dialog to the preferred sizes of the layouts above, and because the dialog
        // is not resizable, that size stays.
        pack();
    }
    //--------------------------------------------------------------------------
    private void okButtonActionPerformed(ActionEvent evt) {
        // getPassword returns a char array, which is turned into a String here because Credentials
        // holds the password as a String.
        credentials = new Credentials(userNameTextField.getText(), new String(passwordField.getPassword()));
        dispose();
    }
    //--------------------------------------------------------------------------
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Leaves credentials null, the same result that closing the window gives.
        dispose();
    }
    //--------------------------------------------------------------------------
    // Variables declaration - do not modify
    private JButton cancelButton;
    /**
     * These fields are assigned in initComponents and read by the handlers, so they stay null
     * until the constructor has called it.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JTextField userNameTextField;
    private JLabel userNameLabel;
    // End of variables declaration
}
