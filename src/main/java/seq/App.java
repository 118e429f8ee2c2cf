package seq;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.undo.CompoundEdit;

/**
 * The sequence workspace program's runtime: the static facade through which
 * its classes reach the open session, the settings, the workspace of panels,
 * the selected documents, the main frame and the error routing of
 * {@link AppRuntime}.
 *
 * <p>What it holds is created by the program's start, which sets the fields
 * below and the preferences of {@link AppRuntime} (its settings); until then
 * the getters return {@code null}.</p>
 */
public class App extends AppRuntime implements SettingsStore {

    /** The open session: its folders and documents. */
    private static FolderStore session;

    /** The desktop holding the document panels. */
    private static WorkspaceDesktop workspace;

    /** The documents chosen in the session browser. */
    private static Selection3 documentSet;

    /** The menu bar installed on the main frame. */
    private static SeqMenuBar menuBar;

    /**
     * Returns the data file checked at startup: the program's home
     * directory.
     */
    @Override
    protected File getDataFile() {
        return new File(Preferences2.getHomeDirectory());
    }

    // ----------------------------------------------------------------------------------------
    // The start
    // ----------------------------------------------------------------------------------------

    /** The session's column view that the workspace shows. */
    private static ColumnSettings keyInfo;

    /** Starts the workspace program; a failure goes to the error routing. */
    public static void main(String[] arguments) {
        App app = new App();
        instance = app;
        try {
            app.startup();
        } catch (Throwable t) {
            handleException(t);
        }
    }

