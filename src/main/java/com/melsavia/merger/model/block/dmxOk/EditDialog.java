/*
 * Lets the user change three settings of one block, a time out in milliseconds and two DMX values,
 * in a modal dialog with Parameters, Notes and Help tabs. The constructor builds the controls with
 * initComponents, appends the Notes and Help tabs, then takes each spinner's number model and
 * loads the block's current values into them. The Ok handler reads the three models into the block
 * in a fixed order, asks the notes panel to save, and disposes the dialog; Cancel only disposes.
 * The block, the notes panel and the three cached models are the state the constructor hands on to
 * the Ok handler.
 */
package com.melsavia.merger.model.block.dmxOk;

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

/**
 * Modal editor for a DmxOkBlock (Dmx 1, 2 or 3 Ok). Values are written back to the block only on
 * Ok; Cancel or closing the window leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    /**
     * The block being edited; only okButtonActionPerformed writes to it.
     */
    private final DmxOkBlock block;

    /**
     * Kept so Ok saves through the same panel that is shown in the Notes tab.
     */
    private final NotesPanel<DmxOkBlock> notesPanel;

    /**
     * One model per spinner, cached in the constructor; the Ok handler reads the time out as a
     * long and the two DMX values as ints, the types the matching setters take.
     */
    private final SpinnerNumberModel timeOutMillisModel;
    private final SpinnerNumberModel okValueModel;
    private final SpinnerNumberModel notOkValueModel;

    public EditDialog(final DmxOkBlock block) {
        // Modal and owned by the main frame, so input to the frame is blocked while the dialog
        // shows.
        super(MainFrame.getInstance(), true);
        this.block = block;

        // Must run first: it creates the tabbed pane and the controls used below. It also adds the
        // Parameters tab, which puts Parameters ahead of Notes and Help.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        // Runs only after all three tabs are added; the text passed is "Edit " followed by the
        // block's type.
        Util.prepare(this, "Edit " + block.getType());

        // The casts hold because initComponents installs a SpinnerNumberModel on every spinner.
        timeOutMillisModel = SpinnerNumberModel.class.cast(timeOutMillisSpinner.getModel());
        okValueModel = SpinnerNumberModel.class.cast(okValueSpinner.getModel());
        notOkValueModel = SpinnerNumberModel.class.cast(notOkValueSpinner.getModel());
        // setValue does not clamp to a model's bounds, so a stored value outside them is shown as
        // it is; the bounds limit only the arrow steps and typed entry.
        timeOutMillisModel.setValue(block.getTimeOutMillis());
        okValueModel.setValue(block.getOkValue());
        notOkValueModel.setValue(block.getNotOkValue());
    }

    /**
     * Creates the controls, wires the buttons, installs the three bounded spinner models, lays out
     * the panels and adds the Parameters tab; every spinner starts at 0 until the constructor
     * loads the block's values.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        timeOutMillisSpinner = new JSpinner();
        jLabel2 = new JLabel();
        okValueSpinner = new JSpinner();
        jLabel3 = new JLabel();
        notOkValueSpinner = new JSpinner();

        // Closing the window disposes it without running either button handler, the same outcome
        // as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A one-pixel black line on the top edge only, separating the button bar from the tabs.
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
        // The leading gap may grow without limit, so the buttons stay against the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Ok and Cancel share the width of the wider button.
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

        jLabel1.setText("Time Out (ms):");

        // Milliseconds, held as Long so that the model's bounds compare with its Long values.
        timeOutMillisSpinner.setModel(new SpinnerNumberModel(Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1L)));

        jLabel2.setText("Ok Value:");

        // DMX values run from 0 to 255.
        okValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jLabel3.setText("Not Ok Value:");

        // The same 0 to 255 range and step of 1 as the Ok value.
        notOkValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // All three labels sit in one column as wide as the longest label, so the three spinners
        // start at the same x; each spinner prefers 150 pixels and may stretch.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(timeOutMillisSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(okValueSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(notOkValueSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Three rows, each with its label and spinner on a shared baseline, separated by related
        // gaps; the final gap may grow, so the rows stay at the top.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(timeOutMillisSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(okValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(notOkValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Parameters is the first tab because it is added before the constructor appends Notes and
        // Help.
        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jTabbedPane1)
        );
        // The tabbed pane sits above the button bar, which keeps its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jTabbedPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to what exists at this point, the Parameters tab and the button bar.
        pack();
    }

    /**
     * Writes the time out, the Ok value and the Not Ok value in that order, then saves the notes
     * and closes the dialog last.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // Each setter fires its own property change.
        block.setTimeOutMillis(timeOutMillisModel.getNumber().longValue());
        // intValue is exact because these two models hold Integer values; a spinner showing 255
        // sets 255 on the block.
        block.setOkValue(okValueModel.getNumber().intValue());
        block.setNotOkValue(notOkValueModel.getNumber().intValue());
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Reads no control, so the block keeps all three values it had when the dialog opened.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JSpinner notOkValueSpinner;
    private JButton okButton;
    private JSpinner okValueSpinner;
    private JSpinner timeOutMillisSpinner;
    // End of variables declaration
}
