/*
 * Runs the Mehregan block's edit against a StandIn merger on loopback. After connecting, edit asks
 * for credentials; the test answers them and waits for the StandIn's log line saying live mode was
 * set. Only then does it expect the edit dialog, which it cancels.
 */
package com.melsavia.merger.model.block.mehregan;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The Mehregan block's edit while connected to the merger stand-in.
 */
public class MehreganBlockTest {
    //--------------------------------------------------------------------------
    @Rule
    public final Timeout timeout = Timeout.seconds(90);
    //--------------------------------------------------------------------------
    private MainFrame frame;
    //--------------------------------------------------------------------------
    @Before
    public void setUp() throws Exception {
        frame = StandIn.reset();
    }
    //--------------------------------------------------------------------------
    /**
     * Job 27: connected, editing asks for credentials, sets the Mehregan's live mode with them and
     * then opens the block's dialog.
     */
    @Test
    public void editWhileConnectedSetsLiveModeThenOpensTheDialog() throws Exception {
        // Try-with-resources stops the StandIn even when a wait fails, and the 90-second rule ends
        // a test whose wait never returns.
        try (StandIn standIn = StandIn.start()) {
            StandIn.connect("127.0.0.1");
            MehreganBlock block = new MehreganBlockFactory().create();
            Gui.later(block::edit);
            // These credentials are answered before the log wait, because the live-mode request
            // carries them.
            StandIn.logIn("Dmx streaming: credentials required", "user", "user");
            standIn.waitForLine("5 forward SET_LIVE_MODE (user): live mode on");
            Gui.click(Gui.dialog("Edit Mehregan"), "Cancel");
            StandIn.idle();
        }
    }
    //--------------------------------------------------------------------------
}
