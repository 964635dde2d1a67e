/*
 * Builds a modal dialog, owned by the main frame, with one label and one text field per fader
 * name, plus Notes and Help tabs. The constructor lays out the controls, then fetches the current
 * project's fader-name list and fills field i from entry i. On Ok, each field's text is cut to fit
 * the name length and stored back into that same list with set, but only where it differs. If any
 * entry changed, the project is marked modified. Notes are saved either way, while Cancel and
 * closing only dispose.
 */
package com.melsavia.merger.model.block.faderDesk;

import com.melsavia.merger.Constants;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.HelpPanel;
import com.melsavia.merger.model.block.NotesPanel;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal editor for a FaderDeskBlock. The block has no parameters of its own; the Parameters tab
 * edits the labels of the 12 faders of the web fader desk, which are the current project's fader
 * names. Names and notes are written back only on Ok; Cancel or closing the window changes nothing.
 */
public class EditDialog extends JDialog {
    /**
     * Kept so the Ok handler can tell this panel to store its text.
     */
    private final NotesPanel<FaderDeskBlock> notesPanel;

    /**
     * The current project's fader names, one per text field.
     */
    private final List<String> faderNames;

    /**
     * Passing true makes the dialog modal over the main frame.
     */
    public EditDialog(final FaderDeskBlock block) {
        super(MainFrame.getInstance(), true);

        // Must run first: it creates the tabbed pane and the text fields used below. It also adds
        // the Parameters tab, which puts Parameters ahead of Notes and Help.
        initComponents();
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        Util.prepare(this, "Edit " + block.getType());

        // This is the list object the Ok handler later writes into. It must hold at least as many
        // entries as there are text fields, FADER_NAME_COUNT; a shorter list makes get throw
        // IndexOutOfBoundsException in the loop below.
        faderNames = MainFrame.getInstance().stateManager.getCurrentProject().getFaderNames();
        for (int i = 0; i < faderTextFields.length; i++) {
            faderTextFields[i].setText(faderNames.get(i));
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        // Both arrays have FADER_NAME_COUNT slots, and index i of each belongs to the same fader;
        // the layout and both handlers rely on that pairing.
        faderLabels = new JLabel[Constants.FADER_NAME_COUNT];
        faderTextFields = new JTextField[Constants.FADER_NAME_COUNT];
        for (int i = 0; i < Constants.FADER_NAME_COUNT; i++) {
            faderLabels[i] = new JLabel();
            faderTextFields[i] = new JTextField();
        }

        // Closing through the title bar disposes just as Cancel does, so no name or note is
        // written.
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

        // One row per fader: its label, then its name.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // labelGroup and textFieldGroup are the two horizontal columns, and rowGroup stacks the
        // rows vertically. Each fader's label and field go into a column and also into a row.
        GroupLayout.ParallelGroup labelGroup = jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup textFieldGroup = jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rowGroup = jPanel2Layout.createSequentialGroup()
            .addContainerGap();
        for (int i = 0; i < Constants.FADER_NAME_COUNT; i++) {
            // Labels count from 1, so index 0 shows as "Fader 1:".
            faderLabels[i].setText("Fader " + (i + 1) + ":");
            labelGroup.addComponent(faderLabels[i]);
            textFieldGroup.addComponent(faderTextFields[i], GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE);
            // The container gap already opens the first row, so the related gap goes only between
            // rows. With three faders the order is: container gap, row 1, gap, row 2, gap, row 3.
            if (i > 0) {
                rowGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
            // Baseline alignment keeps each label's text level with the text in its field, and the
            // field keeps its preferred height.
            rowGroup.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(faderLabels[i])
                .addComponent(faderTextFields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // Label column, a fixed 10-pixel gap, then the field column; the fields prefer 150 pixels
        // and may widen.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(labelGroup)
                .addGap(10, 10, 10)
                .addGroup(textFieldGroup)
                .addContainerGap())
        );
        // The closing gap below the last row can grow, so any extra height goes below the rows.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rowGroup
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

        // Sizes the dialog to its preferred layout; with resizing off, the user cannot change it.
        pack();
    }

    /**
     * Handles each field in turn: read it, truncate it, compare it with the list entry, and store
     * it only on a difference. The comparison uses the truncated text, so a field holding the
     * stored name plus characters beyond the limit counts as unchanged. The loop visits every
     * field even after the first change.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        boolean changed = false;
        for (int i = 0; i < faderTextFields.length; i++) {
            String name = faderTextFields[i].getText();
            // The merger keeps each name as a C string of FADER_NAME_LENGTH bytes, so at most 15
            // characters fit before the terminating NUL.
            if (name.length() > Constants.FADER_NAME_LENGTH - 1) {
                // Keeps the first FADER_NAME_LENGTH - 1 characters. A name exactly
                // FADER_NAME_LENGTH characters long loses only its last character, and a shorter
                // name is kept whole.
                name = name.substring(0, Constants.FADER_NAME_LENGTH - 1);
            }
            // Only differing entries are set, so pressing Ok without edits leaves both the list
            // and the modified flag untouched.
            if (!name.equals(faderNames.get(i))) {
                faderNames.set(i, name);
                changed = true;
            }
        }
        // Changing the list fires no event, so the project is marked modified here.
        if (changed) {
            MainFrame.getInstance().stateManager.setModified();
        }
        // Notes are saved only on Ok, after the names.
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Disposes without reading the fields, so typed names are dropped and the list keeps its
     * entries.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JLabel[] faderLabels;
    private JTextField[] faderTextFields;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    private JButton okButton;
    // End of variables declaration
}
