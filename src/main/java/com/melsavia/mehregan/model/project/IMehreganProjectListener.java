/*
 * Callbacks for changes to a Mehregan project's fixtures, scenes, steps and step colours. Every
 * method gets the project as src first. Step callbacks also get the scene the step belongs to, and
 * colour callbacks get the scene, the step and the fixture. Changes to properties arrive as
 * java.beans PropertyChangeEvents, which carry the property's name and its old and new values.
 */
package com.melsavia.mehregan.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Receives the changes of a project's fixtures, scenes, steps and colours.
 */
public interface IMehreganProjectListener {
    /**
     * Each add or remove callback gets both an index and the element itself, so a remove handler
     * still has the removed fixture, scene or step without looking it up.
     */
    void fixtureAdded(IMehreganProject src, int index, IFixture fixture);
    //--------------------------------------------------------------------------
    void fixtureRemoved(IMehreganProject src, int index, IFixture fixture);
    //--------------------------------------------------------------------------
    void fixturePropertyChanged(IMehreganProject src, IFixture fixture, PropertyChangeEvent evt);
    //--------------------------------------------------------------------------
    void sceneAdded(IMehreganProject src, int index, IScene scene);
    //--------------------------------------------------------------------------
    void sceneRemoved(IMehreganProject src, int index, IScene scene);
    //--------------------------------------------------------------------------
    void scenePropertyChanged(IMehreganProject src, IScene scene, PropertyChangeEvent evt);
    //--------------------------------------------------------------------------
    void stepAdded(IMehreganProject src, IScene scene, int index, IStep step);
    //--------------------------------------------------------------------------
    void stepRemoved(IMehreganProject src, IScene scene, int index, IStep step);
    //--------------------------------------------------------------------------
    void stepPropertyChanged(IMehreganProject src, IScene scene, IStep step,
            PropertyChangeEvent evt);
    //--------------------------------------------------------------------------
    /**
     * Both the previous and the new colour of the fixture in the step are passed.
     */
    void colorChanged(IMehreganProject src, IScene scene, IStep step, IFixture fixture,
            Color oldColor, Color newColor);
    //--------------------------------------------------------------------------
}
