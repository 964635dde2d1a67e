package com.melsavia.util.app;

/**
 * An {@link IExitListener} that always lets the program end and does nothing on exit; subclasses
 * override what they need.
 */
public class ExitAdapter implements IExitListener {
    //--------------------------------------------------------------------------
    @Override
    public boolean canExit() {
        return true;
    }
    //--------------------------------------------------------------------------
    @Override
    public void onExit() {
    }
    //--------------------------------------------------------------------------
}
