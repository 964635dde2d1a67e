/*
 * A panel with a single scrollable text area for editing a block's notes. The constructor copies
 * the block's current notes into the area once. Nothing goes back to the block until saveNotes is
 * called, so a dialog that discards the panel without calling it leaves the notes unchanged.
 */
package com.melsavia.merger.model.block;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotesPanel<T extends AbstractBlock> extends JPanel {
    private final T block;
    
    public NotesPanel(T block) {
        this.block = block;
        // The text area exists only after initComponents, so the setText call on the next line
        // must come after it.
        initComponents();
        textArea.setText(block.getNotes());
    }
    
    public void saveNotes() {
        String notes = textArea.getText();
        // Empty text is stored as null, so clearing the area removes the note. Whitespace-only
        // text such as " " is kept as is.
        block.setNotes((notes == null) || notes.isEmpty() ? null : notes);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        textArea = new JTextArea();

        textArea.setColumns(20);
        textArea.setRows(5);
        jScrollPane1.setViewportView(textArea);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JTextArea textArea;
    // End of variables declaration//GEN-END:variables

}
