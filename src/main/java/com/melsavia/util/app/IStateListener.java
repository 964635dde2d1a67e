package com.melsavia.util.app;

/**
 * Told by a {@link StateManager} about each change of its state or project.
 */
@FunctionalInterface
public interface IStateListener<T> {
    //--------------------------------------------------------------------------
    /**
     * Called after the change; the new state and project are those of the manager.
     *
     * @param mgr the manager that changed
     * @param oldState its state before the change
     * @param oldProject its project before the change, null in INIT
     */
    void stateModified(StateManager<T> mgr, StateManager.State oldState, T oldProject);
    //--------------------------------------------------------------------------
}
