package com.melsavia.merger.model.block.squareWave;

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
 * Modal editor for a SquareWaveBlock: period, duty cycle, high and low values. The duty cycle is
 * stored as a fraction and shown in percent. Values are written back to the block only on Ok;
 * Cancel or closing the window leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    private final SquareWaveBlock block;

    private final NotesPanel<SquareWaveBlock> notesPanel;

    private final SpinnerNumberModel periodMillisModel;
    private final SpinnerNumberModel dutyCycleModel;
    private final SpinnerNumberModel highValueModel;
    private final SpinnerNumberModel lowValueModel;

    public EditDialog(final SquareWaveBlock block) {
        super(MainFrame.getInstance(), true);
        this.block = block;

        // Must run first: it creates the tabbed pane and adds the Parameters tab.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        Util.prepare(this, "Edit " + block.getType());

        periodMillisModel = SpinnerNumberModel.class.cast(periodMillisSpinner.getModel());
        dutyCycleModel = SpinnerNumberModel.class.cast(dutyCycleSpinner.getModel());
        highValueModel = SpinnerNumberModel.class.cast(highValueSpinner.getModel());
        lowValueModel = SpinnerNumberModel.class.cast(lowValueSpinner.getModel());
        // The period model's value, bounds and step are all Longs, so the block's long, boxed as a
        // Long, compares with them without a ClassCastException.
        periodMillisModel.setValue(block.getPeriodMillis());
        // The fraction 0.5 is shown as 50 (%).
        dutyCycleModel.setValue(block.getDutyCycle() * 100);
        highValueModel.setValue(block.getHighValue());
        lowValueModel.setValue(block.getLowValue());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        periodMillisSpinner = new JSpinner();
        jLabel2 = new JLabel();
        dutyCycleSpinner = new JSpinner();
        jLabel3 = new JLabel();
        highValueSpinner = new JSpinner();
        jLabel4 = new JLabel();
        lowValueSpinner = new JSpinner();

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

        jLabel1.setText("Period (ms):");

        // The help gives no limit on the period, so the bounds are wide: up to Integer.MAX_VALUE
        // ms, which still fits the int frame count the merger conversion makes of it.
        periodMillisSpinner.setModel(new SpinnerNumberModel(Long.valueOf(2000L), Long.valueOf(0L), Long.valueOf(Integer.MAX_VALUE), Long.valueOf(1L)));

        jLabel2.setText("Duty Cycle (%):");

        // The duty cycle is the high time proportion of the period, 0 to 100 %. Doubles keep a
        // fraction read back from the merger, such as 45.45 %, unrounded.
        dutyCycleSpinner.setModel(new SpinnerNumberModel(50.0, 0.0, 100.0, 1.0));

        jLabel3.setText("High Value:");

        // High and low values are DMX values, 0 to 255.
        highValueSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));

        jLabel4.setText("Low Value:");

        lowValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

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
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(periodMillisSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(dutyCycleSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(highValueSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(lowValueSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(periodMillisSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(dutyCycleSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(highValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(lowValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
        block.setPeriodMillis(periodMillisModel.getNumber().longValue());
        // Back to a fraction: 50 % is stored as 0.5. An untouched value keeps the block's own
        // fraction, since x * 100 / 100 can come back one bit lower (22/132 would upload 21 frames).
        final double percent = dutyCycleModel.getNumber().doubleValue();
        block.setDutyCycle(percent == block.getDutyCycle() * 100 ? block.getDutyCycle() : percent / 100);
        block.setHighValue(highValueModel.getNumber().intValue());
        block.setLowValue(lowValueModel.getNumber().intValue());
        notesPanel.saveNotes();
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JSpinner dutyCycleSpinner;
    private JSpinner highValueSpinner;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JSpinner lowValueSpinner;
    private JButton okButton;
    private JSpinner periodMillisSpinner;
    // End of variables declaration
}
