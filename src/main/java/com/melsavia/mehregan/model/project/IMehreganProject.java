package com.melsavia.mehregan.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;

import java.io.IOException;
import java.util.List;

/**
 * The fixtures and scenes of the Mehregan, the lighting module behind the merger.
 */
public interface IMehreganProject {
    /**
     * Returns the fixtures in slot order; the list cannot be changed.
     */
    List<IFixture> getFixtures();
    //--------------------------------------------------------------------------
    /**
     * Returns the scenes in order; the list cannot be changed.
     */
    List<IScene> getScenes();
    //--------------------------------------------------------------------------
    /**
     * Returns the project as the EEPROM image that is written from address 48 on (see
     * {@link com.melsavia.mehregan.MehreganUtil}).
     */
    byte[] mehreganBinUnparse() throws IOException;
    //--------------------------------------------------------------------------
}
