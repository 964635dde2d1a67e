package com.melsavia.util.app;

/**
 * Takes part in ending the program, see {@link ExitObservableImpl#requestExit()}.
 */
public interface IExitListener {
    //--------------------------------------------------------------------------
    /** Whether the program may end now; false cancels the exit. */
    boolean canExit();
    //--------------------------------------------------------------------------
    /** Called once the exit is decided, on the event dispatch thread, before the program ends. */
    void onExit();
    //--------------------------------------------------------------------------
}
