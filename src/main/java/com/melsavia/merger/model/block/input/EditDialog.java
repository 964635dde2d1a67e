/*
 * Builds a modal dialog, owned by the main frame, whose only tabs are Notes and Help for one input
 * block. The notes are the only value it can change. The Ok handler has the notes panel save them
 * before disposing, while Cancel and the close box dispose without saving.
 */
package com.melsavia.merger.model.block.input;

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
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal editor for an InputBlock (Input 1, 2 or 3). The block has no parameters, so there are only
 * the Notes and Help tabs. The notes are written back only on Ok; Cancel or closing the window
 * leaves the block unchanged.
 */
public class EditDialog extends JDialog {
    /**
     * Kept so the Ok handler can tell this panel to store its text. No reference to the block
     * itself is kept, because nothing else on it is written back.
     */
    private final NotesPanel<InputBlock> notesPanel;

    /**
     * Passing true makes the dialog modal over the main frame.
     */
    public EditDialog(final InputBlock block) {
        super(MainFrame.getInstance(), true);

        // Must run first: it creates the tabbed pane used below.
        initComponents();
        // initComponents adds no tab of its own, so Notes is the first tab and Help the second.
        jTabbedPane1.addTab("Notes", notesPanel = new NotesPanel<>(block));
        jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));

        // Called once both tabs exist, with "Edit " joined to the block's type.
        Util.prepare(this, "Edit " + block.getType());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        jTabbedPane1 = new JTabbedPane();

        // Closing through the title bar disposes just as Cancel does, so the notes are not saved.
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
     * Saves the notes, then disposes; nothing else on the block is touched.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        notesPanel.saveNotes();
        dispose();
    }

    /**
     * Disposes without asking the notes panel to save, so typed notes are discarded.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JPanel jPanel1;
    private JTabbedPane jTabbedPane1;
    private JButton okButton;
    // End of variables declaration
}
