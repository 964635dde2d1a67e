/*
 * Builds one in-memory project in field initializers: two fixtures, one two-step scene, 8 switch
 * names, 12 fader names and five blocks. Three things are checked against it: a save-and-load
 * round trip through the schema-checked persistor, the refusals of mergerBinUnparse, and the
 * connection rules of addConnection, removeConnection and removeBlock. Every test first calls
 * wire, which sets parameters and makes the four connections. The ordered blocks are then input,
 * fill, merge, shift, output in both the original and the loaded project, and the tests index into
 * that list by this order.
 */
package com.melsavia.merger.model.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melsavia.mehregan.model.fixture.FixtureImpl;
import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.mehregan.model.scene.SceneImpl;
import com.melsavia.mehregan.model.scene.StepImpl;
import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.block.dmxFill.DmxFillBlock;
import com.melsavia.merger.model.block.shift.ShiftBlock;
import com.melsavia.util.Util;
import com.melsavia.util.app.Persistor;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules under the project jobs: the project file, the merger program, connections.
 */
public class MergerProjectTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    //--------------------------------------------------------------------------
    private final List<IFixture> fixtures = Arrays.asList(new FixtureImpl(0), new FixtureImpl(9));
    /**
     * Field initializers run in textual order. step reads fixtures, so fixtures must stay above
     * scenes.
     */
    private final List<IScene> scenes = Arrays.asList(new SceneImpl("Sunset", Arrays.asList(
        step(12, new Color(255, 128, 0), new Color(1, 2, 3)), step(40, Color.BLUE, Color.GREEN))));
    /**
     * The blocks below are added to this project as they are initialized, so it must be declared
     * before them. The name lists are mutable ArrayLists.
     */
    private final MergerProjectImpl project = new MergerProjectImpl(fixtures, scenes, new TreeGraph(),
        new ArrayList<>(Arrays.asList("Stage", "s2", "s3", "s4", "s5", "s6", "s7", "Hall")),
        new ArrayList<>(Arrays.asList("Front", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "Back")));
    // In topological order with the output last, as the merger program holds them.
    private final IBlock input = add(BlockType.INPUT_1_TYPE, 10, 20);
    private final DmxFillBlock fill = (DmxFillBlock) add(BlockType.DMX_FILL_TYPE, 10, 140);
    private final IBlock merge = add(BlockType.MERGE_TYPE, 200, 80);
    private final ShiftBlock shift = (ShiftBlock) add(BlockType.SHIFT_TYPE, 380, 80);
    private final IBlock output = add(BlockType.OUTPUT_TYPE, 560, 80);
    //--------------------------------------------------------------------------
    private IStep step(int holdTime, Color first, Color second) {
        // A LinkedHashMap keeps the two colours in insertion order: fixture 0 first, then fixture
        // 9.
        Map<IFixture, Color> colors = new LinkedHashMap<>();
        colors.put(fixtures.get(0), first);
        colors.put(fixtures.get(1), second);
        return new StepImpl(holdTime, colors);
    }
    //--------------------------------------------------------------------------
    /** A block of the type from the factories the program registers, at (x, y), added to the project. */
    private IBlock add(BlockType type, double x, double y) {
        // Each call gets a new block from the matching factory. addBlock must accept it, or
        // constructing the test instance fails with the assertion.
        IBlock returnVal = factory(type).create();
        returnVal.setLocation(new Point2D.Double(x, y));
        assertTrue(project.addBlock(returnVal));
        return returnVal;
    }
    //--------------------------------------------------------------------------
    private static IBlockFactory<?> factory(BlockType type) {
        // The first provider whose getBlockType matches is returned; a type with no registered
        // factory ends in an AssertionError naming it.
        for (IBlockFactory<?> returnVal : Util.getProviders(IBlockFactory.class)) {
            if (returnVal.getBlockType() == type) {
                return returnVal;
            }
        }
        throw new AssertionError("no factory for " + type);
    }
    //--------------------------------------------------------------------------
    /** Sets parameters and notes and connects input and fill to merge, merge to shift to output. */
    private void wire() {
        // The 77 comes back from the loaded fill block as the summary "Value: 77"; the negative
        // shift distance is checked through the shift block's summary.
        fill.setValue(77);
        shift.setDistance(-3);
        merge.setNotes("house & stage");
        // Merge's slot 0 takes input and slot 1 takes fill, so the loaded merge must list its
        // sources in that order.
        assertTrue(project.addConnection(input, merge, 0));
        assertTrue(project.addConnection(fill, merge, 1));
        assertTrue(project.addConnection(merge, shift, 0));
        assertTrue(project.addConnection(shift, output, 0));
    }
    //--------------------------------------------------------------------------
    private static String text(IMergerProject project) throws Exception {
        StringWriter returnVal = new StringWriter();
        // A default Transformer writes the DOM as text, so two projects are compared as whole XML
        // documents rather than field by field.
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(project.xmlUnparse()), new StreamResult(returnVal));
        return returnVal.toString();
    }
    //--------------------------------------------------------------------------
    /** target's inputs are fed by sources, in order, in the block and in the project's graph. */
    private static void assertSources(IMergerProject project, IBlock target, IBlock... sources) {
        for (int i = 0; i < sources.length; i++) {
            // Both sides are checked: the block's own input slots, and the graph's incoming
            // connections. Their count must equal sources.length exactly, so an extra incoming
            // connection also fails.
            assertSame(sources[i], target.getInputBlock(i));
        }
        assertEquals(sources.length, project.getIncomingConnections(target).size());
    }
    //--------------------------------------------------------------------------
    /**
     * Save and Open: a project written to its file and read back, checked against the schema, has
     * the same blocks with their parameters, notes, locations and connections, the same switch and
     * fader names and the same Mehregan fixtures and scenes.
     */
    @Test
    public void projectFileKeepsEverything() throws Exception {
        wire();
        Persistor<IMergerProject> persistor = new Persistor<>(new MergerProjectFactoryImpl(), Constants.PROJECT_SCHEMA);
        File file = tmp.newFile("show.merger");
        persistor.save(project, file);

        IMergerProject loaded = persistor.load(file);

        // Comparing the full XML first catches any property that the targeted checks below do not
        // cover.
        assertEquals(text(project), text(loaded));
        assertEquals(project.getSwitchNames(), loaded.getSwitchNames());
        assertEquals(project.getFaderNames(), loaded.getFaderNames());
        List<IBlock> blocks = loaded.getOrderedBlocks();
        assertEquals(5, blocks.size());
        // Index 2 is merge because the loaded blocks come back in the same topological order:
        // input, fill, merge, shift, output.
        IBlock loadedMerge = blocks.get(2);
        assertEquals("Value: 77", blocks.get(1).getSummary());
        assertEquals(shift.getSummary(), blocks.get(3).getSummary());
        assertEquals("house & stage", loadedMerge.getNotes());
        assertEquals(new Point2D.Double(200, 80), loadedMerge.getLocation());
        assertSources(loaded, loadedMerge, blocks.get(0), blocks.get(1));
        assertSources(loaded, blocks.get(4), blocks.get(3));

        List<IFixture> loadedFixtures = loaded.getFixtures();
        // Channel 9 comes from new FixtureImpl(9), the second fixture.
        assertEquals(9, loadedFixtures.get(1).getChannel());
        IScene scene = loaded.getScenes().get(0);
        assertEquals("Sunset", scene.getName());
        assertEquals(40, scene.getSteps().get(1).getHoldTime());
        // Step 0's colour for the second fixture was new Color(1, 2, 3). It is looked up with the
        // loaded fixture, so steps must resolve colours by the loaded project's fixtures.
        assertEquals(new Color(1, 2, 3), scene.getSteps().get(0).getColor(loadedFixtures.get(1)));
    }
    //--------------------------------------------------------------------------
    /**
     * Upload errors: no merger program is made without an output block, with an input left
     * unconnected, or with more than 50 blocks.
     */
    @Test
    public void mergerProgramRefusals() throws Exception {
        wire();
        // Output's only input is left empty, which is the "not connected" case.
        assertTrue(project.removeConnection(output, 0));
        assertTrue(assertThrows(IOException.class, project::mergerBinUnparse).getMessage().contains("not connected"));

        // Output has already been disconnected, so removing it leaves a program with no output
        // block.
        assertTrue(project.removeBlock(output));
        assertTrue(assertThrows(IOException.class, project::mergerBinUnparse).getMessage().contains("No output"));

        // The same output object is added back and reconnected, which restores a valid program
        // before the size checks.
        assertTrue(project.addBlock(output));
        assertTrue(project.addConnection(shift, output, 0));
        // Filler DMX fill blocks, all at (0, 0), bring the count up to exactly MAX_BLOCK_COUNT.
        // The upload at that count must still succeed, and one block more must fail with a message
        // naming 50.
        while (project.getBlockCount() < Constants.MAX_BLOCK_COUNT) {
            add(BlockType.DMX_FILL_TYPE, 0, 0);
        }
        project.mergerBinUnparse();
        add(BlockType.DMX_FILL_TYPE, 0, 0);
        assertTrue(assertThrows(IOException.class, project::mergerBinUnparse).getMessage().contains("50"));
    }
    //--------------------------------------------------------------------------
    /**
     * Connect: an input takes one source, a connection may not close a cycle, and a removed
     * connection or block frees the input again.
     */
    @Test
    public void connectionRules() {
        wire();
        // Merge's slot 1 is already fed by fill, so a second source is refused even though it
        // comes from another block.
        assertFalse("second source", project.addConnection(input, merge, 1));
        assertTrue(project.removeConnection(merge, 0));
        assertNull(merge.getInputBlock(0));
        // Shift is fed by merge, so feeding merge from shift would close merge, shift, merge; a
        // block feeding itself is refused as well.
        assertFalse("cycle", project.addConnection(shift, merge, 0));
        assertFalse("cycle", project.addConnection(merge, merge, 0));
        // The four connections from wire, minus the one removed, leave 3; the refused attempts
        // must not have added any.
        assertEquals(3, countConnections());
        assertTrue(project.addConnection(input, merge, 0));

        // Removing shift drops both its incoming connection from merge and its outgoing one to
        // output. That takes the count from 4 to 2 and frees output's slot 0 for merge.
        assertTrue(project.removeBlock(shift));
        assertNull(output.getInputBlock(0));
        assertEquals(2, countConnections());
        assertTrue(project.addConnection(merge, output, 0));
    }
    //--------------------------------------------------------------------------
    private long countConnections() {
        // Each connection is counted once, at its target, by summing the incoming connection
        // counts over all blocks.
        return project.getOrderedBlocks().stream().mapToInt(b -> project.getIncomingConnections(b).size()).sum();
    }
    //--------------------------------------------------------------------------
}
