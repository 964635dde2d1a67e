package com.melsavia.util.app;

import com.melsavia.util.observer.ObservableImpl;

import javax.swing.JFrame;

/**
 * Ends the program on request, once every listener and the user agree.
 */
public class ExitObservableImpl extends ObservableImpl<IExitListener> {
    //--------------------------------------------------------------------------
    private final JFrame frame;
    private final CheckPoint<?> checkPoint;
    //--------------------------------------------------------------------------
    /**
     * @param frame the main window, disposed on exit
     * @param checkPoint deals with unsaved changes before the exit
     */
    public ExitObservableImpl(JFrame frame, CheckPoint<?> checkPoint) {
        this.frame = frame;
        this.checkPoint = checkPoint;
    }
    //--------------------------------------------------------------------------
    /**
     * Asks every listener's canExit, stopping at the first false; then lets the check point deal
     * with unsaved changes, which may cancel the exit too; then calls every listener's onExit,
     * disposes the frame and ends the program.
     */
    public void requestExit() {
        for (IExitListener listener : listeners) {
            if (!listener.canExit()) {
                return;
            }
        }
        checkPoint.execute(() -> {
            for (IExitListener listener : listeners) {
                listener.onExit();
            }
            frame.dispose();
            System.exit(0);
        });
    }
    //--------------------------------------------------------------------------
}