    /**
     * Sets up the runtime as the key server does (logs, settings, licence
     * state), opens the session in the default folder and, with a display,
     * builds the main frame: the workspace, the status line and the menu bar.
     * Headless, the runtime and the session are set up without a frame.
     */
    private void startup() throws AppException, java.io.IOException {
        initSecurity();
        verifyInstall();
        String name = getClass().getSimpleName();
        setCommandLine(name);
        setAppVersion(""); // as the key server's start sets it: its version string is hidden
        setAppName(name);
        initOutLog(name, Platform.getPlatformName(), ThemeSettings.getConfigDir());
        initSettings();
        session = new FolderStore();
        session.openNew(getAppName(), IconLoader.resolvePath(IconLoader.getDefaultDir().getPath()), false);
        JFrame frame = null;
        if (isHeadless()) {
            initialize(null, null, null, session);
            printBanner(getLicenseStatus(), name);
        } else {
            frame = new JFrame(getUndoLabelText());
            workspace = new WorkspaceDesktop();
            new ComponentPanel(workspace);
            ProgressPanel status = new ProgressPanel(frame);
            frame.getContentPane().add(workspace, java.awt.BorderLayout.CENTER);
            frame.getContentPane().add(status, java.awt.BorderLayout.SOUTH);
            initialize(frame, status, null, session);
            installMenuBar();
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    QuitAction.getInstance().actionPerformed(null);
                }
            });
        }
        if (isActivated()) {
            Environment.register();
        }
        start(null);
        if (frame != null) {
            java.awt.Dimension screen = config.getScreenSize();
            frame.setSize(screen.width * 3 / 4, screen.height * 3 / 4);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            new SplashTask(frame).start();
        }
    }

    /** Creates the settings that the program's classes read; the start calls it before the session opens. */
    public static void initSettings() {
        config = new Preferences2();
    }

    /**
     * Shows a column view of the session on the workspace (a new one when
     * none is given, as after a reset); its selection becomes the document set.
     */
    public static void start(ColumnSettings view) {
        keyInfo = view != null ? view : new ColumnSettings(session);
        documentSet = keyInfo.getDataModel();
        if (workspace != null) {
            workspace.applySettings(keyInfo);
        }
    }

    /** Returns the session's column view. */
    public static ColumnSettings getKeyInfo() {
        return keyInfo;
    }

    // ----------------------------------------------------------------------------------------
    // What the program holds
    // ----------------------------------------------------------------------------------------

    public static FolderStore getSession() {
        return session;
    }

    public static FolderStore ax() {
        return session;
    }

    public static FolderStore getLibrary() {
        return session;
    }

    public static ThemeSettings getSettings() {
        return getConfig();
    }

    public static ThemeSettings getThemeSettings() {
        return getConfig();
    }

    public static ThemeSettings getTheme() {
        return getConfig();
    }

    public static ThemeSettings getLedger() {
        return getConfig();
    }

    public static ThemeSettings getDefaults() {
        return getConfig();
    }

    public static ThemeSettings settings() {
        return getConfig();
    }

    public static Preferences2 n() {
        return getPreferences();
    }

    public static WorkspaceDesktop getWorkspace() {
        return workspace;
    }

    public static WorkspaceDesktop getPanels() {
        return workspace;
    }

    public static ThemeSettings getViewSettings() {
        return getConfig();
    }

    /** What the jobs take: the tracks chosen in a document view in front, else the column view's chosen rows. */
    public static Selection3 getDocumentSet() {
        AbstractDetailPanel front = getCurrentItem();
        return front instanceof Selection ? front.getDataModel() : documentSet;
    }

    public static Selection3 getSelectionBrowser() {
        return documentSet;
    }

    /** The documents of the open session, none before it opens. */
    public static Document2[] getDocumentArray() {
        return session == null ? new Document2[0] : session.getDocuments();
    }

    /** Returns the running workspace program, null before its start. */
    public static App getInstance() {
        return instance instanceof App ? (App) instance : null;
    }

    // The tree-building settings (SettingsStore), kept in the settings: the global ones are those of the tree
    // from the selected range, the local ones those of the tree from the whole alignment.

    public Settings2 getGlobalSettings() {
        return getSettings().getAlternateSelectionSettings();
    }

    public void setGlobalSettings(Settings2 settings) {
        getSettings().setAlternateSelectionSettings(settings);
    }

    public Settings2 getLocalSettings() {
        return getSettings().getSelectionSettings();
    }

    public void setLocalSettings(Settings2 settings) {
        getSettings().setSelectionSettings(settings);
    }

    public DisplayOptions2 getDisplayOptions() {
        return getSettings().getDisplayOptions();
    }

    public void setDisplayOptions(DisplayOptions2 options) {
        getSettings().setDisplayOptions(options);
    }

    /** Whether long jobs show their progress in the status line. */
    public boolean isStatusProgressEnabled() {
        return getSettings().getBoolean("statusProgress", true);
    }

    /** A setting by its key, or the default when it has none. */
    public String lookup(String key, String defaultValue) {
        return getSettings().getString(key, defaultValue);
    }

    /** Whether the program works without the network (no update checks). */
    public boolean isOfflineMode() {
        return !ProgressDialog3.isOnline();
    }

    /** Returns the running program. */
    public static AppRuntime getRuntime() {
        return instance;
    }

    public static AppRuntime getAppRuntime() {
        return instance;
    }

    public static JFrame getMainFrame2() {
        return getMainFrame();
    }

    public static JFrame getMainWindow() {
        return getMainFrame();
    }

    public static JFrame getOwnerFrame() {
        return getMainFrame();
    }

    public static JFrame getFrame() {
        return getMainFrame();
    }

    public static JFrame getActiveWindow() {
        return getMainFrame();
    }

    /** Returns the reporter that writes status, progress and messages. */
    public static SettingsWriter getSettingsWriter() {
        return getLogSink();
    }

    public static SettingsWriter getStatusSink() {
        return getLogSink();
    }

    public static SettingsWriter getWriter() {
        return getLogSink();
    }

    public static SettingsWriter getProgress() {
        return getLogSink();
    }

    public static SettingsWriter getTracker() {
        return getLogSink();
    }

    public static SettingsWriter getMessenger() {
        return getLogSink();
    }

    public static SettingsWriter getLog() {
        return getLogSink();
    }

    public static SettingsWriter getLogger() {
        return getLogSink();
    }

    public static SettingsWriter getOutput() {
        return getLogSink();
    }

    public static RecentFiles getRecentFiles() {
        return RecentFiles.getInstance();
    }

    // ----------------------------------------------------------------------------------------
    // Panels and menus
    // ----------------------------------------------------------------------------------------

    /** Returns the panel in front on the workspace, or {@code null}. */
    public static AbstractDetailPanel getCurrentItem() {
        return workspace == null ? null : workspace.getCurrentFrame();
    }

    public static boolean isCurrentItem(AbstractDetailPanel panel) {
        return workspace != null && workspace.isCurrentFrame(panel);
    }

    public static boolean isDisplayed(AbstractDetailPanel panel) {
        return panel.isShowing();
    }

    public static SeqMenuBar getMenuBar() {
        return menuBar;
    }

    /** Builds a new menu bar from the preferences. */
    public static SeqMenuBar newMenuBar() {
        return new SeqMenuBar(getPreferences());
    }

    /** Builds the menu bar again and installs it on the main frame. */
    public static void installMenuBar() {
        JFrame frame = getMainFrame();
        if (frame == null) return;
        menuBar = newMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            enableActions(menuBar.getMenu(i));
        }
        frame.setJMenuBar(menuBar);
        frame.validate();
    }

    /**
     * Enables the actions of a menu's items (and of its submenus) once the
     * menu bar is installed: building an item disables its action; those
     * that work on the selection follow it instead.
     */
    private static void enableActions(javax.swing.JMenu menu) {
        for (java.awt.Component c : menu.getMenuComponents()) {
            if (c instanceof javax.swing.JMenu) {
                enableActions((javax.swing.JMenu) c);
            } else if (c instanceof javax.swing.JMenuItem) {
                javax.swing.Action action = ((javax.swing.JMenuItem) c).getAction();
                if (action != null && !(action instanceof SelectionAction)) action.setEnabled(true);
            }
        }
    }

    /** Takes the menu bar off the main frame. */
    public static void removeMenuBar() {
        JFrame frame = getMainFrame();
        if (frame == null) return;
        frame.setJMenuBar(null);
        frame.validate();
    }

    /** Returns {@code true} while a modal dialog is showing. */
    public static boolean hasModalDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) return true;
        }
        return false;
    }

    // ----------------------------------------------------------------------------------------
    // Run state
    // ----------------------------------------------------------------------------------------

    public static void setBusyState(int state) {
        setRunState(state);
    }

    public static void setWaitState(int state) {
        setRunState(state);
    }

    public static void setStatus(int state) {
        setRunState(state);
    }

    /** Leaves the state of a finished operation. */
    public static void endOperation() {
        setRunState(0);
    }

    public static void endAction() {
        setRunState(0);
    }

    public static void finishAll() {
        setRunState(0);
    }

    /** Returns {@code true} while an operation holds a run state. */
    public static boolean isBusy() {
        return isRecovering();
    }

    public static boolean isLoading() {
        return isRecovering();
    }

    public static boolean hasWork() {
        return isRecovering();
    }

    /** Returns {@code true} once the program is shutting down. */
    public static boolean isStopped() {
        return shuttingDown;
    }

    public static void setStatusText(String text) {
        SettingsWriter status = getLogSink();
        if (status != null) status.setStatus(text);
    }

    /** The controller that opens the files dropped on the program. */
    private static MainController mainController;

    public static MainController getMainController() {
        if (mainController == null) mainController = new MainController();
        return mainController;
    }

    /** Whether the session log looks up the name of this host. */
    public static boolean isHostLookupEnabled() {
        return getSettings().getBoolean("hostLookup", true);
    }

    /** Fails when the program works without the network. */
    public static void verifyOnline() throws java.io.IOException {
        if (ProgressDialog3.isOffline()) throw new java.io.IOException("offline");
    }

    public static void updateStatus() {
        ProgressPanel status = getReporter();
        if (status != null) status.refresh();
    }

    // ----------------------------------------------------------------------------------------
    // Undo
    // ----------------------------------------------------------------------------------------

    public static void postEdit(CompoundEdit edit) {
        addEdit(edit);
    }

    /** Starts an edit that replaces the history: the earlier edits are dropped. */
    public static void prepareEdit() {
        if (undoManager != null) clearUndoHistory();
    }

    // ----------------------------------------------------------------------------------------
    // Licence
    // ----------------------------------------------------------------------------------------

    /** Returns {@code true} when the preferences hold a registration. */
    public static boolean isRegistered() {
        Preferences2 preferences = getPreferences();
        return preferences != null && preferences.isRegistered();
    }

    public static boolean isLicensed() {
        return isLicenseValid();
    }

    // ----------------------------------------------------------------------------------------
    // Errors and messages
    // ----------------------------------------------------------------------------------------

    public static void handleError(Throwable t) {
        handleException(t);
    }

    public static void reportError(Throwable t) {
        handleException(t);
    }

    public static void reportException(Throwable t) {
        handleException(t);
    }

    public static void reportFailure(Throwable t) {
        handleException(t);
    }

    public static void showError(Throwable t) {
        handleException(t);
    }

    public static void error(Throwable t) {
        handleException(t);
    }

    public static void reportException(Throwable t, String msg, String title) {
        reportError(t, msg, title);
    }

    public static void reportFailure(Throwable t, String msg, String title) {
        reportError(t, msg, title);
    }

    public static void reportNotice(Throwable t, String msg, String title) {
        reportError(t, msg, title);
    }

    public static void showError(Throwable t, String msg, String title) {
        reportError(t, msg, title);
    }

    public static void b(Throwable t, String msg, String title) {
        reportError(t, msg, title);
    }

    /** Logs an exception with a message and a title, without showing it. */
    public static void logFailure(Throwable t, String msg, String title) {
        logError(t, msg, title);
    }

    /** Shows an error message. */
    public static void reportError(String message) {
        reportWarning(message);
    }

    public static void showWarning(String message) {
        reportWarning(message);
    }

    public static void warn(String message) {
        reportWarning(message);
    }

    public static void logWarning(String message) {
        printLine(message);
    }

    /** Shows a message through the reporter or in a dialog. */
    public static void showInfo(String message) {
        logMessage(message, getAppName());
    }

    public static void showMessage(String message) {
        logMessage(message, getAppName());
    }

    public static void showText(String message) {
        logMessage(message, getAppName());
    }

    /** Writes a line to the output log. */
    public static void log(String message) {
        logLine(message);
    }

    public static void report(String message) {
        logLine(message);
    }

    public static void reportValue(String message) {
        logLine(message);
    }

    public static void c(String message) {
        logLine(message);
    }
}
