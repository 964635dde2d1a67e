package com.melsavia.mehregan.model.scene;

import com.melsavia.mehregan.model.fixture.IFixture;

import java.awt.Color;

/**
 * One step of a scene: a colour for each fixture, held for a time.
 */
public interface IStep {
    /**
     * Returns how long the step is held, in tenths of a second.
     */
    int getHoldTime();
    //--------------------------------------------------------------------------
    /**
     * Returns the fixture's colour in this step, or null when the step has none for it (the
     * EEPROM image and the XML then hold black).
     */
    Color getColor(IFixture fixture);
    //--------------------------------------------------------------------------
}
