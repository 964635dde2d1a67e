/*
 * Reports every edit to the state manager's current merger project back to the manager. `install`
 * creates the instance, and its constructor registers a state listener with the manager. Whenever
 * the manager enters NEW or OPENED_FRESH, that listener moves a single project listener from the
 * previous project onto the current one. The project listener turns each block, connection,
 * fixture, scene, step and colour event into a `setModified` call. Block events also refresh the
 * main frame's block count. `uninstall` removes both the state-listener registration and the
 * project listener.
 */
package com.melsavia.merger.state;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.project.IMehreganProject;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.IMergerProjectListener;
import com.melsavia.util.app.IStateListener;
import com.melsavia.util.app.StateManager;
import com.melsavia.util.app.StateManager.State;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import org.javatuples.Triplet;

public class StateModifier {
    
    // PUBLIC MEMBERS ////////////////////////////////////////////////////
    
    public static StateModifier install(
        final StateManager<IMergerProject> mgr)
    {
        // Registration with the manager happens in the constructor, so simply calling `install`
        // starts tracking; keep the returned instance to call `uninstall` later.
        return new StateModifier(mgr);
    }
    
    public void uninstall() {
        // The project listener only ever sits on the current project.
        mgr.unregister(myStateListener);
        // The manager may have no current project, in which case no project listener was ever
        // attached and there is nothing to detach.
        if (mgr.getCurrentProject() != null) {
            mgr.getCurrentProject().removeListener(projectListener);
        }
    }
    
    // PRIVATE MEMBERS ///////////////////////////////////////////////////
    
    private final IMergerProjectListener projectListener =
        new MyProjectListener();
    /**
     * Shared with the nested listeners, which read the current project from it and report edits to
     * it.
     */
    private final StateManager<IMergerProject> mgr;
    /**
     * Held in a field so `uninstall` can unregister the same instance the constructor added.
     */
    private final MyStateListener myStateListener = new MyStateListener();
    
    // CONSTRUCTORS //////////////////////////////////////////////////////
    
    private StateModifier(final StateManager<IMergerProject> mgr) {
        this.mgr = mgr;
        // From here on, every state change of the manager reaches `MyStateListener`, which is what
        // attaches the project listener.
        this.mgr.addListener(myStateListener);
    }
    
    // NESTED CLASSES ////////////////////////////////////////////////////
    
    private class MyStateListener implements IStateListener<IMergerProject> {
        /**
         * Moves the project listener whenever a project becomes current, so edits always report
         * against the manager's present project.
         */
        @SuppressWarnings("NestedSwitchStatement")
        @Override
        public void stateModified(
            final StateManager<IMergerProject> mgr,
            final State oldState,
            final IMergerProject oldProject)
        {
            assert StateModifier.this.mgr == mgr;
            final State currentState = mgr.getCurrentState();
            // Only NEW and OPENED_FRESH rebind the listener; every other state leaves the listener
            // where it already is.
            switch (currentState) {
            case NEW:
            case OPENED_FRESH:
                // Detaching from the previous project first stops its later edits from still
                // calling `setModified` after it is no longer current; the null check covers a
                // transition with no previous project.
                if (oldProject != null) {
                    oldProject.removeListener(projectListener);
                }
                // Dereferences the current project directly, so in these two states the manager
                // must already hold one.
                mgr.getCurrentProject().addListener(projectListener);
                break;
            }
        }
    }
    
    /**
     * One instance serves every project it is attached to; it takes its target manager from the
     * enclosing `StateModifier`, not from the event's project argument.
     */
    @SuppressWarnings("override")
    private class MyProjectListener implements IMergerProjectListener {
        @Override
        public void blockAdded(
            final IMergerProject project,
            final IBlock block)
        {
            // Adding or removing a block changes the count, so the main frame's display is
            // refreshed before the change is reported.
            MainFrame.getInstance().updateBlockCount();
            mgr.setModified();
        }
        @Override
        public void blockRemoved(
            final IMergerProject project,
            final IBlock block)
        {
            MainFrame.getInstance().updateBlockCount();
            mgr.setModified();
        }
        @Override
        public void blockPropertyChanged(
            final IMergerProject project,
            final IBlock block,
            final PropertyChangeEvent evt)
        {
            // A property change refreshes the block count too, the same as adding or removing a
            // block.
            MainFrame.getInstance().updateBlockCount();
            mgr.setModified();
        }
        @Override
        public void connectionAdded(
            final IMergerProject project,
            final Triplet<IBlock, IBlock, Integer> connection)
        {
            // Connection events only report the change; they do not touch the block count.
            mgr.setModified();
        }
        @Override
        public void connectionRemoved(
            final IMergerProject project,
            final Triplet<IBlock, IBlock, Integer> connection)
        {
            mgr.setModified();
        }
        /**
         * Fixture, scene, step and colour events all reduce to the same single `setModified` call;
         * their index, scene and colour arguments are not used.
         */
        @Override
        public void fixtureAdded(
            final IMehreganProject project,
            final int index,
            final IFixture fixture)
        {
            mgr.setModified();
            
        }
        @Override
        public void fixtureRemoved(
            final IMehreganProject project,
            final int index,
            final IFixture fixture)
        {
            mgr.setModified();
        }
        @Override
        public void fixturePropertyChanged(
            final IMehreganProject project,
            final IFixture fixture,
            final PropertyChangeEvent evt)
        {
            mgr.setModified();
        }
        @Override
        public void sceneAdded(
            final IMehreganProject project,
            final int index,
            final IScene scene)
        {
            mgr.setModified();
        }
        @Override
        public void sceneRemoved(
            final IMehreganProject project,
            final int index,
            final IScene scene)
        {
            mgr.setModified();
        }
        @Override
        public void scenePropertyChanged(
            final IMehreganProject project,
            final IScene scene,
            final PropertyChangeEvent evt)
        {
            mgr.setModified();
        }
        @Override
        public void stepAdded(
            final IMehreganProject project,
            final IScene scene,
            final int index,
            final IStep step)
        {
            mgr.setModified();
        }
        @Override
        public void stepRemoved(
            final IMehreganProject project,
            final IScene scene,
            final int index,
            final IStep step)
        {
            mgr.setModified();
        }
        @Override
        public void stepPropertyChanged(
            final IMehreganProject project,
            final IScene scene,
            final IStep step,
            final PropertyChangeEvent evt)
        {
            mgr.setModified();
        }
        @Override
        public void colorChanged(
            final IMehreganProject project,
            final IScene scene,
            final IStep step,
            final IFixture fixture,
            final Color oldValue,
            final Color newValue)
        {
            mgr.setModified();
        }
    }
}
