/*
 * Checks that switch names typed into the Switch Panel dialog reach the saved project file. A
 * fresh project is made current, the block's dialog is filled through its 8 text fields and closed
 * with Ok, and the project is then saved to a temporary file and loaded back for comparison. The
 * expected names are kept in their own list, so the last field can be given a longer text than the
 * list expects to keep.
 */
package com.melsavia.merger.model.block.switchPanel;

import static org.junit.Assert.assertEquals;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.util.app.StateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Switch Panel dialog edits the current project's switch names.
 */
public class EditDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    //--------------------------------------------------------------------------
    /**
     * Guards the names' way to the file: Ok writes the 8 names, cut to the 16 characters the help
     * states, into the project, marks it modified, and the saved project loads them back.
     */
    @Test
    public void okNamesReachTheSavedProject() throws Exception {
        MainFrame frame = Gui.frame();
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
        SwitchPanelBlock block = Gui.call(() -> new SwitchPanelBlockFactory().create());
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            names.add("Switch name " + i);
        }
        // The expected 8th name is exactly 16 characters long; the field is then typed "Exactly
        // sixteen! and more", of which only these 16 should survive.
        names.set(7, "Exactly sixteen!");

        Gui.later(block::edit);
        JDialog dialog = Gui.dialog("Edit Switch Panel");
        Gui.run(() -> {
            List<JTextField> fields = Gui.all(dialog, JTextField.class);
            assertEquals(8, fields.size());
            for (int i = 0; i < 8; i++) {
                fields.get(i).setText(names.get(i));
            }
            fields.get(7).setText("Exactly sixteen! and more");
        });
        Gui.click(dialog, "Ok");
        Gui.waitFor(() -> !dialog.isShowing());

        // setNew leaves the project NEW, so Ok must move it to NEW_MODIFIED.
        assertEquals(StateManager.State.NEW_MODIFIED, frame.stateManager.getCurrentState());
        File file = folder.newFile("switches.merger");
        // Loading the file back compares the names as they were written, cut to 16, not just as
        // the in-memory project holds them.
        frame.persistor.save(frame.stateManager.getCurrentProject(), file);
        assertEquals(names, frame.persistor.load(file).getSwitchNames());
    }
    //--------------------------------------------------------------------------
}
