/*
 * Exercises the Tools menu's merger actions against a StandIn merger started on loopback in each
 * test. Each test picks a menu item, fills the dialog that appears, answers any log-in prompt, and
 * then waits for the line the StandIn logs when the request arrives. Waiting for several lines one
 * after another checks both what was sent and the order of the requests. The 90-second timeout
 * ends a test whose waits never return, and try-with-resources stops the StandIn on every path.
 */
package com.melsavia.merger.swing.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsavia.merger.DstScheme;
import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.StandIn;

import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The Tools menu's merger actions against the merger stand-in on loopback.
 */
public class ToolsActionsTest {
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
     * Job 22: the IP configuration reaches the merger, and the offered reset is sent and ends the
     * connection.
     */
    @Test
    public void configureIpThenReset() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            StandIn.connect("127.0.0.1");
            StandIn.tool("Configure Merger IP…");
            // The two values fill the dialog's fields in order, address then mask, and the logged
            // line below must repeat both.
            StandIn.fill(Gui.dialog("Configure Merger IP"), "Ok", "10.77.0.9", "255.255.255.0");
            // The reset is offered after the configuration is sent. Answering Yes sends it, and
            // the client must then report that it is no longer connected.
            Gui.click(Gui.dialog("Reset?"), "Yes");
            standIn.waitForLine("25 set IP configuration: address 10.77.0.9, mask 255.255.255.0 kept");
            standIn.waitForLine("28 reset");
            Gui.waitFor(() -> !frame.netClient.isConnected());
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Jobs 23 and 24: the time and daylight scheme set with credentials come back from Get Clock.
     */
    @Test
    public void setTimeThenGetClock() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            StandIn.connect("127.0.0.1");
            StandIn.tool("Set System Time…");
            JDialog timeDialog = Gui.dialog("Set System Time");
            Gui.run(() -> {
                Gui.all(timeDialog, JComboBox.class).get(0).setSelectedItem(DstScheme.USA);
                // GregorianCalendar months count from 0, so 6 is July, which the log below shows
                // as 2031-07-15.
                Gui.all(timeDialog, JSpinner.class).get(0).setValue(
                    new GregorianCalendar(2031, 6, 15, 13, 45, 10).getTime());
            });
            StandIn.fill(timeDialog, "Ok");
            // Setting the time is answered with the admin account, which appears as (admin) in the
            // line below.
            StandIn.logIn("Set System Time", "admin", "admin");
            standIn.waitForLine("8 set time (admin): 2031-07-15T13:45:10, day of week 2, daylight scheme 4");
            StandIn.idle();

            StandIn.tool("Get Clock");
            String clock = StandIn.message("Merger Time");
            // Only the scheme name, the date, the hours and the minutes are checked, so seconds
            // passing between Set and Get cannot fail the test.
            assertTrue(clock, clock.startsWith("USA\n2031/7/15 13h45m"));
            assertTrue(clock, clock.endsWith("\nday of week: 2"));
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 25, connected: with wrong credentials the merger does not jump and the upload times out;
     * with right ones it jumps to its bootloader, whose flash is erased, programmed with the
     * bundled firmware and left for the application.
     */
    @Test
    public void uploadFirmwareConnected() throws Exception {
        // The StandIn starts with firmware 1.17. Each connect brings up an "Update firmware?"
        // offer, which is declined here so that the upload goes through the Tools menu instead.
        try (StandIn standIn = StandIn.start("--firmware=1.17")) {
            // The wrong password goes first: the merger does not jump and the upload times out.
            // The next pass connects again and uses the right password.
            for (String password : new String[] {"wrong", "admin"}) {
                StandIn.connect("127.0.0.1");
                Gui.click(Gui.dialog("Update firmware?"), "No");
                StandIn.tool("Upload Firmware to Merger");
                StandIn.logIn("Log In", "admin", password);
                if (password.equals("wrong")) {
                    assertEquals("Timeout: merger in bootloader mode?", StandIn.message("Uploading Firmware"));
                }
            }
            // These three lines must arrive in order: the jump with the admin account, the
            // bootloader's erase, and the end of programming with 64 bytes in flash.
            standIn.waitForLine("34 jump to bootloader: account admin");
            standIn.waitForLine("bootloader ERASE_FLASH");
            standIn.waitForLine("bootloader JMP_TO_APP: programming ended, 64 bytes in flash");
            StandIn.idle();
            // After programming ends, the client must no longer report a connection; the check is
            // made through Gui.call.
            assertFalse(Gui.call(frame.netClient::isConnected));
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 25, rescue: not connected, the typed address's bootloader is asked for its hardware
     * version and programmed with that version's firmware.
     */
    @Test
    public void uploadFirmwareRescue() throws Exception {
        // The StandIn starts in bootloader mode and the test never connects, so the upload asks
        // for an address in a plain Input dialog.
        try (StandIn standIn = StandIn.start("--bootloader=true")) {
            StandIn.tool("Upload Firmware to Merger");
            StandIn.fill(Gui.dialog("Input"), "OK", "127.0.0.1");
            // The hardware-version query must be logged before programming ends.
            standIn.waitForLine("bootloader GET_HW_VERSION: \"3\"");
            standIn.waitForLine("bootloader JMP_TO_APP: programming ended, 64 bytes in flash");
            StandIn.idle();
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 26: after Set Admin Password and Set User Password the new passwords work and the old
     * ones no longer do.
     */
    @Test
    public void setBothPasswords() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            StandIn.connect("127.0.0.1");
            StandIn.tool("Set Admin Password...");
            // The fields are filled in order: the current admin password, the new one, and its
            // repeat.
            StandIn.fill(Gui.dialog("Set Admin Password"), "Ok", "admin", "boss", "boss");
            standIn.waitForLine("set admin password: set to \"boss\"");
            StandIn.idle();
            StandIn.tool("Set User Password...");
            StandIn.fill(Gui.dialog("Set User Password"), "Ok", "admin", "guest", "guest");
            // After the change the old admin password no longer works, so this attempt fails and
            // the next one uses boss.
            assertEquals("Setting user password failed", StandIn.message("Set User Password"));
            StandIn.tool("Set User Password...");
            StandIn.fill(Gui.dialog("Set User Password"), "Ok", "boss", "guest", "guest");
            standIn.waitForLine("set user password: set to \"guest\"");
            StandIn.idle();

            // user/user is refused after the change; guest is accepted, and the StandIn logs the
            // level request.
            Gui.later(() -> frame.netClient.setLevel("user", "user", 1));
            assertEquals("Forwarding failed", StandIn.message("Set Level"));
            Gui.later(() -> frame.netClient.setLevel("user", "guest", 1));
            standIn.waitForLine("SET_LEVEL (user): level 255");
            StandIn.idle();
        }
    }
    //--------------------------------------------------------------------------
}
