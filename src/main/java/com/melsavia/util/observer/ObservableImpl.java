package com.melsavia.util.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners for subclasses, which call them by iterating {@link #listeners}. A listener
 * may add or remove listeners while it is being called; that iteration goes on with the old list.
 */
public class ObservableImpl<T> implements IObservable<T> {
    //--------------------------------------------------------------------------
    /** In the order they were added; a listener added twice is called twice. */
    protected final List<T> listeners = new CopyOnWriteArrayList<>();
    //--------------------------------------------------------------------------
    @Override
    public void addListener(T listener) {
        listeners.add(listener);
    }
    //--------------------------------------------------------------------------
    @Override
    public void removeListener(T listener) {
        listeners.remove(listener);
    }
    //--------------------------------------------------------------------------
}
