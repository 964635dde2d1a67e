package com.melsavia.merger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs code on the event dispatch thread and drives the program's modal dialogs the
 * way a user does, by finding them among the open windows and pressing their buttons.
 */
public final class Gui {
    //--------------------------------------------------------------------------
    private Gui() {
    }
    //--------------------------------------------------------------------------
    /** The program's main frame, built and shown on the event dispatch thread as main does. */
    public static MainFrame frame() throws Exception {
        return call(() -> {
            MainFrame returnVal = MainFrame.getInstance();
            returnVal.setVisible(true);
            return returnVal;
        });
    }
    //--------------------------------------------------------------------------
    /** Runs task on the event dispatch thread and waits for its result. */
    public static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        return future.get();
    }
    //--------------------------------------------------------------------------
    public static void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }
    //--------------------------------------------------------------------------
    /** Starts task on the event dispatch thread without waiting: for a task that opens a modal dialog. */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
    //--------------------------------------------------------------------------
    /** Waits until condition holds, checked on the event dispatch thread, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
    //--------------------------------------------------------------------------
    /** Waits for a showing dialog whose title contains title, and returns it. */
    public static JDialog dialog(String title) throws Exception {
        JDialog[] returnVal = new JDialog[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                    && ((JDialog) window).getTitle() != null && ((JDialog) window).getTitle().contains(title)) {
                    returnVal[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return returnVal[0];
    }
    //--------------------------------------------------------------------------
    /** Disposes every showing dialog, ending its modal loop: cleanup after a test that failed midway. */
    public static void closeDialogs() throws Exception {
        run(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
        });
    }
    //--------------------------------------------------------------------------
    /** Every component of type in container, in the order the container holds them. */
    public static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> returnVal = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                returnVal.add(type.cast(component));
            }
            if (component instanceof Container) {
                returnVal.addAll(all((Container) component, type));
            }
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /** Presses the button with text in container, on the event dispatch thread, without waiting. */
    public static void click(Container container, String text) throws Exception {
        AbstractButton button = call(() -> all(container, AbstractButton.class).stream()
            .filter(b -> text.equals(b.getText())).findFirst()
            .orElseThrow(() -> new AssertionError("no button " + text)));
        later(button::doClick);
    }
    //--------------------------------------------------------------------------
}
