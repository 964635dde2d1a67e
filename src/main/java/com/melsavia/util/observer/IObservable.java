package com.melsavia.util.observer;

/**
 * Something that tells registered listeners of type T about its changes.
 */
public interface IObservable<T> {
    //--------------------------------------------------------------------------
    void addListener(T listener);
    //--------------------------------------------------------------------------
    void removeListener(T listener);
    //--------------------------------------------------------------------------
}
