package com.melsavia.util.app;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current project of type T, the file it belongs to and whether it has unsaved changes.
 * Each change calls every listener with the state and project from before it.
 */
public class StateManager<T> {
    //--------------------------------------------------------------------------
    public enum State {
        /** No project yet. */
        INIT,
        /** A new project without a file, unchanged. */
        NEW,
        /** A new project without a file, changed. */
        NEW_MODIFIED,
        /** A project as opened from or last saved to its file. */
        OPENED_FRESH,
        /** A project with a file, changed since it was opened or saved. */
        OPENED_MODIFIED
    }
    //--------------------------------------------------------------------------
    /** The name getProjectName gives a project that has no file. */
    private static final String UNTITLED = "Untitled";
    //--------------------------------------------------------------------------
    private final List<IStateListener<T>> listeners = new CopyOnWriteArrayList<>();
    //--------------------------------------------------------------------------
    private State currentState = State.INIT;
    private T currentProject = null;
    private File currentFile = null;
    //--------------------------------------------------------------------------
    public void addListener(IStateListener<T> listener) {
        listeners.add(listener);
    }
    //--------------------------------------------------------------------------
    public void unregister(IStateListener<T> listener) {
        listeners.remove(listener);
    }
    //--------------------------------------------------------------------------
    /** null in INIT. */
    public T getCurrentProject() {
        return currentProject;
    }
    //--------------------------------------------------------------------------
    public State getCurrentState() {
        return currentState;
    }
    //--------------------------------------------------------------------------
    /** The file the project was opened from or last saved to; null for a new project. */
    public File getCurrentFile() {
        return currentFile;
    }
    //--------------------------------------------------------------------------
    /**
     * The file's name without its extension ("show.merger" gives "show"), or "Untitled" while the
     * project has no file.
     */
    public String getProjectName() {
        if (currentFile == null) {
            return UNTITLED;
        }
        String returnVal = currentFile.getName();
        int dot = returnVal.lastIndexOf('.');
        if (dot > 0) {
            returnVal = returnVal.substring(0, dot);
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /** Makes the project current as a new one without a file: NEW. */
    public void setNew(T project) {
        change(State.NEW, project, null);
    }
    //--------------------------------------------------------------------------
    /**
     * Makes the project current as opened from or just saved to the file, without unsaved
     * changes: OPENED_FRESH.
     */
    public void setOpened(T project, File file) {
        change(State.OPENED_FRESH, project, file);
    }
    //--------------------------------------------------------------------------
    /**
     * Marks the current project changed: NEW gives NEW_MODIFIED, OPENED_FRESH gives
     * OPENED_MODIFIED. In any other state nothing changes and no listener is called.
     */
    public void setModified() {
        switch (currentState) {
        case NEW:
            change(State.NEW_MODIFIED, currentProject, currentFile);
            break;
        case OPENED_FRESH:
            change(State.OPENED_MODIFIED, currentProject, currentFile);
            break;
        default:
            break;
        }
    }
    //--------------------------------------------------------------------------
    private void change(State state, T project, File file) {
        State oldState = currentState;
        T oldProject = currentProject;
        currentState = state;
        currentProject = project;
        currentFile = file;
        for (IStateListener<T> listener : listeners) {
            listener.stateModified(this, oldState, oldProject);
        }
    }
    //--------------------------------------------------------------------------
}
