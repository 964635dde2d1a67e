/*
 * Builds the editor's single main window and wires together the project state manager, the XML
 * persistor, the save checkpoint, the exit notifier and the network client. The constructor
 * creates the widgets first, then places one shared set of actions in both the toolbar and the
 * menus, and adds the Blocks and Transfer tabs. A state listener keeps the title, the block count
 * and the Save action in step with the current project. A repeating timer writes a backup of the
 * project, and that timer is stopped when exit begins; closing the window goes through the same
 * exit action as the menu.
 */
package com.melsavia.merger;

import com.melsavia.mehregan.simulation.SimulationNotifier;
import com.melsavia.mehregan.swing.AcceleratorCache;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.merger.state.StateModifier;
import com.melsavia.merger.swing.action.ConfigIPAction;
import com.melsavia.merger.swing.action.DownloadAction;
import com.melsavia.merger.swing.action.ExitAction;
import com.melsavia.merger.swing.action.GetTimeAction;
import com.melsavia.merger.swing.action.NewAction;
import com.melsavia.merger.swing.action.OpenAction;
import com.melsavia.merger.swing.action.SaveAction;
import com.melsavia.merger.swing.action.SaveAsAction;
import com.melsavia.merger.swing.action.SetAdminPasswordAction;
import com.melsavia.merger.swing.action.SetTimeAction;
import com.melsavia.merger.swing.action.SetUserPasswordAction;
import com.melsavia.merger.swing.action.UploadFirmwareAction;
import com.melsavia.merger.swing.action.UploadProjectAction;
import com.melsavia.merger.swing.blockTab.BlockTabPanel;
import com.melsavia.merger.swing.transferTab.NetClient;
import com.melsavia.merger.swing.transferTab.TransferTabPanel;
import com.melsavia.util.Util;
import com.melsavia.util.app.CheckPoint;
import com.melsavia.util.app.ExitAdapter;
import com.melsavia.util.app.ExitObservableImpl;
import com.melsavia.util.app.Persistor;
import com.melsavia.util.app.ProjectFileChooser;
import com.melsavia.util.app.StateManager;
import com.melsavia.util.app.StateManager.State;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainFrame extends JFrame {
    //--------------------------------------------------------------------------
    private static MainFrame INSTANCE;
    //--------------------------------------------------------------------------
    public final StateManager<IMergerProject> stateManager = new StateManager<>();
    //--------------------------------------------------------------------------
    public final Persistor<IMergerProject> persistor = new Persistor<>(new MergerProjectFactoryImpl(),
        Constants.PROJECT_SCHEMA);
    //--------------------------------------------------------------------------
    public final CheckPoint<IMergerProject> checkPoint = new CheckPoint<>(this, new JFileChooser(), stateManager,
        persistor, Constants.EDITOR_EXTENSION, Constants.EDITOR_NAME, Constants.APP_ICON_16);
    //--------------------------------------------------------------------------
    public final ExitObservableImpl exitObservable = new ExitObservableImpl(this, checkPoint);
    //--------------------------------------------------------------------------
    public final NetClient netClient = new NetClient(exitObservable);
    //--------------------------------------------------------------------------
    public final JFileChooser projectFileChooser = new ProjectFileChooser(Constants.EDITOR_NAME,
        Constants.EDITOR_EXTENSION, Constants.APP_ICON_16);
    //--------------------------------------------------------------------------
    public final AcceleratorCache acceleratorCache = new AcceleratorCache();
    //--------------------------------------------------------------------------
    public final SimulationNotifier simulationNotifier = new SimulationNotifier();
    //--------------------------------------------------------------------------
    public final Timer autoSaveTimer = new Timer(Constants.AUTO_SAVE_PERIOD_MILLIS, evt -> {

        // Swing's Timer fires its listener on the event dispatch thread, which this assert checks,
        // so the project is read on the same thread that GUI edits run on.
        assert SwingUtilities.isEventDispatchThread();

        try {

            // createDirectories returns normally when the folder already exists, so every tick can
            // call it; the folder sits under the user's home directory.
            Path backupPath = Files.createDirectories(Paths.get(System.getProperty("user.home"), "Acme Lighting"));

            // Every tick targets the same file name, backup.merger, built from the editor
            // extension.
            Path backupXmlFile = backupPath.resolve("backup." + Constants.EDITOR_EXTENSION);

            persistor.save(stateManager.getCurrentProject(), backupXmlFile.toFile());

        } catch (Exception ex) {
            // Any failure, whether creating the folder or saving, is only logged at SEVERE, so the
            // timer keeps running and the next tick tries again.
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    });
    //--------------------------------------------------------------------------
    // GUI components
    //--------------------------------------------------------------------------
    private javax.swing.JMenuItem aboutMenuItem;
    /**
     * Public so that code outside the frame can set their text; blockCountLabel is also refreshed
     * by updateBlockCount.
     */
    public final javax.swing.JLabel blockCountLabel = new javax.swing.JLabel();
    public final javax.swing.JLabel blockNotesLabel = new javax.swing.JLabel();
    private javax.swing.JMenu fileMenu;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPanel statusBar;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JMenu toolsMenu;
    //--------------------------------------------------------------------------
    public static void main(String... args) {

        try {
            // If the system look and feel cannot be set, the error is only logged, the current
            // look and feel stays in place, and startup continues.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Util.log(MainFrame.class, ex);
        }

        // The frame is built and shown on the event dispatch thread, as Swing requires, so the
        // first call to getInstance happens there.
        SwingUtilities.invokeLater(() -> {

            MainFrame mainFrame = MainFrame.getInstance();

            mainFrame.setVisible(true);

            mainFrame.requestFocusInWindow();
        });
    }
    //--------------------------------------------------------------------------
    public static MainFrame getInstance() {

        // The null check has no locking; main performs the first call on the event dispatch
        // thread.
        if (INSTANCE == null) {
            INSTANCE = new MainFrame();
        }

        return INSTANCE;
    }
    //--------------------------------------------------------------------------
    private MainFrame() {

        // initComponents must run first because it creates the toolbar, menus and tabbed pane that
        // the rest of the constructor fills.
        initComponents();
        // Keeps firing every AUTO_SAVE_PERIOD_MILLIS once started, instead of firing only once.
        autoSaveTimer.setRepeats(true);

        // Stops the backup timer from the exit notification, so no further auto-save ticks fire
        // after it.
        exitObservable.addListener(new ExitAdapter() {

            @Override
            public void onExit() {
                assert SwingUtilities.isEventDispatchThread();
                autoSaveTimer.stop();
            }
        });

        // Each Action object is added to both the toolbar and a menu, so its enabled state and
        // text match in both places; disabling saveAction below greys out the button and the menu
        // item together.
        Action newAction = new NewAction();
        Action openAction = new OpenAction();
        Action saveAction = new SaveAction(this);
        Action saveAsAction = new SaveAsAction(this);
        Action exitAction = new ExitAction(exitObservable);

        Action uploadProjectAction = new UploadProjectAction(this);
        Action downloadAction = new DownloadAction(this);
        Action configIPAction = new ConfigIPAction(this);
        Action uploadFirmwareAction = new UploadFirmwareAction();
        Action setAdminPwdAction = new SetAdminPasswordAction(this);
        Action setUserPwdAction = new SetUserPasswordAction(this);

        toolBar.add(newAction);
        toolBar.add(openAction);
        toolBar.add(saveAction);
        toolBar.add(new JToolBar.Separator());
        toolBar.add(uploadProjectAction);
        toolBar.add(downloadAction);

        fileMenu.add(newAction);
        fileMenu.add(openAction);
        fileMenu.add(saveAction);
        fileMenu.add(saveAsAction);
        fileMenu.addSeparator();
        fileMenu.add(exitAction);

        toolsMenu.add(uploadProjectAction);
        toolsMenu.add(downloadAction);
        toolsMenu.add(configIPAction);
        // SetTimeAction and GetTimeAction appear only in the Tools menu, so no variable is kept
        // for them.
        toolsMenu.add(new SetTimeAction(this));
        toolsMenu.add(new GetTimeAction(this));
        toolsMenu.add(uploadFirmwareAction);
        toolsMenu.add(setAdminPwdAction);
        toolsMenu.add(setUserPwdAction);
        //--------------------------------------------------------------------------------------------/
        tabbedPane.addTab("Blocks", new BlockTabPanel(this));
        tabbedPane.addTab("Transfer", new TransferTabPanel(this));
        //--------------------------------------------------------------------------------------------/
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // Because initComponents sets DO_NOTHING_ON_CLOSE, the close button does nothing
                // on its own; routing it here gives it the same path as File > Exit, and null is
                // passed because no ActionEvent exists at this point.
                exitAction.actionPerformed(null);
            }
        });
        //--------------------------------------------------------------------------------------------/
        StateModifier.install(stateManager);
        // Runs after every state change: it refreshes the title and the block count and enables
        // Save only in the two modified states, so OPENED_MODIFIED enables it and any other state
        // disables it.
        stateManager.addListener((manager, oldState, oldProject) -> {

            final State currentState = manager.getCurrentState();

            final boolean projectModified = currentState == State.NEW_MODIFIED
                || currentState == State.OPENED_MODIFIED;

            // The listener assumes INIT is never the state after a change; with assertions
            // enabled, a violation throws AssertionError.
            assert currentState != State.INIT;

            updateTitle();
            updateBlockCount();
            saveAction.setEnabled(projectModified);
        });
        //--------------------------------------------------------------------------------------------/
        // Update the view and related widgets
        //--------------------------------------------------------------------------------------------/
        updateTitle();
        //--------------------------------------------------------------------------------------------/
        setIconImages(Arrays.asList(
            Constants.APP_ICON_16.getImage(),
            Constants.APP_ICON_32.getImage(),
            Constants.APP_ICON_48.getImage(),
            Constants.APP_ICON_64.getImage(),
            Constants.APP_ICON_128.getImage()));
        //--------------------------------------------------------------------------------------------/
        setSize(1024, 768);
        // setSize replaces the size computed by pack in initComponents, and the null argument
        // centres the 1024 x 768 window on the screen.
        setLocationRelativeTo(null);
        //--------------------------------------------------------------------------------------------/
    }
    //--------------------------------------------------------------------------
    /** update the title based on current state */
    private void updateTitle() {

        final State currentState = stateManager.getCurrentState();

        String title = Constants.EDITOR_NAME;

        // The project name is added only when a project is loaded, and the suffix only in a
        // modified state; for a project named demo that was opened and edited, the title reads
        // "Merger Editor - demo [modified]".
        if (stateManager.getCurrentProject() != null) {
            title += " - " + stateManager.getProjectName();
        }

        if (currentState == State.NEW_MODIFIED || currentState == State.OPENED_MODIFIED) {
            title += " [modified]";
        }

        setTitle(title);
    }
