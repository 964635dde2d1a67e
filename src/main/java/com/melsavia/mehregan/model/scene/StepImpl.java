package com.melsavia.mehregan.model.scene;

import com.melsavia.mehregan.model.fixture.IFixture;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides the implementation of {@link IStep}.
 */
public class StepImpl implements IStep {
    private final int holdTime;
    //--------------------------------------------------------------------------
    private final Map<IFixture, Color> colors;
    //--------------------------------------------------------------------------
    /**
     * @param holdTime
     *            how long the step is held, in tenths of a second
     * @param colors
     *            the colour of each fixture; the map is copied
     */
    public StepImpl(int holdTime, Map<IFixture, Color> colors) {

        this.holdTime = holdTime;
        this.colors = new LinkedHashMap<>(colors);
    }
    //--------------------------------------------------------------------------
    @Override
    public int getHoldTime() {

        return holdTime;
    }
    //--------------------------------------------------------------------------
    @Override
    public Color getColor(IFixture fixture) {

        return colors.get(fixture);
    }
    //--------------------------------------------------------------------------
}
