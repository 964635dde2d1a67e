/*
 * Drives the Boolean Delay block's edit dialog the way a user would. setUp makes a fresh project
 * current and then creates the block. open starts edit and finds the dialog by its title,
 * changeAll sets every spinner, both combo boxes and the notes area, and close presses a button
 * and waits until the dialog is gone. The tests read the block only after close has waited.
 * Controls are found by type and position, so reordering the dialog's spinners or combo boxes
 * breaks the indexes used here.
 */
package com.melsavia.merger.model.block.booleanDelay;

import static org.junit.Assert.assertEquals;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.compare.CompareType;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;

import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

/**
 * The edit job through a real dialog, opened as a double-click does: the block's edit() on the
 * event dispatch thread.
 */
public class EditDialogTest {
    private BooleanDelayBlock block;
    //--------------------------------------------------------------------------
    @Before
    public void setUp() throws Exception {
        MainFrame frame = Gui.frame();
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
        block = Gui.call(() -> new BooleanDelayBlockFactory().create());
    }
    //--------------------------------------------------------------------------
    private JDialog open() throws Exception {
        // edit is queued with Gui.later rather than run to its end, so this method can go on to
        // look the dialog up by its title while edit is still open.
        Gui.later(block::edit);
        return Gui.dialog("Edit Boolean Delay");
    }
    //--------------------------------------------------------------------------
    /** Every control changed in the dialog. */
    private void changeAll(JDialog dialog) throws Exception {
        Gui.run(() -> {
            List<JSpinner> spinners = Gui.all(dialog, JSpinner.class);
            // The indexes follow the dialog's spinner order: channel shown from 1, compare value,
            // length, high value, low value. The 10 set here becomes compareIndex 9.
            spinners.get(0).setValue(10);
            spinners.get(1).setValue(100);
            // The length spinner holds a Long, as the 2000L shown by default proves, so the new
            // value is passed as 1500L.
            spinners.get(2).setValue(1500L);
            spinners.get(3).setValue(200);
            spinners.get(4).setValue(20);
            Gui.all(dialog, JComboBox.class).get(0).setSelectedItem(CompareType.GREATER);
            Gui.all(dialog, JComboBox.class).get(1).setSelectedItem(TimerType.STOPPABLE_ON_PULSE_TIMER);
            Gui.all(dialog, JTextArea.class).get(0).setText("lamp timer");
        });
    }
    //--------------------------------------------------------------------------
    private void close(JDialog dialog, String button) throws Exception {
        Gui.click(dialog, button);
        Gui.waitFor(() -> !dialog.isShowing());
    }
    //--------------------------------------------------------------------------
    /**
     * Guards Ok: the dialog shows the channel index from 1 and the length as a Long, and Ok writes
     * every control and the notes to the block, the index back from 1, so its summary changes.
     */
    @Test
    public void okWritesEveryControlAndTheSummaryFollows() throws Exception {
        Gui.run(() -> block.setCompareIndex(4));
        JDialog dialog = open();
        List<Object> shown = Gui.call(() -> Gui.all(dialog, JSpinner.class).stream()
            .map(JSpinner::getValue).collect(Collectors.toList()));
        // Index 4 shows as 5; the other defaults are compare value 0, a length of 2000 ms, high
        // 255 and low 0.
        assertEquals(Arrays.asList(5, 0, 2000L, 255, 0), shown);

        changeAll(dialog);
        close(dialog, "Ok");

        // The spinner's 10 minus 1 gives 9; the summary below shows it again as CH10, and shows
        // 1500 ms as 1.5s.
        assertEquals(9, block.getCompareIndex());
        assertEquals(CompareType.GREATER, block.getCompareType());
        assertEquals(100, block.getCompareValue());
        assertEquals(TimerType.STOPPABLE_ON_PULSE_TIMER, block.getTimerType());
        assertEquals(1500, block.getLengthMillis());
        assertEquals(200, block.getHighValue());
        assertEquals(20, block.getLowValue());
        assertEquals("lamp timer", block.getNotes());
        assertEquals("CH10 > 100?\nStoppable On Pulse (1.5s)\nHi: 200 / Lo: 20", block.getSummary());
    }
    //--------------------------------------------------------------------------
    /** Guards Cancel and closing the window: whatever was changed in the dialog, the block stays. */
    @Test
    public void cancelAndClosingChangeNothing() throws Exception {
        // Taken before anything is opened, so both ways of closing are checked against the
        // untouched block.
        String summary = block.getSummary();

        JDialog dialog = open();
        changeAll(dialog);
        close(dialog, "Cancel");
        assertEquals(summary, block.getSummary());
        // The notes start as null, so none of the changed "lamp timer" text may have reached the
        // block.
        assertEquals(null, block.getNotes());

        JDialog closed = open();
        changeAll(closed);
        // A window-closing event is sent instead of a button press, the path a close from the
        // title bar takes.
        Gui.run(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !closed.isShowing());
        assertEquals(summary, block.getSummary());
        assertEquals(null, block.getNotes());
    }
    //--------------------------------------------------------------------------
}
