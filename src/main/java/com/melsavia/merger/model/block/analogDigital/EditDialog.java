/*
 * A modal dialog for editing an AnalogDigitalBlock, with four 0–255 spinners on a Parameters tab
 * plus Notes and Help tabs. At construction it loads the block's current values into the spinner
 * models. It writes them back only when Ok is pressed: Ok reads the four models, calls each block
 * setter, saves the notes and disposes. Cancel and the window's close button dispose without
 * touching the block. An inner listener on the two threshold models disables Ok whenever the low
 * threshold is greater than the high one.
 */
package com.melsavia.merger.model.block.analogDigital;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.HelpPanel;
import com.melsavia.merger.model.block.NotesPanel;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditDialog extends JDialog{
    /**
     * The models are fetched from the spinners once after layout, so the Ok handler and OkEnabler
     * read numbers directly without casting each time.
     */
    private final SpinnerNumberModel lowTresholdModel;
    private final SpinnerNumberModel lowValueModel;
    private final SpinnerNumberModel highTresholdModel;
    private final SpinnerNumberModel highValueModel;
    private final AnalogDigitalBlock block;
    /**
     * Kept so that Ok can call saveNotes. Cancel never calls it, so text typed on the Notes tab is
     * discarded.
     */
    private final NotesPanel<AnalogDigitalBlock> notesPanel;
    
    protected EditDialog(AnalogDigitalBlock block) {
        // Passing true makes the dialog modal, owned by the main frame instance. setVisible(true)
        // therefore blocks the caller until dispose runs.
        super(MainFrame.getInstance(), true);
        this.block = block;
        // Must run first: it creates jTabbedPane1, the spinners and the Parameters tab. That makes
        // the tab order Parameters, Notes, Help.
        initComponents();
        // The assignment inside the argument both adds the tab and stores the panel for the Ok
        // handler.
        jTabbedPane1.addTab("Notes", notesPanel
                                        = new NotesPanel(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        Util.prepare(this, "Edit " + block.getType());
        // The cast succeeds because initComponents installs a SpinnerNumberModel on each spinner.
        // Any other model type would throw ClassCastException here.
        lowTresholdModel = SpinnerNumberModel.class.cast(lowThresholdSpinner.getModel());
        lowValueModel = SpinnerNumberModel.class.cast(lowValueSpinner.getModel());
        highTresholdModel = SpinnerNumberModel.class.cast(highTresholdSpinner.getModel());
        highValueModel = SpinnerNumberModel.class.cast(highValueSpinner.getModel());
        
        // This overwrites the 0 each model starts with. A fresh block shows 64, 0, 192 and 255.
        lowTresholdModel.setValue(block.getLowThreshold());
        lowValueModel.setValue(block.getLowValue());
        highTresholdModel.setValue(block.getHighThreshold());
        highValueModel.setValue(block.getHighValue());
        // Attached after the values are loaded, so loading does not run the check. Only the
        // threshold models are watched, because the Ok condition depends only on them.
        ChangeListener okEnabler = new OkEnabler();
        lowTresholdModel.addChangeListener(okEnabler);
        highTresholdModel.addChangeListener(okEnabler);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        lowThresholdSpinner = new JSpinner();
        jLabel2 = new JLabel();
        lowValueSpinner = new JSpinner();
        jLabel3 = new JLabel();
        highTresholdSpinner = new JSpinner();
        jLabel4 = new JLabel();
        highValueSpinner = new JSpinner();

        // Closing the window through its frame disposes it just like Cancel, leaving the block and
        // its notes unchanged.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The matte insets 1, 0, 0, 0 draw a one-pixel black line along the top edge only,
        // separating the button bar from the tabs.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Linking the sizes gives Ok and Cancel the same width, whichever label is wider.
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

        jLabel1.setText("Low Threshold:");

        // Each model's arguments are initial 0, minimum 0, maximum 255 and step 1. The arrows
        // therefore cannot leave the 0–255 range.
        lowThresholdSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jLabel2.setText("Low Value:");

        lowValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jLabel3.setText("High Treshold:");

        highTresholdSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jLabel4.setText("High Value:");

        highValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(highValueSpinner, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                    .addComponent(lowValueSpinner, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                    .addComponent(highTresholdSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                    .addComponent(lowThresholdSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lowThresholdSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lowValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(highTresholdSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(highValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap(26, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the dialog to its preferred layout before the constructor adds the Notes and
        // Help tabs and calls Util.prepare.
        pack();
    }//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // The values are read from the models, not the spinner editors, so only committed values
        // are used.
        int lowTreshold = lowTresholdModel.getNumber().intValue();
        int lowValue = lowValueModel.getNumber().intValue();
        int highTreshold = highTresholdModel.getNumber().intValue();
        int highValue = highValueModel.getNumber().intValue();
        // Each setter fires its own property change. One Ok can therefore notify listeners up to
        // four times, in the order low threshold, low value, high threshold, high value.
        block.setLowThreshold(lowTreshold);
        block.setLowValue(lowValue);
        block.setHighThreshold(highTreshold);
        block.setHighValue(highValue);
        // The notes are saved after the parameters. dispose then closes the dialog and releases
        // the modal wait in the caller.
        notesPanel.saveNotes();
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JSpinner highTresholdSpinner;
    private JSpinner highValueSpinner;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JSpinner lowThresholdSpinner;
    private JSpinner lowValueSpinner;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables

    // Disables the Ok button while the low threshold is above the high threshold
    private class OkEnabler implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent evt) {
            // An equal pair is allowed: 100 and 100 enables Ok, while 101 and 100 disables it
            // until either threshold changes again.
            int lowTreshold = lowTresholdModel.getNumber().intValue();
            int highTreshold = highTresholdModel.getNumber().intValue();
            okButton.setEnabled(lowTreshold <= highTreshold);
        }
    }
}
