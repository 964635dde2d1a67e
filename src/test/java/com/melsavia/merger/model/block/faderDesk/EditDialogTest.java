/*
 * Checks that fader names typed into the Fader Desk dialog reach the saved project file. A fresh
 * project is made current, the block's dialog is filled through its 12 text fields and closed with
 * Ok, and the project is then saved to a temporary file and loaded back for comparison. The
 * expected names are kept in their own list, so the last field can be given a longer text than the
 * list expects to keep.
 */
package com.melsavia.merger.model.block.faderDesk;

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
 * The Fader Desk dialog edits the current project's fader names.
 */
public class EditDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    //--------------------------------------------------------------------------
    /**
     * Guards the names' way to the file: Ok writes the 12 names, cut to the 15 characters the help
     * states, into the project, marks it modified, and the saved project loads them back.
     */
    @Test
    public void okNamesReachTheSavedProject() throws Exception {
        MainFrame frame = Gui.frame();
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
        FaderDeskBlock block = Gui.call(() -> new FaderDeskBlockFactory().create());
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            names.add("Fader name " + i);
        }
        // The expected 12th name is exactly 15 characters long; the field is then typed "Exactly
        // fifteen and more", of which only these 15 should survive.
        names.set(11, "Exactly fifteen");

        Gui.later(block::edit);
        JDialog dialog = Gui.dialog("Edit Fader Desk");
        Gui.run(() -> {
            List<JTextField> fields = Gui.all(dialog, JTextField.class);
            assertEquals(12, fields.size());
            for (int i = 0; i < 12; i++) {
                fields.get(i).setText(names.get(i));
            }
            fields.get(11).setText("Exactly fifteen and more");
        });
        Gui.click(dialog, "Ok");
        Gui.waitFor(() -> !dialog.isShowing());

        // setNew leaves the project NEW, so Ok must move it to NEW_MODIFIED.
        assertEquals(StateManager.State.NEW_MODIFIED, frame.stateManager.getCurrentState());
        File file = folder.newFile("faders.merger");
        // Saving and loading through the frame's persistor checks the names as the file holds
        // them, not just as the in-memory project holds them.
        frame.persistor.save(frame.stateManager.getCurrentProject(), file);
        assertEquals(names, frame.persistor.load(file).getFaderNames());
    }
    //--------------------------------------------------------------------------
}
