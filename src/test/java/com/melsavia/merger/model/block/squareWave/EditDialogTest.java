package com.melsavia.merger.model.block.squareWave;

import static org.junit.Assert.assertEquals;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Test;

/**
 * The Square Wave dialog through Ok: its long period and its duty cycle shown in % but kept as a
 * fraction.
 */
public class EditDialogTest {
    private SquareWaveBlock block;
    //--------------------------------------------------------------------------
    @Before
    public void setUp() throws Exception {
        MainFrame frame = Gui.frame();
        Gui.run(() -> frame.stateManager.setNew(new MergerProjectFactoryImpl().create()));
        block = Gui.call(() -> new SquareWaveBlockFactory().create());
    }
    //--------------------------------------------------------------------------
    /** Opens the dialog as a double-click does, lets change act on its spinners, and presses Ok. */
    private void ok(Consumer<List<JSpinner>> change) throws Exception {
        Gui.later(block::edit);
        JDialog dialog = Gui.dialog("Edit Square Wave");
        Gui.run(() -> change.accept(Gui.all(dialog, JSpinner.class)));
        Gui.click(dialog, "Ok");
        Gui.waitFor(() -> !dialog.isShowing());
    }
    //--------------------------------------------------------------------------
    /**
     * Guards the conversions: the period shows as a Long and the duty cycle in %, and Ok writes
     * the period, the percentage back as a fraction, and the high and low values.
     */
    @Test
    public void okWritesPeriodDutyCycleAndValues() throws Exception {
        ok(s -> {
            assertEquals(Long.valueOf(2000), s.get(0).getValue());
            assertEquals(50.0, s.get(1).getValue());
            s.get(0).setValue(3500L);
            s.get(1).setValue(25.0);
            s.get(2).setValue(200);
            s.get(3).setValue(10);
        });
        assertEquals(3500, block.getPeriodMillis());
        assertEquals(0.25, block.getDutyCycle(), 0);
        assertEquals(200, block.getHighValue());
        assertEquals(10, block.getLowValue());
    }
    //--------------------------------------------------------------------------
    /**
     * Guards an untouched duty cycle read from the merger: Ok must upload the same high frames
     * (22 of 132 came back as 21 through % and back).
     */
    @Test
    public void okKeepsAnUntouchedDutyCycleExact() throws Exception {
        Gui.run(() -> block.mergerSetParams(Arrays.asList(132, 22, 255, 0)));
        ok(s -> { });
        assertEquals(Arrays.asList(132, 22, 255, 0), block.mergerGetParams());
    }
    //--------------------------------------------------------------------------
}