//------------------------------------------------------------------------------
    public final void updateBlockCount() {

        // Reads the project through getInstance rather than this; once construction has finished,
        // both refer to the same frame.
        final IMergerProject project = getInstance().stateManager.getCurrentProject();

        if (project != null) {

            final int rtBlockCount = project.getRuntimeBlockCount();

            blockCountLabel.setText("Blocks: " + rtBlockCount + " / " + Constants.MAX_BLOCK_COUNT);
            // The comparison is strict, so 50 of 50 stays green and 51 turns red; the colour is
            // visible only because initComponents makes the label opaque.
            blockCountLabel.setBackground(rtBlockCount > Constants.MAX_BLOCK_COUNT ? Color.red : Color.green);

        } else {
            // With no project, the count is cleared and the background returns to the look and
            // feel's default label colour.
            blockCountLabel.setText("");
            blockCountLabel.setBackground(UIManager.getColor("Label.background"));
        }
    }
    //--------------------------------------------------------------------------
    // This method is called from within the constructor to initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabbedPane = new javax.swing.JTabbedPane();
        toolBar = new javax.swing.JToolBar();
        statusBar = new javax.swing.JPanel();
        // Its maximum width of 32767 lets it take all spare space in the horizontal BoxLayout,
        // which pushes blockNotesLabel to the right edge of the status bar.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        toolsMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();

        // Closing is left to the window listener added in the constructor, which goes through the
        // exit action.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        getContentPane().add(toolBar, java.awt.BorderLayout.PAGE_START);

        statusBar.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        statusBar.setLayout(new javax.swing.BoxLayout(statusBar, javax.swing.BoxLayout.LINE_AXIS));

        // A single space rather than an empty string gives the label a text height, so the status
        // bar keeps its height before any real text arrives.
        blockCountLabel.setText(" ");
        blockCountLabel.setOpaque(true);
        statusBar.add(blockCountLabel);
        statusBar.add(filler1);

        blockNotesLabel.setText(" ");
        statusBar.add(blockNotesLabel);

        getContentPane().add(statusBar, java.awt.BorderLayout.PAGE_END);

        fileMenu.setText("File");
        menuBar.add(fileMenu);

        toolsMenu.setText("Tools");
        menuBar.add(toolsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed

        // Version.toString joins the version numbers with dots, so the dialog's first line reads
        // "Merger Editor 1.18".
        JOptionPane.showMessageDialog(MainFrame.this, Constants.EDITOR_NAME + " " + Constants.EDITOR_VERSION
            + "\nAcme Lighting,"
            + "\nwww.acme-lighting.example", "About", JOptionPane.INFORMATION_MESSAGE, Constants.APP_ICON_64);
    }//GEN-LAST:event_aboutMenuItemActionPerformed
    //--------------------------------------------------------------------------

}
