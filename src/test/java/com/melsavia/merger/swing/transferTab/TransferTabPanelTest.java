/*
 * Drives the Transfer tab of the MainFrame that StandIn.reset returns. It finds widgets by type,
 * and buttons by tool tip, and reads or changes them only inside Gui.run and Gui.call. Each test
 * types or selects an address, clicks through Gui.later, answers any dialog, then checks the list,
 * the field, the button states and frame.netClient. Merger processes are opened with StandIn.start
 * in try-with-resources, so they close even when an assertion fails. The 90-second rule also ends
 * any wait that never succeeds.
 */
package com.melsavia.merger.swing.transferTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.StandIn;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The Transfer tab's jobs against the merger stand-in: discovery, connect and disconnect, browse.
 */
public class TransferTabPanelTest {
    //--------------------------------------------------------------------------
    @Rule
    public final Timeout timeout = Timeout.seconds(90);
    //--------------------------------------------------------------------------
    private MainFrame frame;
    /**
     * The first TransferTabPanel in the frame; field() and button() search only inside it, so a
     * tab elsewhere in the frame cannot match.
     */
    private TransferTabPanel panel;
    //--------------------------------------------------------------------------
    @Before
    public void setUp() throws Exception {
        frame = StandIn.reset();
        // Found through Gui.call, as is every other read of the Swing components in this class.
        panel = Gui.call(() -> Gui.all(frame, TransferTabPanel.class).get(0));
        // Cleared before each test so the address checks start from an empty field, not from an
        // address typed earlier.
        Gui.run(() -> field().setText(""));
    }
    //--------------------------------------------------------------------------
    private JTextField field() {
        // The address field is taken to be the panel's first JTextField, so a text field added
        // ahead of it would change what every test types into. It makes no Gui call of its own, so
        // callers invoke it inside Gui.run or Gui.call.
        return Gui.all(panel, JTextField.class).get(0);
    }
    //--------------------------------------------------------------------------
    private JButton button(String toolTip) throws Exception {
        // Connect and Disconnect are the same button found under its current tip.
        // findFirst().get() throws NoSuchElementException when no button carries that tip, which
        // fails the test.
        return Gui.call(() -> Gui.all(panel, JButton.class).stream()
            .filter(b -> toolTip.equals(b.getToolTipText())).findFirst().get());
    }
    //--------------------------------------------------------------------------
    private boolean enabled(String toolTip) throws Exception {
        // The lookup happens on each call, so a tip that changed since the last call is found
        // anew.
        JButton button = button(toolTip);
        return Gui.call(button::isEnabled);
    }
    //--------------------------------------------------------------------------
    /**
     * Job 17: a merger answering the broadcast on the test link is listed, selecting it fills the
     * address, and its entry goes once it stops answering.
     */
    @Test
    public void discoveryListsAndSelectingFillsTheAddress() throws Exception {
        // Gui.all hands back a raw JList, so it is cast unchecked to a list of MergerInfo.
        @SuppressWarnings("unchecked")
        JList<MergerInfo> list = Gui.call(() -> Gui.all(panel, JList.class).get(0));
        try (StandIn standIn = StandIn.start("--bind=10.77.0.1", "--name=Stage Left")) {
            // Discovery answers arrive in their own time, so the test waits for exactly one entry
            // instead of asserting at once.
            Gui.waitFor(() -> list.getModel().getSize() == 1);
            assertEquals("Stage Left (10.77.0.1)", Gui.call(() -> list.getModel().getElementAt(0).toString()));
            // Selecting the entry must copy only its address into the field, without the name or
            // the parentheses.
            Gui.run(() -> list.setSelectedIndex(0));
            assertEquals("10.77.0.1", Gui.call(() -> field().getText()));
            assertTrue(enabled("Connect"));
        }
        // The entry must disappear once the try block has closed the StandIn; the wait is bounded
        // only by the timeout rule.
        Gui.waitFor(() -> list.getModel().getSize() == 0);
    }
    //--------------------------------------------------------------------------
    /**
     * Jobs 18 and 19: Connect (and Browse) are offered for a typed address; Connect reads the
     * firmware and hardware versions and, for an older firmware, offers the update; the same button
     * then disconnects.
     */
    @Test
    public void connectReadsVersionsOffersUpdateAndDisconnects() throws Exception {
        // Firmware 1.17 is older than the editor's version, which is what brings the update
        // question below.
        try (StandIn standIn = StandIn.start("--firmware=1.17")) {
            // The spaces around the address check that Connect trims what is typed; the connection
            // below still reaches 127.0.0.1.
            Gui.run(() -> field().setText(" 127.0.0.1 "));
            // Browse… is enabled before connecting and is checked again once connected, when it
            // must be disabled.
            assertTrue(enabled("Browse…"));
            // Gui.later starts the click without waiting for it, so the test can go on to find the
            // update dialog and answer it.
            Gui.later(button("Connect")::doClick);
            javax.swing.JDialog offer = Gui.dialog("Update firmware?");
            // Answering No declines the update but must leave the connection made.
            Gui.click(offer, "No");
            // The dialog has to be gone before the connection state is checked.
            Gui.waitFor(() -> !offer.isShowing());
            assertTrue(Gui.call(frame.netClient::isConnected));
            // The firmware version read must be the one the merger was started with, and the
            // hardware version must be 3.
            assertEquals("1.17", Gui.call(() -> frame.netClient.getFirmwareVersion().get().toString()));
            assertEquals(3, (int) Gui.call(() -> frame.netClient.getHardwareVersion().getAsInt()));
            assertFalse(enabled("Browse…"));
            // The button that connected now carries the tip Disconnect and is clicked the same
            // way.
            Gui.later(button("Disconnect")::doClick);
            // Waiting for the "disconnected" line gives the click, which was started through
            // Gui.later, time to take effect before isConnected is checked.
            standIn.waitForLine("disconnected");
            assertFalse(Gui.call(frame.netClient::isConnected));
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 18, its error: connecting where nothing answers tells why and stays disconnected.
     */
    @Test
    public void connectWhereNothingAnswersGivesItsMessage() throws Exception {
        Gui.run(() -> field().setText("127.0.0.2"));
        Gui.later(button("Connect")::doClick);
        // The expected text is the refusal's reason alone, with nothing added around it.
        assertEquals("Connection refused", StandIn.message("Connecting"));
        // A failed attempt must leave netClient disconnected.
        assertFalse(Gui.call(frame.netClient::isConnected));
    }
    //--------------------------------------------------------------------------
}
