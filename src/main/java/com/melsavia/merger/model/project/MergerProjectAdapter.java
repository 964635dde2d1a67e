/*
 * Gives every listener callback an empty body that ignores its arguments. This covers the block
 * and connection callbacks and the fixture, scene, step and color callbacks inherited from the
 * base project listener.
 */
package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.project.IMehreganProject;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.merger.model.block.IBlock;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import org.javatuples.Triplet;

/**
 * A helper class for listening to specific methods from {@link IMergerProjectListener}.
 */
public class MergerProjectAdapter implements IMergerProjectListener {
    /**
     * Block callbacks receive both the sending project and the block. An override can use either
     * one.
     */
    @Override
    public void blockAdded(final IMergerProject src, final IBlock block) {
        // do nothing
    }

    @Override
    public void blockRemoved(final IMergerProject src, final IBlock block) {
        // do nothing
    }

    @Override
    public void blockPropertyChanged(final IMergerProject src, final IBlock block, final PropertyChangeEvent evt) {
        // do nothing
    }

    /**
     * The triplet orders the source block, the target block and the input index. Here it is left
     * unread.
     */
    @Override
    public void connectionAdded(final IMergerProject src, final Triplet<IBlock, IBlock, Integer> connection) {
        // do nothing
    }

    @Override
    public void connectionRemoved(final IMergerProject src, final Triplet<IBlock, IBlock, Integer> connection) {
        // do nothing
    }

    /**
     * Fixture and scene add and remove callbacks carry an index alongside the object. Both are
     * ignored here.
     */
    @Override
    public void fixtureAdded(final IMehreganProject src, final int index, final IFixture fixture) {
        // do nothing
    }

    @Override
    public void fixtureRemoved(final IMehreganProject src, final int index, final IFixture fixture) {
        // do nothing
    }

    @Override
    public void fixturePropertyChanged(final IMehreganProject src, final IFixture fixture,
            final PropertyChangeEvent evt) {
        // do nothing
    }

    @Override
    public void sceneAdded(final IMehreganProject src, final int index, final IScene scene) {
        // do nothing
    }

    @Override
    public void sceneRemoved(final IMehreganProject src, final int index, final IScene scene) {
        // do nothing
    }

    @Override
    public void scenePropertyChanged(final IMehreganProject src, final IScene scene, final PropertyChangeEvent evt) {
        // do nothing
    }

    /**
     * Step callbacks receive the scene as well as the step and its index.
     */
    @Override
    public void stepAdded(final IMehreganProject src, final IScene scene, final int index, final IStep step) {
        // do nothing
    }

    @Override
    public void stepRemoved(final IMehreganProject src, final IScene scene, final int index, final IStep step) {
        // do nothing
    }

    @Override
    public void stepPropertyChanged(final IMehreganProject src, final IScene scene, final IStep step,
            final PropertyChangeEvent evt) {
        // do nothing
    }

    /**
     * Color changes name the scene, step and fixture involved. They pass both the old and the new
     * color, so an override can compare them.
     */
    @Override
    public void colorChanged(final IMehreganProject src, final IScene scene, final IStep step,
            final IFixture fixture, final Color oldColor, final Color newColor) {
        // do nothing
    }
}
