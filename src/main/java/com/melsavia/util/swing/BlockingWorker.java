package com.melsavia.util.swing;

import com.melsavia.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * Runs {@link #doInBackground()} off the event dispatch thread while a modal dialog with a
 * progress bar and a Cancel button holds the owner window. Then, on the event dispatch thread,
 * {@link #onReady} gets the result, or the user sees the failure's message. Cancel ends the
 * dialog at once and nothing more happens; doInBackground may check {@link #isCancelled()} to stop
 * early.
 *
 * @param <T> the result of doInBackground
 * @param <V> the type of intermediate results, as in SwingWorker
 */
public abstract class BlockingWorker<T, V> extends SwingWorker<T, V> {
    //--------------------------------------------------------------------------
    private final JFrame owner;
    private final JDialog dialog;
    //--------------------------------------------------------------------------
    /**
     * Builds the dialog; call on the event dispatch thread.
     *
     * @param title of the dialog and of the error message
     */
    public BlockingWorker(JFrame owner, String title) {
        this.owner = owner;
        dialog = new JDialog(owner, title, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);

        // Indeterminate until the first setProgress.
        JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setIndeterminate(true);
        progressBar.setPreferredSize(new Dimension(300, progressBar.getPreferredSize().height));

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(evt -> cancel(true));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        contentPanel.add(progressBar, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.PAGE_END);
        dialog.setContentPane(contentPanel);
        Util.prepare(dialog, title);

        // SwingWorker calls its property listeners on the event dispatch thread.
        addPropertyChangeListener(evt -> {
            if ("progress".equals(evt.getPropertyName())) {
                progressBar.setIndeterminate(false);
                progressBar.setValue((Integer) evt.getNewValue());
            }
        });
    }
    //--------------------------------------------------------------------------
    /**
     * Called on the event dispatch thread with the result of a doInBackground that ended without
     * exception and was not cancelled. Does nothing unless overridden.
     */
    protected void onReady(T result) {
    }
    //--------------------------------------------------------------------------
    /**
     * Starts the work and returns only once the dialog has closed, that is after onReady or the
     * error message, or after a cancel. Call on the event dispatch thread, which keeps handling
     * events meanwhile.
     */
    public void blockingExecute() {
        execute();
        dialog.setVisible(true);
    }
    //--------------------------------------------------------------------------
    /**
     * Shows the part done in the progress bar; safe from any thread. It is public, unlike
     * SwingWorker's setProgress(int), so that code outside the worker can report progress.
     *
     * @param progress from 0 (nothing done) to 1 (all done)
     */
    public void setProgress(double progress) {
        setProgress(Util.denormalize(progress, 100));
    }
    //--------------------------------------------------------------------------
    @Override
    protected void done() {
        dialog.dispose();
        if (isCancelled()) {
            return;
        }
        T result;
        try {
            result = get();
        } catch (InterruptedException ex) {
            // get does not wait once the work is done, so this cannot happen.
            throw new IllegalStateException(ex);
        } catch (ExecutionException ex) {
            Throwable cause = ex.getCause();
            Util.log(getClass(), cause);
            // Long lines, such as a parser's list of expected elements, are broken at spaces.
            JOptionPane pane = new JOptionPane(cause.getMessage() != null ? cause.getMessage() : cause.toString(),
                JOptionPane.ERROR_MESSAGE) {

                @Override
                public int getMaxCharactersPerLineCount() {
                    return 100;
                }
            };
            JDialog message = pane.createDialog(owner, dialog.getTitle());
            message.setVisible(true);
            message.dispose();
            return;
        }
        onReady(result);
    }
    //--------------------------------------------------------------------------
}
