package com.melsavia.util.observer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Tells PropertyChangeListeners about property changes. As with {@link PropertyChangeSupport}, no
 * event is fired when the old and new values are equal and not null.
 */
public class PropertyObservableImpl implements IObservable<PropertyChangeListener> {
    //--------------------------------------------------------------------------
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    //--------------------------------------------------------------------------
    @Override
    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    //--------------------------------------------------------------------------
    @Override
    public void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    //--------------------------------------------------------------------------
    /** Fires an event whose source is this object. */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        support.firePropertyChange(propertyName, oldValue, newValue);
    }
    //--------------------------------------------------------------------------
    /** Fires an event whose source is the given object. */
    protected void firePropertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
        support.firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
    }
    //--------------------------------------------------------------------------
}
