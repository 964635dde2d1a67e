/*
 * Lets the user pick a daylight saving scheme and a date and time in a modal dialog, then returns
 * them split into separate calendar fields. The static show builds the dialog and then blocks in
 * setVisible. The constructor lays out a combo of the DstScheme constants and a date spinner, then
 * preselects the given values. Ok converts the spinner's Date through a Calendar into the merger's
 * numbering and stores the eight values in returnVal. Cancel or closing leaves it null, and show
 * returns whichever it finds once the dialog is disposed.
 */
package com.melsavia.merger.swing.action;

import com.melsavia.merger.DstScheme;
import com.melsavia.merger.MainFrame;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.javatuples.Octet;

/**
 * Modal dialog asking for the merger's daylight saving scheme, date and time.
 */
public class TimeDialog extends JDialog {
    
    /**
     * Set by Ok only, so it stays null on Cancel or when the window is closed.
     */
    private Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer> returnVal = null;
    //--------------------------------------------------------------------------
    private TimeDialog(final String title, final DstScheme dstScheme, final Date dateTime) {
        // Owned by the main frame and modal, so show waits in setVisible until Ok or Cancel
        // disposes the dialog.
        super(MainFrame.getInstance(), true);
        // initComponents must run first, because it creates the combo and the spinner.
        initComponents();
        // Packs the dialog and centres it on the main frame before the initial values are filled
        // in.
        Util.prepare(this, title);
        
        // With a null scheme the combo keeps the selection its model started with, the first
        // DstScheme constant.
        if (dstScheme != null) {
            dstComboBox.setSelectedItem(dstScheme);
        }
        // A null date falls back to the moment the dialog is built, taken from this computer's
        // clock.
        dateTimeSpinner.setValue(dateTime != null ? dateTime : new Date());
    }
    //--------------------------------------------------------------------------
    /**
     * Shows the dialog and waits until it is closed.
     *
     * @param title the dialog's title
     * @param dstScheme the scheme first selected, or null for the first one
     * @param dateTime the date and time first shown, or null for this computer's current ones
     * @return the scheme, the full year, the month (1 to 12), the day of the month, the day of the
     * week (0 is Sunday to 6 Saturday, as in {@link com.melsavia.merger.Dow}), the hour (0 to 23),
     * the minute and the second; or null on Cancel
     */
    public static Octet<DstScheme, Integer, Integer, Integer, Integer, Integer, Integer, Integer> show(
            final String title, final DstScheme dstScheme, final Date dateTime) {
        // A new dialog per call, so a result from an earlier call never leaks into this one.
        final TimeDialog dialog = new TimeDialog(title, dstScheme, dateTime);
        dialog.setVisible(true);
        // Read only after the modal setVisible has returned, when the dialog has already been
        // disposed.
        return dialog.returnVal;
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        dstComboBox = new JComboBox<>();
        jLabel2 = new JLabel();
        dateTimeSpinner = new JSpinner();

        // Closing the window disposes it and leaves returnVal null, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A one-pixel black line along the top edge, separating the button bar from the inputs.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        okButton.setText("Ok");
        // Forwards to okButtonActionPerformed; unlike in the password dialog, nothing here ever
        // disables Ok.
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
        // A gap that can grow without limit pushes Ok and Cancel to the right edge, with Ok first.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Ok and Cancel share the width of the wider one.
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

        jLabel1.setText("Daylight Saving:");

        // Lists the DstScheme constants in declaration order; the items are the constants
        // themselves, so setSelectedItem in the constructor finds a match by equality.
        dstComboBox.setModel(new DefaultComboBoxModel<>(DstScheme.values()));

        jLabel2.setText("Date and Time:");

        // A date model with no lower or upper limit, so any date can be entered.
        dateTimeSpinner.setModel(new SpinnerDateModel());
        // Shows a four-digit year, month, day, 24-hour hour, minutes and seconds, so seconds can
        // be set too; text typed in is parsed with the same pattern.
        dateTimeSpinner.setEditor(new JSpinner.DateEditor(dateTimeSpinner, "yyyy-MM-dd HH:mm:ss"));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Labels form one column and inputs a second one 10 pixels to the right, each input
        // preferring 180 pixels; the combo's minimum of 0 lets it shrink below its natural width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dstComboBox, 0, 180, Short.MAX_VALUE)
                    .addComponent(dateTimeSpinner, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Two rows, each aligning a label with its input on a baseline, with any spare height left
        // below them.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(dstComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(dateTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The inputs panel sits above, with the button bar below it at its preferred height.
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
        // A Calendar in this computer's default time zone, the same zone the spinner's editor
        // formats in, so the returned fields match the text shown.
        final Calendar calendar = Calendar.getInstance();
        // The value is a Date because the model is a SpinnerDateModel. For a Wednesday in March,
        // Calendar gives MONTH 2 and DAY_OF_WEEK 4, and the conversion below turns both into 3.
        calendar.setTime((Date) dateTimeSpinner.getValue());
        // Calendar counts months from 0 and days of the week from 1 (Sunday); the merger counts
        // months from 1 and days of the week from 0 (Sunday).
        returnVal = Octet.with(
            DstScheme.class.cast(dstComboBox.getSelectedItem()),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.DAY_OF_WEEK) - 1,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND));
        // Ends the modal wait in show, which then returns the Octet just stored.
        dispose();
    }
    //--------------------------------------------------------------------------
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Leaves returnVal null, which show passes back as the Cancel result.
        dispose();
    }
    //--------------------------------------------------------------------------
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JSpinner dateTimeSpinner;
    private JComboBox<DstScheme> dstComboBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables
}
