/*
 * Builds a modal dialog, owned by the main frame, that edits a laon block's start address, its
 * four load types and its notes. The constructor lays out the controls, fills each combo box with
 * every LoadType, and selects the block's values. It shows the block's 0-based start index as a
 * 1-based address. The Ok handler reverses that conversion, writes all five values through the
 * block's setters and saves the notes. Cancel and the close box only dispose, so the block keeps
 * its values.
 */
package com.melsavia.merger.model.block.laon;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.HelpPanel;
import com.melsavia.merger.model.block.NotesPanel;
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

/**
 * Modal editor for a LaonBlock. Values are written back to the block only on Ok; Cancel or closing
 * the window leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    /**
     * The block being edited; it is read while the dialog is built and written only by the Ok
     * handler.
     */
    private final LaonBlock block;

    /**
     * Kept so the Ok handler can tell this panel to store its text.
     */
    private final NotesPanel<LaonBlock> notesPanel;

    /**
     * The spinner's model, cached after the cast so the Ok handler can read the address as a
     * Number.
     */
    private final SpinnerNumberModel startIndexModel;

    /**
     * Passing true makes the dialog modal over the main frame.
     */
    public EditDialog(final LaonBlock block) {
        super(MainFrame.getInstance(), true);
        this.block = block;

        // Must run first: it creates the tabbed pane and the controls used below. It also adds the
        // Parameters tab, which puts Parameters ahead of Notes and Help.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        // Called once all three tabs exist, with "Edit " joined to the block's type.
        Util.prepare(this, "Edit " + block.getType());

        // The casts hold because initComponents installs a SpinnerNumberModel on every spinner.
        startIndexModel = SpinnerNumberModel.class.cast(startIndexSpinner.getModel());
        // Each combo model is filled with all values before the block's value is selected;
        // otherwise the selection has nothing to match.
        loadType0ComboBox.setModel(new DefaultComboBoxModel<>(LoadType.values()));
        // Each combo box gets its own model, because a DefaultComboBoxModel also holds the
        // selection; one model shared by two boxes would force them to the same value.
        loadType1ComboBox.setModel(new DefaultComboBoxModel<>(LoadType.values()));
        loadType2ComboBox.setModel(new DefaultComboBoxModel<>(LoadType.values()));
        loadType3ComboBox.setModel(new DefaultComboBoxModel<>(LoadType.values()));
        // Indexes are stored 0-based and shown 1-based: index 0 appears as 1.
        startIndexModel.setValue(block.getStartIndex() + 1);
        // A new DefaultComboBoxModel built from a non-empty array starts with its first element
        // selected. A non-editable JComboBox ignores setSelectedItem for an item it does not hold,
        // so a value that is not found leaves the first LoadType selected. A null value clears the
        // selection instead.
        loadType0ComboBox.setSelectedItem(block.getLoadType0());
        loadType1ComboBox.setSelectedItem(block.getLoadType1());
        loadType2ComboBox.setSelectedItem(block.getLoadType2());
        loadType3ComboBox.setSelectedItem(block.getLoadType3());
    }

    /**
     * The combo boxes are created here with empty models; their items come from the constructor
     * afterwards.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        startIndexSpinner = new JSpinner();
        jLabel2 = new JLabel();
        loadType0ComboBox = new JComboBox<>();
        jLabel3 = new JLabel();
        loadType1ComboBox = new JComboBox<>();
        jLabel4 = new JLabel();
        loadType2ComboBox = new JComboBox<>();
        jLabel5 = new JLabel();
        loadType3ComboBox = new JComboBox<>();

        // Closing through the title bar disposes just as Cancel does, so no value is written.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A one-pixel black line along the top edge only separates the button bar from the tabs.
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
        // A leading gap that can grow without limit pushes Ok and Cancel to the right edge.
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

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        jLabel1.setText("Start Address:");

        // Addresses 1 to 512 are stored as indexes 0 to 511: 1 is subtracted on Ok.
        startIndexSpinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));

        // Labels count from 1 while the fields count from 0: "Load Type 1" belongs to
        // loadType0ComboBox and so to the block's load type 0.
        jLabel2.setText("Load Type 1:");

        jLabel3.setText("Load Type 2:");

        jLabel4.setText("Load Type 3:");

        jLabel5.setText("Load Type 4:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Label column, a fixed 10-pixel gap, then the control column, where each control prefers
        // 150 pixels and may widen. The combo boxes may shrink to 0 width. Their preferred width
        // is fixed at 150, so filling their models after this layout is built does not change it.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(startIndexSpinner, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(loadType0ComboBox, 0, 150, Short.MAX_VALUE)
                    .addComponent(loadType1ComboBox, 0, 150, Short.MAX_VALUE)
                    .addComponent(loadType2ComboBox, 0, 150, Short.MAX_VALUE)
                    .addComponent(loadType3ComboBox, 0, 150, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Five baseline-aligned rows with the spinner first, each control at its preferred height.
        // Related gaps separate the rows, and a growing gap sits below the last one.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(startIndexSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(loadType0ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(loadType1ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(loadType2ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(loadType3ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Parameters", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabs fill the width and sit above the button bar, which keeps its preferred height.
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

        // Sizes the dialog to its preferred layout; with resizing off, the user cannot change it.
        pack();
    }

    /**
     * Writes the start index, then load types 0 to 3 in that order, then saves the notes and
     * disposes. A cleared combo selection reaches its setter as null, since the cast passes null
     * through.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // Converts back to 0-based: 3 is stored as index 2.
        // Each setter fires its own property change.
        block.setStartIndex(startIndexModel.getNumber().intValue() - 1);
        // LoadType.class.cast checks at run time the Object that getSelectedItem returns. Every
        // model holds only LoadType values, so any non-null selection passes.
        block.setLoadType0(LoadType.class.cast(loadType0ComboBox.getSelectedItem()));
        block.setLoadType1(LoadType.class.cast(loadType1ComboBox.getSelectedItem()));
        block.setLoadType2(LoadType.class.cast(loadType2ComboBox.getSelectedItem()));
        block.setLoadType3(LoadType.class.cast(loadType3ComboBox.getSelectedItem()));
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Disposes without reading any control, so the block keeps its start index, load types and
     * notes.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JComboBox<LoadType> loadType0ComboBox;
    private JComboBox<LoadType> loadType1ComboBox;
    private JComboBox<LoadType> loadType2ComboBox;
    private JComboBox<LoadType> loadType3ComboBox;
    private JButton okButton;
    private JSpinner startIndexSpinner;
    // End of variables declaration
}
