package com.melsavia.mehregan.model.project;

import static org.junit.Assert.assertEquals;

import com.melsavia.mehregan.MehreganUtil;
import com.melsavia.mehregan.model.fixture.FixtureImpl;
import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.mehregan.model.scene.SceneImpl;
import com.melsavia.mehregan.model.scene.StepImpl;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Guards Upload and Download of the Mehregan part: the EEPROM image and the addresses download
 * reads it by.
 */
public class MehreganProjectImageTest {
    //--------------------------------------------------------------------------
    /**
     * Scene count at 177, the last scene table entry and that scene's step count give the image's
     * length as download computes it (the last scene right after the first's 17 + 2 * 127 bytes,
     * past a two-entry table at 178); reading that many bytes back gives the same channels, scene
     * names, hold times and colours.
     */
    @Test
    public void roundTrip() throws Exception {
        IFixture a = new FixtureImpl(3);
        IFixture b = new FixtureImpl(90);
        IScene intro = new SceneImpl("Intro", Arrays.asList(
            new StepImpl(200, Map.of(a, new Color(255, 128, 0), b, new Color(1, 2, 3))),
            new StepImpl(5, Map.of(a, Color.BLUE, b, new Color(200, 100, 250)))));
        IScene end = new SceneImpl("End", Arrays.asList(new StepImpl(7, Map.of(a, Color.RED, b, Color.GREEN))));
        IMehreganProject project = new MehreganProjectImpl(Arrays.asList(a, b), Arrays.asList(intro, end));
        byte[] image = project.mehreganBinUnparse();

        // as NetClient's download: scene count, last table entry, last scene's step count
        int sceneCount = image[MehreganUtil.toProjectAddress(177)];
        int lastScene = MehreganUtil.parseAddress(image,
            MehreganUtil.toProjectAddress(MehreganUtil.getSceneFatAddress(sceneCount - 1)));
        assertEquals(182 + 17 + 2 * 127, lastScene);
        int stepCount = image[MehreganUtil.toProjectAddress(lastScene)];
        int length = MehreganUtil.toProjectAddress(lastScene + MehreganUtil.getBinSceneLength(stepCount));
        assertEquals(image.length, length);

        IMehreganProject back = new MehreganProjectFactoryImpl().binParse(Arrays.copyOf(image, length));
        assertEquals(3, back.getFixtures().get(0).getChannel());
        assertEquals(90, back.getFixtures().get(1).getChannel());
        assertEquals(2, back.getFixtures().size());
        assertEquals(2, back.getScenes().size());
        for (int i = 0; i < 2; i++) {
            IScene scene = project.getScenes().get(i);
            IScene sceneBack = back.getScenes().get(i);
            assertEquals(scene.getName(), sceneBack.getName());
            List<IStep> steps = scene.getSteps();
            assertEquals(steps.size(), sceneBack.getSteps().size());
            for (int j = 0; j < steps.size(); j++) {
                IStep stepBack = sceneBack.getSteps().get(j);
                assertEquals(steps.get(j).getHoldTime(), stepBack.getHoldTime());
                assertEquals(steps.get(j).getColor(a), stepBack.getColor(back.getFixtures().get(0)));
                assertEquals(steps.get(j).getColor(b), stepBack.getColor(back.getFixtures().get(1)));
            }
        }
    }
    //--------------------------------------------------------------------------
}
