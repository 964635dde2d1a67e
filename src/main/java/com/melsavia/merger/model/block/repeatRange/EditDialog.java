package com.melsavia.merger.model.block.repeatRange;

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

/**
 * Modal editor for a RepeatRangeBlock's range. As in the Merge dialog, the spinners show a 1-based
 * inclusive range, while the block stores a 0-based start and an exclusive stop: a stored range
 * [2, 5) appears as [3..5], as the block's summary shows it. The range is written back to the
 * block only on Ok; Cancel or closing the window leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    private final RepeatRangeBlock block;

    private final NotesPanel<RepeatRangeBlock> notesPanel;

    private final SpinnerNumberModel startIndexModel;
    private final SpinnerNumberModel stopIndexModel;

    /**
     * Each spinner listener is held in a field so the other spinner's handler can detach it while
     * adjusting its spinner.
     */
    private final ChangeListener startListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent evt) {
            startSpinned();
        }
    };

    private final ChangeListener stopListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent evt) {
            stopSpinned();
        }
    };

    public EditDialog(final RepeatRangeBlock block) {
        super(MainFrame.getInstance(), true);
        this.block = block;

        // Must run first: it creates the tabbed pane and adds the Parameters tab.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        Util.prepare(this, "Edit " + block.getType());

        // Each value is set before its listener is attached, so loading the stored range never
        // triggers the start/stop correction.
        startIndexModel = SpinnerNumberModel.class.cast(startIndexSpinner.getModel());
        // The start is stored 0-based and shown 1-based. The stop is exclusive, so its value
        // already equals the 1-based number of the last channel in the range.
        startIndexModel.setValue(block.getStartIndex() + 1);
        startIndexSpinner.addChangeListener(startListener);

        stopIndexModel = SpinnerNumberModel.class.cast(stopIndexSpinner.getModel());
        stopIndexModel.setValue(block.getStopIndex());
        stopIndexSpinner.addChangeListener(stopListener);
    }

    /**
     * Keeps the displayed start <= stop, as the Merge dialog does: raising start past stop moves
     * stop up to match.
     */
    private void startSpinned() {
        int startIndex = startIndexModel.getNumber().intValue() - 1;
        int stopIndex = stopIndexModel.getNumber().intValue();

        if (startIndex >= stopIndex) {
            stopIndexSpinner.removeChangeListener(stopListener);
            stopIndexSpinner.setValue(startIndex + 1);
            stopIndexSpinner.addChangeListener(stopListener);
        }
    }

    /**
     * Mirror of startSpinned: lowering stop below start moves start down to match.
     */
    private void stopSpinned() {
        int startIndex = startIndexModel.getNumber().intValue() - 1;
        int stopIndex = stopIndexModel.getNumber().intValue();

        if (startIndex >= stopIndex) {
            startIndexSpinner.removeChangeListener(startListener);
            startIndexSpinner.setValue(stopIndex);
            startIndexSpinner.addChangeListener(startListener);
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        startIndexSpinner = new JSpinner();
        jLabel3 = new JLabel();
        stopIndexSpinner = new JSpinner();
        jLabel4 = new JLabel();

        // Closing the window disposes it without writing anything, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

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
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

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

        jLabel1.setText("Range:");

        jLabel2.setText("[");

        // Channels 1 to 512: stored indexes therefore run 0..511 for the start and 1..512 for the
        // stop.
        startIndexSpinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));

        jLabel3.setText("..");

        stopIndexSpinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));

        jLabel4.setText("]");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(10, 10, 10)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(startIndexSpinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(stopIndexSpinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(startIndexSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(stopIndexSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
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

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The start goes back to 0-based and the stop is stored as shown: [3..5] is stored as
        // start 2, stop 5.
        block.setStartIndex(startIndexModel.getNumber().intValue() - 1);
        block.setStopIndex(stopIndexModel.getNumber().intValue());
        notesPanel.saveNotes();
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JButton okButton;
    private JSpinner startIndexSpinner;
    private JSpinner stopIndexSpinner;
    // End of variables declaration
}
