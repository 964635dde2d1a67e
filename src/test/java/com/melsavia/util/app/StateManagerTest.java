package com.melsavia.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melsavia.util.app.StateManager.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Guards the states the window's title, Save action, block tab and check point read.
 */
public class StateManagerTest {
    //--------------------------------------------------------------------------
    /**
     * INIT until a project exists; new, modified, opened and modified again each give their state
     * and call the listeners with the manager and the state and project from before; the name is
     * "Untitled" without a file and the file's name without extension with one.
     */
    @Test
    public void transitions() {
        StateManager<String> mgr = new StateManager<>();
        List<Object> calls = new ArrayList<>();
        mgr.addListener((m, oldState, oldProject) -> calls.addAll(Arrays.asList(m, oldState, oldProject)));
        assertEquals(State.INIT, mgr.getCurrentState());

        mgr.setNew("a");
        mgr.setModified();
        assertEquals(State.NEW_MODIFIED, mgr.getCurrentState());
        assertEquals("Untitled", mgr.getProjectName());

        File file = new File("shows", "club.v2.merger");
        mgr.setOpened("b", file);
        assertEquals(State.OPENED_FRESH, mgr.getCurrentState());
        assertSame(file, mgr.getCurrentFile());
        assertEquals("club.v2", mgr.getProjectName());
        mgr.setModified();
        assertEquals(State.OPENED_MODIFIED, mgr.getCurrentState());
        assertEquals("b", mgr.getCurrentProject());

        assertEquals(Arrays.asList(mgr, State.INIT, null, mgr, State.NEW, "a",
            mgr, State.NEW_MODIFIED, "a", mgr, State.OPENED_FRESH, "b"), calls);
    }
    //--------------------------------------------------------------------------
}
