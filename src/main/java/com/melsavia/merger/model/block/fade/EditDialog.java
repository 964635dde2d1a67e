/*
 * Builds a modal dialog, owned by the main frame, that edits one fade block's max delta and its
 * notes. The constructor first lays out the Parameters tab and the Ok/Cancel bar, then appends the
 * Notes and Help tabs, then copies the block's current max delta into the spinner's model. Only
 * the Ok handler reads the spinner and the notes panel back into the block. Cancel and the
 * window's close box just dispose, so the block stays untouched until Ok is pressed.
 */
package com.melsavia.merger.model.block.fade;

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
 * Modal editor for a FadeBlock. Values are written back to the block only on Ok; Cancel or closing
 * the window leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    /**
     * The block being edited; it is read once while the dialog is built and written only by the Ok
     * handler.
     */
    private final FadeBlock block;

    /**
     * Kept so the Ok handler can tell this panel to store its text; the panel is built from the
     * same block.
     */
    private final NotesPanel<FadeBlock> notesPanel;

    /**
     * The spinner's model, cached after the cast so the Ok handler can read the value as a Number
     * without casting again.
     */
    private final SpinnerNumberModel maxDeltaModel;

    /**
     * Passing true to the superclass makes the dialog modal over the main frame, so that frame
     * can't be used while the dialog is open.
     */
    public EditDialog(final FadeBlock block) {
        super(MainFrame.getInstance(), true);
        this.block = block;

        // Must run first: it creates the tabbed pane and the controls used below. It also adds the
        // Parameters tab, which puts Parameters ahead of Notes and Help.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        // Called once all three tabs are in place, with "Edit " joined to the block's type.
        Util.prepare(this, "Edit " + block.getType());

        // The casts hold because initComponents installs a SpinnerNumberModel on every spinner.
        maxDeltaModel = SpinnerNumberModel.class.cast(maxDeltaSpinner.getModel());
        // Replaces the spinner's initial 0 with the block's current value before the user can edit
        // it.
        maxDeltaModel.setValue(block.getMaxDelta());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        maxDeltaSpinner = new JSpinner();

        // Closing through the title bar disposes just as Cancel does, without running the Ok
        // handler, so nothing is written back.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A one-pixel black line along the top edge only separates the button bar from the tabs
        // above it.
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
        // Button row: a leading gap that can grow without limit pushes Ok and Cancel to the right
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

        // Gives Ok and Cancel the same width, that of the wider of the two.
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

        jLabel1.setText("Max Delta:");

        // The largest step the output may take.
        maxDeltaSpinner.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

        // Parameters tab: the label in one column, a fixed 10-pixel gap, then the spinner, which
        // prefers 150 pixels and may stretch.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(maxDeltaSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(maxDeltaSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Content pane: the tabs fill the width and sit above the button bar, which keeps its
        // preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jTabbedPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to its preferred layout; with resizing turned off above, the user
        // cannot change that size.
        pack();
    }

    /**
     * Copies the spinner's value into the block, has the notes panel save, then closes. intValue
     * narrows whatever Number the model holds to an int.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        block.setMaxDelta(maxDeltaModel.getNumber().intValue());
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Disposes without reading any control, so all edits made in the dialog are dropped.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JSpinner maxDeltaSpinner;
    private JButton okButton;
    // End of variables declaration
}
