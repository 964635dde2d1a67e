package com.melsavia.mehregan.model.project;

import com.melsavia.mehregan.MehreganUtil;
import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.mehregan.model.scene.SceneImpl;
import com.melsavia.util.Util;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides the implementation of {@link IMehreganProject}. Its fixtures and scenes are fixed when
 * it is made.
 */
public class MehreganProjectImpl implements IMehreganProject {
    /**
     * The number of scenes a project made without scenes gets: the Mehregan web page has buttons
     * for the first 8 scenes, and the Mehregan block selects 8 by DMX bands.
     */
    private static final int DEFAULT_SCENE_COUNT = 8;
    //--------------------------------------------------------------------------
    protected final List<IFixture> fixtures;
    //--------------------------------------------------------------------------
    /**
     * Never empty, as download reads the last scene's entry of the image.
     */
    protected final List<IScene> scenes;
    //--------------------------------------------------------------------------
    /**
     * Nothing here fires events, as the fixtures and scenes cannot be edited; the listeners are
     * only kept.
     */
    private final List<IMehreganProjectListener> projectListeners = new ArrayList<>();
    //--------------------------------------------------------------------------
    /**
     * @param fixtures
     *            {@code null} or the fixtures in slot order; the list is copied
     * @param scenes
     *            {@code null} or the scenes; the list is copied. When it is {@code null} or
     *            empty, the project gets 8 empty scenes named "Scene 1" to "Scene 8".
     */
    public MehreganProjectImpl(List<IFixture> fixtures, List<IScene> scenes) {

        this.fixtures = fixtures == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(fixtures));
        if(scenes == null || scenes.isEmpty()) {
            List<IScene> defaultScenes = new ArrayList<>();
            for(int i = 0; i < DEFAULT_SCENE_COUNT; i++)
                defaultScenes.add(new SceneImpl("Scene " + (i + 1), Collections.emptyList()));
            this.scenes = Collections.unmodifiableList(defaultScenes);
        }
        else
            this.scenes = Collections.unmodifiableList(new ArrayList<>(scenes));
    }
    //--------------------------------------------------------------------------
    public void addListener(IMehreganProjectListener listener) {

        projectListeners.add(listener);
    }
    //--------------------------------------------------------------------------
    @Override
    public List<IFixture> getFixtures() {

        return fixtures;
    }
    //--------------------------------------------------------------------------
    @Override
    public List<IScene> getScenes() {

        return scenes;
    }
    //--------------------------------------------------------------------------
    /**
     * Writes the image laid out as {@link MehreganUtil} describes: the fixture count and the start
     * channels, the scene count, the scene table, then each scene's step count, name and steps.
     * A step is its hold time and R, G, B for each of the 42 fixture slots; slots past the fixture
     * count, and fixtures the step has no colour for, are zeros.
     */
    @Override
    public byte[] mehreganBinUnparse() throws IOException {

        // The scenes' data follows the scene table, one scene after the other.
        int[] sceneAddresses = new int[scenes.size()];
        int address = MehreganUtil.getSceneFatAddress(scenes.size());
        for(int i = 0; i < scenes.size(); i++) {
            sceneAddresses[i] = address;
            address += MehreganUtil.getBinSceneLength(scenes.get(i).getSteps().size());
        }

        byte[] returnVal = new byte[MehreganUtil.toProjectAddress(address)];
        ByteBuffer buffer = ByteBuffer.wrap(returnVal);

        buffer.position(MehreganUtil.toProjectAddress(MehreganUtil.PROJECT_ADDRESS));
        buffer.put((byte) fixtures.size());
        for(IFixture fixture : fixtures)
            buffer.put((byte) fixture.getChannel());

        buffer.position(MehreganUtil.toProjectAddress(MehreganUtil.SCENE_COUNT_ADDRESS));
        buffer.put((byte) scenes.size());
        for(int sceneAddress : sceneAddresses)
            buffer.put(MehreganUtil.unparseAddress(sceneAddress));

        for(int i = 0; i < scenes.size(); i++) {
            IScene scene = scenes.get(i);
            List<IStep> steps = scene.getSteps();
            buffer.position(MehreganUtil.toProjectAddress(sceneAddresses[i]));
            buffer.put((byte) steps.size());
            buffer.put(Util.javaToCString(scene.getName(), MehreganUtil.SCENE_NAME_LENGTH));
            for(IStep step : steps) {
                buffer.put((byte) step.getHoldTime());
                for(IFixture fixture : fixtures) {
                    Color color = step.getColor(fixture);
                    if(color != null) {
                        buffer.put((byte) color.getRed());
                        buffer.put((byte) color.getGreen());
                        buffer.put((byte) color.getBlue());
                    }
                    else
                        buffer.position(buffer.position() + 3);
                }
                buffer.position(buffer.position() + 3 * (MehreganUtil.MAX_FIXTURE_COUNT - fixtures.size()));
            }
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
}
