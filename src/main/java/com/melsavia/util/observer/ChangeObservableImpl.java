package com.melsavia.util.observer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells ChangeListeners that something changed, without saying what.
 */
public class ChangeObservableImpl extends ObservableImpl<ChangeListener> {
    //--------------------------------------------------------------------------
    /** Calls every listener with one ChangeEvent from the given source. */
    protected void fireChangeEvent(Object source) {
        ChangeEvent evt = new ChangeEvent(source);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(evt);
        }
    }
    //--------------------------------------------------------------------------
}
