/*
 * Runs NetClient's transfers the way the window starts them, with menu tools and log-in dialogs,
 * against StandIn listening on 127.0.0.1. Each test gets a reset frame and starts StandIn in
 * try-with-resources, so it is closed when the test ends. Results are checked two ways: by the
 * message dialogs the GUI shows, and by the lines StandIn logs. project() builds one fixed project
 * used as the upload payload, and round trips are compared by its binary forms. A 90-second
 * timeout on each test makes a wait that never ends fail instead of hanging.
 */
package com.melsavia.merger.swing.transferTab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsavia.mehregan.model.fixture.FixtureImpl;
import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.SceneImpl;
import com.melsavia.mehregan.model.scene.StepImpl;
import com.melsavia.merger.Gui;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.StandIn;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.block.merge.MergeBlock;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectImpl;
import com.melsavia.merger.model.project.TreeGraph;
import com.melsavia.util.Util;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * NetClient's transfers as the window starts them, against the merger stand-in on loopback.
 */
public class NetClientTest {
    //--------------------------------------------------------------------------
    @Rule
    public final Timeout timeout = Timeout.seconds(90);
    //--------------------------------------------------------------------------
    private MainFrame frame;
    //--------------------------------------------------------------------------
    @Before
    public void setUp() throws Exception {
        // Each test starts from the frame StandIn.reset returns, so state from earlier tests is
        // not carried over.
        frame = StandIn.reset();
    }
    //--------------------------------------------------------------------------
    private static IBlock block(BlockType type, int x, int y) {
        // Uses the first factory registered for the type and places the block at integer
        // coordinates.
        for (IBlockFactory<?> factory : Util.getProviders(IBlockFactory.class)) {
            if (factory.getBlockType() == type) {
                IBlock returnVal = factory.create();
                returnVal.setLocation(new Point(x, y));
                return returnVal;
            }
        }
        throw new AssertionError(type);
    }
    //--------------------------------------------------------------------------
    /**
     * Two fixtures, an empty scene and one with two steps, the last, whose step count gives the
     * length download reads; inputs and a fader desk merged to the output.
     */
    private static IMergerProject project() {
        IFixture first = new FixtureImpl(1);
        IFixture second = new FixtureImpl(7);
        // Intro has no steps, while Finale has two steps mapping fixtures to colours; its second
        // step colours only the first fixture.
        List<IScene> scenes = Arrays.asList(new SceneImpl("Intro", new ArrayList<>()),
            new SceneImpl("Finale", Arrays.asList(
                new StepImpl(10, Map.of(first, Color.RED, second, new Color(1, 2, 3))),
                new StepImpl(200, Map.of(first, Color.BLUE)))));
        // Eight switch names and twelve fader names, in mutable lists, each with a distinctive
        // first and last entry.
        List<String> switches = new ArrayList<>(Arrays.asList("Doors", "s2", "s3", "s4", "s5", "s6", "s7", "Exit"));
        List<String> faders = new ArrayList<>(Arrays.asList("Stage", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9",
            "f10", "f11", "House"));
        IMergerProject returnVal = new MergerProjectImpl(Arrays.asList(first, second), scenes, new TreeGraph() {
        }, switches, faders) {
        };
        IBlock input = block(BlockType.INPUT_1_TYPE, 10, 20);
        IBlock desk = block(BlockType.FADER_DESK_INPUT_TYPE, 10, 120);
        MergeBlock merge = (MergeBlock) block(BlockType.MERGE_TYPE, 200, 70);
        // Setting the merge's start and stop indices to 5 and 300 makes the mergerBinUnparse
        // comparison cover block parameters.
        merge.setStartIndex0(5);
        merge.setStopIndex1(300);
        IBlock output = block(BlockType.OUTPUT_TYPE, 400, 70);
        for (IBlock block : Arrays.asList(input, desk, merge, output)) {
            returnVal.addBlock(block);
        }
        // Input feeds merge port 0, the fader desk feeds port 1, and the merge feeds the Output:
        // four blocks joined by three connections.
        returnVal.addConnection(input, merge, 0);
        returnVal.addConnection(desk, merge, 1);
        returnVal.addConnection(merge, output, 0);
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Jobs 20 and 21: a project uploaded and then downloaded comes back the same: blocks, their
     * parameters and connections, switch and fader names, and the Mehregan part.
     */
    @Test
    public void uploadThenDownloadGivesBackTheProject() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            IMergerProject sent = project();
            Gui.run(() -> frame.stateManager.setNew(sent));
            StandIn.connect("127.0.0.1");
            StandIn.tool("Upload Project to Merger");
            StandIn.logIn("Log In", "admin", "admin");
            // Waits for StandIn's log to confirm the upload as admin before replacing the project.
            standIn.waitForLine("0 upload (admin)");
            StandIn.idle();
            // An empty project is made current so that anything found afterwards must have come
            // from the download.
            Gui.run(() -> frame.stateManager.setNew(new MergerProjectImpl()));

            StandIn.tool("Download from Merger");
            StandIn.logIn("Log In", "user", "user");
            // The download is taken as applied once the current project has any block.
            Gui.waitFor(() -> frame.stateManager.getCurrentProject().getBlockCount() > 0);
            IMergerProject got = Gui.call(frame.stateManager::getCurrentProject);
            assertEquals(sent.getSwitchNames(), got.getSwitchNames());
            assertEquals(sent.getFaderNames(), got.getFaderNames());
            assertEquals(Arrays.asList("Intro", "Finale"), Arrays.asList(got.getScenes().get(0).getName(),
                got.getScenes().get(1).getName()));
            // The Mehregan part and the merger part are each compared byte for byte as their
            // binary forms.
            assertArrayEquals(sent.mehreganBinUnparse(), got.mehreganBinUnparse());
            assertEquals(4, got.getBlockCount());
            assertArrayEquals(sent.mergerBinUnparse(), got.mergerBinUnparse());
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 21, its error: a merger holding no program gives a message, and the project stays.
     */
    @Test
    public void downloadWithoutProgramGivesItsMessage() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            // The project is captured before the download, so the assertion can check that the
            // very same instance is still current after the failure.
            IMergerProject current = Gui.call(frame.stateManager::getCurrentProject);
            StandIn.connect("127.0.0.1");
            StandIn.tool("Download from Merger");
            StandIn.logIn("Log In", "admin", "admin");
            // This StandIn received no upload, so the download is expected to report that no
            // program was found.
            assertEquals("No program found.", StandIn.message("Download"));
            assertSame(current, Gui.call(frame.stateManager::getCurrentProject));
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Refusals by credentials: with a wrong password upload, download, both password changes and
     * setLevel are refused, each with its message, and the current project stays.
     */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            IMergerProject sent = project();
            Gui.run(() -> frame.stateManager.setNew(sent));
            StandIn.connect("127.0.0.1");
            StandIn.tool("Upload Project to Merger");
            // The admin account with a password it does not accept.
            StandIn.logIn("Log In", "admin", "wrong");
            assertEquals("Forwarding failed: 7", StandIn.message("Upload Project"));

            StandIn.tool("Download from Merger");
            // The user account given the admin's password, which is refused as well.
            StandIn.logIn("Log In", "user", "admin");
            assertEquals("Forwarding failed", StandIn.message("Download"));
            assertSame(sent, Gui.call(frame.stateManager::getCurrentProject));

            StandIn.tool("Set Admin Password...");
            // Each password dialog is filled with values the merger refuses and confirmed with Ok.
            StandIn.fill(Gui.dialog("Set Admin Password"), "Ok", "user", "new", "new");
            assertEquals("Setting admin password failed", StandIn.message("Set Admin Password"));

            StandIn.tool("Set User Password...");
            StandIn.fill(Gui.dialog("Set User Password"), "Ok", "user", "new", "new");
            assertEquals("Setting user password failed", StandIn.message("Set User Password"));

            // Queued rather than waited for, because the refusal is shown in a modal message
            // dialog.
            Gui.later(() -> frame.netClient.setLevel("nobody", "admin", 0.5));
            assertEquals("Forwarding failed", StandIn.message("Set Level"));
            // StandIn's log confirms that the last refusal was for a wrong account.
            standIn.waitForLine("5 forward type 6: wrong account");
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Job 28: stream sends a DMX frame to the Mehregan with the cached credentials, and setLevel
     * sets its level.
     */
    @Test
    public void streamAndSetLevelReachTheMehregan() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            StandIn.connect("127.0.0.1");
            // stream() uses these cached credentials and is called directly from the test thread.
            frame.netClient.setCachedCredentials("user", "user");
            byte[] dmx = new byte[512];
            dmx[0] = (byte) 0xAB;
            // The first and last channels are set. StandIn reports the first as 171, which is 0xAB
            // read as an unsigned byte.
            dmx[511] = 7;
            frame.netClient.stream(dmx);
            standIn.waitForLine("WRITE_DMX (user): 512 channels, first 171, no answer");

            Gui.later(() -> frame.netClient.setLevel("admin", "admin", 0.5));
            standIn.waitForLine("SET_LEVEL (admin): level 128: 6");
            StandIn.idle();
            // The connection stays open after both the stream and the level change.
            assertTrue(Gui.call(frame.netClient::isConnected));
        }
    }
    //--------------------------------------------------------------------------
}
