/*
 * Modal dialog that edits a MergeBlock's four index ranges and their names, plus the block's
 * notes. The block stores each range as a zero-based start and an exclusive stop. The dialog shows
 * it as an inclusive one-based pair, so stored start 0 and stop 4 appear as [1 .. 4]. The
 * constructor builds the components, loads the block's values into the spinners, and only then
 * attaches the spinner listeners. Each pair of start/stop handlers keeps start no greater than
 * stop by moving the partner spinner. The checkboxes switch ranges 1 to 3 on and off, Ok writes
 * everything back to the block, and Cancel or closing the window leaves the block untouched.
 */
package com.melsavia.merger.model.block.merge;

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
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditDialog extends JDialog {
    
    /**
     * Block being edited; it is changed only in okButtonActionPerformed, never while the user is
     * spinning or typing.
     */
    private final MergeBlock block;
    
    /**
     * Number models taken from the spinners once in the constructor, so the handlers can read
     * values with getNumber() without casting each time.
     */
    private final SpinnerNumberModel start0Model;
    private final SpinnerNumberModel stop0Model;
    private final SpinnerNumberModel start1Model;
    private final SpinnerNumberModel stop1Model;
    private final SpinnerNumberModel start2Model;
    private final SpinnerNumberModel stop2Model;
    private final SpinnerNumberModel start3Model;
    private final SpinnerNumberModel stop3Model;

    /**
     * Notes tab for the same block; its text is saved only when Ok is pressed.
     */
    private final NotesPanel<MergeBlock> notesPanel;
    
    /**
     * Each spinner listener is kept in a field so that exactly this instance can be removed and
     * re-added while a handler adjusts the partner spinner.
     */
    private final ChangeListener start0Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            start0Spinned();
        }
    };
    
    private final ChangeListener stop0Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            stop0Spinned();
        }
    };

    private final ChangeListener start1Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            start1Spinned();
        }
    };

    private final ChangeListener stop1Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            stop1Spinned();
        }
    };

    private final ChangeListener start2Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            start2Spinned();
        }
    };

    private final ChangeListener stop2Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            stop2Spinned();
        }
    };

    private final ChangeListener start3Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            start3Spinned();
        }
    };

    private final ChangeListener stop3Listener = new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            stop3Spinned();
        }
    };
    
    /**
     * Expects the block's stored ranges to be zero-based starts with exclusive stops; the display
     * adds one to each start.
     */
    protected EditDialog(MergeBlock block) {
        
        // Owned by the main frame and modal (true), so the frame is blocked until this dialog is
        // disposed.
        super(MainFrame.getInstance(), true);

        this.block = block;
        
        // Must run first: it creates tabbedPane and all spinners, which the lines below
        // dereference.
        initComponents();

        // Appended after the "Parameters" tab that initComponents adds, so Parameters stays the
        // first tab.
        tabbedPane.addTab("Notes", notesPanel = new NotesPanel<>(block));
        tabbedPane.addTab("Help", new HelpPanel(block.getHelp()));

        Util.prepare(this, "Edit " + block.getType());
        
        // Range 0 has no checkbox and no validity test, so it is always loaded and always saved.
        int startIndex0 = block.getStartIndex0();
        int stopIndex0 = block.getStopIndex0();
        
        // Each value is set before its listener is attached. Loading start as 5 while stop still
        // holds its initial 1 would otherwise trigger the clamp and overwrite stop.
        start0Model = SpinnerNumberModel.class.cast(start0Spinner.getModel());
        // Zero-based start becomes one-based for display: stored 0 shows as 1.
        start0Model.setValue(startIndex0 + 1);
        start0Spinner.addChangeListener(start0Listener);
        
        stop0Model = SpinnerNumberModel.class.cast(stop0Spinner.getModel());
        // Stop is shown unchanged because an exclusive zero-based stop equals the inclusive
        // one-based last position: stored [2, 5) shows as [3 .. 5].
        stop0Model.setValue(stopIndex0);
        stop0Spinner.addChangeListener(stop0Listener);

        int startIndex1 = block.getStartIndex1();
        int stopIndex1 = block.getStopIndex1();

        // A range counts as present only if it is non-empty. Ok stores a disabled range as 0/0,
        // and since 0 < 0 is false it reloads as unchecked.
        boolean range1Valid = startIndex1 < stopIndex1;
        
        start1Model = SpinnerNumberModel.class.cast(start1Spinner.getModel());
        // An absent range shows the placeholder 1..1, the same value the checkbox handler resets
        // to on untick.
        start1Model.setValue(range1Valid ? startIndex1 + 1 : 1);
        start1Spinner.addChangeListener(start1Listener);
        
        stop1Model = SpinnerNumberModel.class.cast(stop1Spinner.getModel());
        stop1Model.setValue(range1Valid ? stopIndex1 : 1);
        stop1Spinner.addChangeListener(stop1Listener);
        
        // Selecting fires range1CheckBoxStateChanged, which enables the field and spinners.
        // Leaving the box unselected keeps the disabled state set in initComponents.
        range1CheckBox.setSelected(range1Valid);
        
        int startIndex2 = block.getStartIndex2();
        int stopIndex2 = block.getStopIndex2();

        boolean range2Valid = startIndex2 < stopIndex2;
        
        start2Model = SpinnerNumberModel.class.cast(start2Spinner.getModel());
        start2Model.setValue(range2Valid ? startIndex2 + 1 : 1);
        start2Spinner.addChangeListener(start2Listener);
        
        stop2Model = SpinnerNumberModel.class.cast(stop2Spinner.getModel());
        stop2Model.setValue(range2Valid ? stopIndex2 : 1);
        stop2Spinner.addChangeListener(stop2Listener);
        
        range2CheckBox.setSelected(range2Valid);
        
        int startIndex3 = block.getStartIndex3();
        int stopIndex3 = block.getStopIndex3();

        boolean range3Valid = startIndex3 < stopIndex3;
        
        start3Model = SpinnerNumberModel.class.cast(start3Spinner.getModel());
        start3Model.setValue(range3Valid ? startIndex3 + 1 : 1);
        start3Spinner.addChangeListener(start3Listener);
        
        stop3Model = SpinnerNumberModel.class.cast(stop3Spinner.getModel());
        stop3Model.setValue(range3Valid ? stopIndex3 : 1);
        stop3Spinner.addChangeListener(stop3Listener);
        
        range3CheckBox.setSelected(range3Valid);
        
        // These overwrite the "Range 1".."Range 4" placeholder texts from initComponents, even for
        // ranges that are switched off.
        range0TextField.setText(block.getRange0Name());
        range1TextField.setText(block.getRange1Name());
        range2TextField.setText(block.getRange2Name());
        range3TextField.setText(block.getRange3Name());
    }

    /**
     * Runs when the user changes the start spinner; if start has moved past stop, stop is raised
     * to match.
     */
    private void start0Spinned() {

        // Converts back to zero-based so the test below reads as the block's own rule, start <
        // stop.
        int startIndex = start0Model.getNumber().intValue() - 1;
        int stopIndex = stop0Model.getNumber().intValue();

        // Equal displayed values are allowed: [5 .. 5] gives start 4 and stop 5, a one-element
        // range. With start 6 and stop 5 shown, start becomes 5 and 5 >= 5 holds, so stop is
        // raised.
        if (startIndex >= stopIndex) {
            // Detaching the stop listener keeps this adjustment from running stop0Spinned in turn
            // while the models are mid-update.
            stop0Spinner.removeChangeListener(stop0Listener);
            // startIndex + 1 is the displayed start, so stop becomes equal to it: start 6 and stop
            // 5 shown become [6 .. 6].
            stop0Spinner.setValue(startIndex + 1);
            stop0Spinner.addChangeListener(stop0Listener);
        }
    }
    
    /**
     * Mirror of start0Spinned: when stop is lowered below start, start is pulled down instead of
     * stop being pushed back.
     */
    private void stop0Spinned() {

        int startIndex = start0Model.getNumber().intValue() - 1;
        int stopIndex = stop0Model.getNumber().intValue();

        // Displayed start 5 and stop 3 give startIndex 4 >= 3, so the branch runs.
        if (startIndex >= stopIndex) {
            start0Spinner.removeChangeListener(start0Listener);
            // stopIndex is also the displayed stop, so [5 .. 3] becomes [3 .. 3].
            start0Spinner.setValue(stopIndex);
            start0Spinner.addChangeListener(start0Listener);
        }
    }

    /**
     * Same clamp as start0Spinned for range 1. It also fires when the range 1 checkbox handler
     * resets the spinner to 1, which never raises stop.
     */
    private void start1Spinned() {

        int startIndex = start1Model.getNumber().intValue() - 1;
        int stopIndex = stop1Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            stop1Spinner.removeChangeListener(stop1Listener);
            stop1Spinner.setValue(startIndex + 1);
            stop1Spinner.addChangeListener(stop1Listener);
        }
    }

    /**
     * Same clamp as stop0Spinned for range 1.
     */
    private void stop1Spinned() {

        int startIndex = start1Model.getNumber().intValue() - 1;
        int stopIndex = stop1Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            start1Spinner.removeChangeListener(start1Listener);
            start1Spinner.setValue(stopIndex);
            start1Spinner.addChangeListener(start1Listener);
        }
    }

    /**
     * Same clamp as start0Spinned for range 2.
     */
    private void start2Spinned() {

        int startIndex = start2Model.getNumber().intValue() - 1;
        int stopIndex = stop2Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            stop2Spinner.removeChangeListener(stop2Listener);
            stop2Spinner.setValue(startIndex + 1);
            stop2Spinner.addChangeListener(stop2Listener);
        }
    }

    /**
     * Same clamp as stop0Spinned for range 2.
     */
    private void stop2Spinned() {

        int startIndex = start2Model.getNumber().intValue() - 1;
        int stopIndex = stop2Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            start2Spinner.removeChangeListener(start2Listener);
            start2Spinner.setValue(stopIndex);
            start2Spinner.addChangeListener(start2Listener);
        }
    }

    /**
     * Same clamp as start0Spinned for range 3.
     */
    private void start3Spinned() {

        int startIndex = start3Model.getNumber().intValue() - 1;
        int stopIndex = stop3Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            stop3Spinner.removeChangeListener(stop3Listener);
            stop3Spinner.setValue(startIndex + 1);
            stop3Spinner.addChangeListener(stop3Listener);
        }
    }

    /**
     * Same clamp as stop0Spinned for range 3.
     */
    private void stop3Spinned() {

        int startIndex = start3Model.getNumber().intValue() - 1;
        int stopIndex = stop3Model.getNumber().intValue();

        if (startIndex >= stopIndex) {
            start3Spinner.removeChangeListener(start3Listener);
            start3Spinner.setValue(stopIndex);
            start3Spinner.addChangeListener(start3Listener);
        }
    }

    /**
     * Creates every component, wires the button and checkbox listeners, and lays out the
     * Parameters tab and the button bar with GroupLayout. The constructor then loads the block's
     * values into what is built here.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        tabbedPane = new JTabbedPane();
        jPanel2 = new JPanel();
        range1CheckBox = new JCheckBox();
        range2CheckBox = new JCheckBox();
        range3CheckBox = new JCheckBox();
        jLabel2 = new JLabel();
        start0Spinner = new JSpinner();
        jLabel3 = new JLabel();
        stop0Spinner = new JSpinner();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        start1Spinner = new JSpinner();
        jLabel7 = new JLabel();
        stop1Spinner = new JSpinner();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        start2Spinner = new JSpinner();
        jLabel10 = new JLabel();
        stop2Spinner = new JSpinner();
        jLabel11 = new JLabel();
        jLabel13 = new JLabel();
        start3Spinner = new JSpinner();
        jLabel14 = new JLabel();
        stop3Spinner = new JSpinner();
        jLabel15 = new JLabel();
        range0TextField = new JTextField();
        range1TextField = new JTextField();
        range2TextField = new JTextField();
        range3TextField = new JTextField();

        // Closing through the window frame disposes the dialog like Cancel, so nothing is written
        // to the block.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // One-pixel line along the top edge only, separating the button bar from the tabs.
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
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(cancelButton)
                    .addContainerGap())
        );
        // Gives Ok and Cancel the same width whatever their label lengths.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(okButton))
                    .addContainerGap())
        );

        // Checkbox ChangeListeners fire on every button-model change, including rollover and
        // press, not just selection. The handlers therefore only reset and enable, which is
        // harmless to repeat.
        range1CheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                range1CheckBoxStateChanged(evt);
            }
        });

        range2CheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                range2CheckBoxStateChanged(evt);
            }
        });

        range3CheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                range3CheckBoxStateChanged(evt);
            }
        });

        jLabel2.setText("[");

        // Every spinner allows 1 to 512 in steps of 1, so the highest stored stop is 512 and the
        // highest stored start is 511.
        start0Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));

        jLabel3.setText("..");

        stop0Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));

        jLabel4.setText("]");

        jLabel6.setText("[");

        start1Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        // Ranges 1 to 3 start disabled and are enabled only through their checkboxes.
        start1Spinner.setEnabled(false);

        jLabel7.setText("..");

        stop1Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        stop1Spinner.setEnabled(false);

        jLabel8.setText("]");

        jLabel9.setText("[");

        start2Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        start2Spinner.setEnabled(false);

        jLabel10.setText("..");

        stop2Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        stop2Spinner.setEnabled(false);

        jLabel11.setText("]");

        jLabel13.setText("[");

        start3Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        start3Spinner.setEnabled(false);

        jLabel14.setText("..");

        stop3Spinner.setModel(new SpinnerNumberModel(1, 1, 512, 1));
        stop3Spinner.setEnabled(false);

        jLabel15.setText("]");

        // Placeholder names numbered from 1 although the fields are indexed from 0; the
        // constructor replaces them with the block's names.
        range0TextField.setText("Range 1");

        range1TextField.setText("Range 2");
        range1TextField.setEnabled(false);

        range2TextField.setText("Range 3");
        range2TextField.setEnabled(false);

        range3TextField.setText("Range 4");
        range3TextField.setEnabled(false);

        // Parameters tab: a left column holds the checkboxes and name fields, and a right column
        // holds four "[ start .. stop ]" rows whose spinners are fixed at 75 pixels wide.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(range2CheckBox)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(range2TextField, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(range3CheckBox)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(range3TextField))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(range1CheckBox)
                            .addGap(6, 6, 6)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(range0TextField)
                                .addComponent(range1TextField))))
                    .addGap(17, 17, 17)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(start0Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(stop0Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel4))
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(start1Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel7)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(stop1Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel8))
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel9)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(start2Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel10)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(stop2Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel11))
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel13)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(start3Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel14)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(stop3Spinner, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel15)))
                    .addContainerGap())
        );
        // Rows are baseline-aligned so each name field lines up with its spinners. The trailing
        // container gap takes any extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(stop0Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(start0Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(range0TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(11, 11, 11)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(range1CheckBox)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(stop1Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)
                            .addComponent(start1Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6)
                            .addComponent(range1TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(range2CheckBox)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel11)
                            .addComponent(stop2Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10)
                            .addComponent(start2Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                        .addComponent(range2TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(range3CheckBox)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel15)
                            .addComponent(stop3Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel14)
                            .addComponent(start3Spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13))
                        .addComponent(range3TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added here so it is the first tab, ahead of Notes and Help, which the constructor adds.
        tabbedPane.addTab("Parameters", jPanel2);

        // Tabs fill the content pane above the button bar. The bar keeps its preferred height and
        // stretches only horizontally.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(tabbedPane)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(tabbedPane)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog for the Parameters tab alone, since the other tabs are added after this
        // method returns.
        pack();
    }

    /**
     * Copies every spinner, checkbox and text field back into the block, saves the notes, then
     * closes the dialog.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        // Subtracting 1 restores the zero-based start; shown [3 .. 5] is stored as start 2, stop
        // 5.
        int startIndex0 =  start0Model.getNumber().intValue() - 1;
        int stopIndex0 = stop0Model.getNumber().intValue();
        
        block.setStartIndex0(startIndex0);
        block.setStopIndex0(stopIndex0);

        // An unticked range is written as 0/0 whatever its spinners show, marking it empty for the
        // constructor's start < stop test.
        boolean range1Enabled = range1CheckBox.isSelected();
        
        int startIndex1 = range1Enabled
            ? start1Model.getNumber().intValue() - 1 
            : 0;
            
        int stopIndex1 = range1Enabled
            ? stop1Model.getNumber().intValue()
            : 0;
        
        // Start and stop are always set as a pair, so a half-updated range is never left in the
        // block by this method.
        block.setStartIndex1(startIndex1);
        block.setStopIndex1(stopIndex1);

        boolean range2Enabled = range2CheckBox.isSelected();
        
        int startIndex2 = range2Enabled
            ? start2Model.getNumber().intValue() - 1 
            : 0;
            
        int stopIndex2 = range2Enabled
            ? stop2Model.getNumber().intValue()
            : 0;
        
        block.setStartIndex2(startIndex2);
        block.setStopIndex2(stopIndex2);

        boolean range3Enabled = range3CheckBox.isSelected();
        
        int startIndex3 = range3Enabled
            ? start3Model.getNumber().intValue() - 1 
            : 0;
            
        int stopIndex3 = range3Enabled
            ? stop3Model.getNumber().intValue()
            : 0;
        
        block.setStartIndex3(startIndex3);
        block.setStopIndex3(stopIndex3);
        
        // Names are saved for all four ranges, including disabled ones, because the text fields
        // keep their text when disabled.
        block.setRange0Name(range0TextField.getText());
        block.setRange1Name(range1TextField.getText());
        block.setRange2Name(range2TextField.getText());
        block.setRange3Name(range3TextField.getText());
        
        // Saved just before dispose so notes typed in the Notes tab are kept only when Ok is
        // pressed.
        notesPanel.saveNotes();
        
        dispose();
    }

    /**
     * Discards all edits; the block was never touched while the dialog was open.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        
        dispose();
    }

    /**
     * Enables or disables range 3's name field and spinners to match its checkbox, and resets both
     * spinners to 1 when it is unticked.
     */
    private void range3CheckBoxStateChanged(ChangeEvent evt) {

        boolean range3Enabled = range3CheckBox.isSelected();

        // Setting start before stop fires the spin handlers in an order that never needs a clamp,
        // so the range always ends as 1..1, matching the constructor's placeholder.
        if (!range3Enabled) {
            start3Spinner.setValue(1);
            stop3Spinner.setValue(1);
        }

        // The name field is disabled together with the spinners but keeps its text, which Ok still
        // saves.
        range3TextField.setEnabled(range3Enabled);
        start3Spinner.setEnabled(range3Enabled);
        stop3Spinner.setEnabled(range3Enabled);
    }

    /**
     * Same as range3CheckBoxStateChanged for range 2.
     */
    private void range2CheckBoxStateChanged(ChangeEvent evt) {
        
        boolean range2Enabled = range2CheckBox.isSelected();

        if (!range2Enabled) {
            start2Spinner.setValue(1);
            stop2Spinner.setValue(1);
        }

        range2TextField.setEnabled(range2Enabled);
        start2Spinner.setEnabled(range2Enabled);
        stop2Spinner.setEnabled(range2Enabled);
    }

    /**
     * Same as range3CheckBoxStateChanged for range 1.
     */
    private void range1CheckBoxStateChanged(ChangeEvent evt) {

        boolean range1Enabled = range1CheckBox.isSelected();

        if (!range1Enabled) {
            start1Spinner.setValue(1);
            stop1Spinner.setValue(1);
        }

        range1TextField.setEnabled(range1Enabled);
        start1Spinner.setEnabled(range1Enabled);
        stop1Spinner.setEnabled(range1Enabled);
    }        

    private JButton cancelButton;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    /**
     * Range 0's name field is the only one created enabled, because range 0 has no checkbox.
     */
    private JTextField range0TextField;
    /**
     * Selection decides whether Ok stores range 1's spinner values or 0/0.
     */
    private JCheckBox range1CheckBox;
    private JTextField range1TextField;
    private JCheckBox range2CheckBox;
    private JTextField range2TextField;
    private JCheckBox range3CheckBox;
    private JTextField range3TextField;
    private JSpinner start0Spinner;
    private JSpinner start1Spinner;
    private JSpinner start2Spinner;
    private JSpinner start3Spinner;
    private JSpinner stop0Spinner;
    private JSpinner stop1Spinner;
    private JSpinner stop2Spinner;
    private JSpinner stop3Spinner;
    private JTabbedPane tabbedPane;
}
