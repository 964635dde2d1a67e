package com.melsavia.merger;

import com.melsavia.merger.model.project.MergerProjectImpl;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Test helper: the merger stand-in (stubs/MergerStandIn.java) as a subprocess with its default
 * ports, the lines it prints, and the steps every network test shares.
 */
public final class StandIn implements AutoCloseable {
    //--------------------------------------------------------------------------
    private final Process process;
    private final List<String> lines = new ArrayList<>();
    //--------------------------------------------------------------------------
    /** Starts the stand-in with these options (on 127.0.0.1 unless one says --bind) and waits until it listens. */
    public static StandIn start(String... options) throws Exception {
        return new StandIn(options);
    }
    //--------------------------------------------------------------------------
    private StandIn(String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "stubs/MergerStandIn.java"));
        command.addAll(Arrays.asList(options));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.US_ASCII))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (Exception ex) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitForLine("stand-in for the merger");
    }
    //--------------------------------------------------------------------------
    /** Waits up to 30 s for a printed line containing text, and returns it. */
    public String waitForLine(String text) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            synchronized (lines) {
                for (String line : lines) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
            if (!process.isAlive()) {
                end = Math.min(end, System.currentTimeMillis() + 500);
            }
            Thread.sleep(50);
        }
        synchronized (lines) {
            throw new AssertionError("stand-in printed no line with \"" + text + "\": " + lines);
        }
    }
    //--------------------------------------------------------------------------
    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
    //--------------------------------------------------------------------------
    /** Shows the main frame, closes what dialogs are open, disconnects and sets a new empty project. */
    public static MainFrame reset() throws Exception {
        MainFrame returnVal = Gui.frame();
        Gui.run(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
            returnVal.netClient.disconnect();
            returnVal.stateManager.setNew(new MergerProjectImpl());
        });
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /** Connects the main frame's client to address and waits for it; an update offer stays open. */
    public static void connect(String address) throws Exception {
        MainFrame frame = Gui.frame();
        Gui.later(() -> frame.netClient.connect(address));
        Gui.waitFor(frame.netClient::isConnected);
    }
    //--------------------------------------------------------------------------
    /** Waits until no dialog shows, so that the last request's worker is done. */
    public static void idle() throws Exception {
        Gui.waitFor(() -> Arrays.stream(java.awt.Window.getWindows())
            .noneMatch(window -> window instanceof JDialog && window.isShowing()));
    }
    //--------------------------------------------------------------------------
    /** Starts the Tools menu's action named name on the event dispatch thread, without waiting. */
    public static void tool(String name) throws Exception {
        MainFrame frame = Gui.frame();
        Action action = Gui.call(() -> {
            JMenu menu = frame.getJMenuBar().getMenu(1);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && name.equals(item.getText())) {
                    return item.getAction();
                }
            }
            throw new AssertionError("no Tools item " + name);
        });
        Gui.later(() -> action.actionPerformed(new ActionEvent(Gui.class, ActionEvent.ACTION_PERFORMED, name)));
    }
    //--------------------------------------------------------------------------
    /** Fills the dialog titled title with user and password and presses its Ok. */
    public static void logIn(String title, String user, String password) throws Exception {
        fill(Gui.dialog(title), "Ok", user, password);
    }
    //--------------------------------------------------------------------------
    /** Types texts into the dialog's text fields in order, presses button and waits until it closes. */
    public static void fill(JDialog dialog, String button, String... texts) throws Exception {
        Gui.run(() -> {
            List<JTextField> fields = Gui.all(dialog, JTextField.class);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
        });
        Gui.click(dialog, button);
        Gui.waitFor(() -> !dialog.isShowing());
    }
    //--------------------------------------------------------------------------
    /** The message of the option pane titled title, once it shows; the pane is then closed. */
    public static String message(String title) throws Exception {
        JOptionPane[] pane = new JOptionPane[1];
        Gui.waitFor(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().contains(title)
                    && !Gui.all((JDialog) window, JOptionPane.class).isEmpty()) {
                    pane[0] = Gui.all((JDialog) window, JOptionPane.class).get(0);
                    return true;
                }
            }
            return false;
        });
        return Gui.call(() -> {
            javax.swing.SwingUtilities.getWindowAncestor(pane[0]).dispose();
            return String.valueOf(pane[0].getMessage());
        });
    }
    //--------------------------------------------------------------------------
}
