/*
 * Modal editor for a SetResetBlock. The constructor first builds the Parameters tab, then adds the
 * Notes and Help tabs, caches the spinner models and loads the block's current values into them.
 * Stored zero-based channel indexes are shown one-based. OK writes every field back through the
 * block's setters, turning channels back into indexes, then saves the notes and closes the dialog.
 * Cancel and the window close button only dispose of the dialog, so the block changes only when OK
 * is pressed.
 */
package com.melsavia.merger.model.block.setReset;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.HelpPanel;
import com.melsavia.merger.model.block.NotesPanel;
import com.melsavia.merger.model.block.compare.CompareType;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class EditDialog extends JDialog {
    /**
     * The block being edited. It is read when the dialog opens and written only in the OK handler.
     */
    private final SetResetBlock block;
    
    /**
     * Kept so the OK handler can call saveNotes. Cancel never calls it.
     */
    private final NotesPanel<SetResetBlock> notesPanel;
    
    /**
     * The models are cached so the OK handler can read typed numbers directly. They are assigned
     * in the constructor after initComponents has installed them.
     */
    private final SpinnerNumberModel setChannelModel;
    private final SpinnerNumberModel resetChannelModel;
    private final SpinnerNumberModel valueModel;
    private final SpinnerNumberModel highModel;
    private final SpinnerNumberModel lowModel;

    public EditDialog(final SetResetBlock block) {
        // The dialog is owned by the main frame and is modal, so setVisible(true) in the block's
        // edit method returns only after OK or Cancel.
        super(MainFrame.getInstance(), true);
        this.block = block;
        
        // This must run first, because it creates the tabbed pane, the spinners and the combo box
        // that the lines below use; otherwise those references would be null.
        initComponents();
        // Parameters was already added as the first tab, so the tab order is Parameters, Notes,
        // Help.
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));
        
        Util.prepare(this, "Edit " + block.getType());
        
        // The cast holds because initComponents gave every spinner a SpinnerNumberModel.
        setChannelModel = SpinnerNumberModel.class.cast(setChannelSpinner.getModel());
        resetChannelModel = SpinnerNumberModel.class.cast(resetChannelSpinner.getModel());
        valueModel = SpinnerNumberModel.class.cast(valueSpinner.getModel());
        // The combo box lists every CompareType constant, so whatever type the block stores can be
        // selected.
        typeComboBox.setModel(new DefaultComboBoxModel<>(CompareType.values()));
        highModel = SpinnerNumberModel.class.cast(highSpinner.getModel());
        lowModel = SpinnerNumberModel.class.cast(lowSpinner.getModel());
        // Index to channel: a stored 0 shows as channel 1, and a stored 255 shows as 256, the top
        // of the spinner range.
        setChannelModel.setValue(block.getSetCompareIndex() + 1);
        resetChannelModel.setValue(block.getResetCompareIndex() + 1);
        // Compare, high and low values use spinners bounded to 0..255.
        valueModel.setValue(block.getCompareValue());
        typeComboBox.setSelectedItem(block.getCompareType());
        highModel.setValue(block.getHighValue());
        lowModel.setValue(block.getLowValue());
    }
    
    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel9 = new JLabel();
        setChannelSpinner = new JSpinner();
        jLabel10 = new JLabel();
        resetChannelSpinner = new JSpinner();
        jLabel11 = new JLabel();
        typeComboBox = new JComboBox<>();
        jLabel12 = new JLabel();
        valueSpinner = new JSpinner();
        jLabel4 = new JLabel();
        highSpinner = new JSpinner();
        jLabel5 = new JLabel();
        lowSpinner = new JSpinner();

        // Closing the window has the same effect as Cancel: nothing is written to the block.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A one-pixel black line on the top edge only, which separates the button bar from the
        // tabs.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        okButton.setText("Ok");
        // Each listener only forwards to a handler method below.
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
        // A stretching leading gap pushes the OK and Cancel buttons to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Both buttons get the width of the wider one.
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

        jLabel9.setText("Set Compare Channel:");

        // The arguments are initial value, minimum, maximum and step, so channels run from 1 to
        // 256 in steps of 1.
        setChannelSpinner.setModel(new SpinnerNumberModel(1, 1, 256, 1));

        jLabel10.setText("Reset Compare Channel:");

        resetChannelSpinner.setModel(new SpinnerNumberModel(1, 1, 256, 1));

        jLabel11.setText("Compare Type:");

        jLabel12.setText("Compare Value:");

        valueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        jLabel4.setText("High Value:");

        // The initial 255 and the low spinner's 0 match the block's defaults. The constructor
        // overwrites both with the stored values.
        highSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));

        jLabel5.setText("Low Value:");

        lowSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Two columns: all labels on the left, then a fixed 10-pixel gap, then the controls, which
        // start 150 pixels wide and can grow.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12)
                    .addComponent(jLabel10)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(highSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(valueSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(typeComboBox, GroupLayout.Alignment.TRAILING, 0, 150, Short.MAX_VALUE)
                    .addComponent(setChannelSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(resetChannelSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(lowSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );

        // One baseline-aligned row per label and control, top to bottom. The larger 18-pixel gap
        // sets the high and low output rows apart from the comparison rows.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(setChannelSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(resetChannelSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(valueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(highSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lowSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added here, before the constructor adds the other tabs, so Parameters is the first tab.
        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabbed pane fills the dialog, and the button bar sits below it at its preferred
        // height.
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

        // The dialog is sized to its preferred layout. Because resizing is turned off, this size
        // stays fixed.
        pack();
    }
    
    /**
     * Channel to index: channel 3 is stored as index 2. Each setter fires its own property change.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        block.setSetCompareIndex(setChannelModel.getNumber().intValue() - 1);
        block.setResetCompareIndex(resetChannelModel.getNumber().intValue() - 1);
        // The cast holds because the combo model contains only CompareType constants.
        block.setCompareType(CompareType.class.cast(typeComboBox.getSelectedItem()));
        block.setCompareValue(valueModel.getNumber().intValue());
        block.setHighValue(highModel.getNumber().intValue());
        block.setLowValue(lowModel.getNumber().intValue());
        // Notes are saved after the parameters and before dispose.
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Discards all edits, including the notes, because neither the setters nor saveNotes are
     * called.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    /**
     * These fields are assigned in initComponents. The constructor reads them only after that
     * call.
     */
    private JSpinner highSpinner;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JSpinner lowSpinner;
    private JButton okButton;
    private JSpinner resetChannelSpinner;
    private JSpinner setChannelSpinner;
    private JComboBox<CompareType> typeComboBox;
    private JSpinner valueSpinner;
    // End of variables declaration
}
