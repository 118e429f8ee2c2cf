package seq;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.undo.AbstractUndoableEdit;

import keyserver.Dialogs;

/**
 * Application runtime shared by the whole program.
 *
 * <p>Holds references to the main subsystems (frame, reporter, descriptor,
 * document model, undo manager), routes uncaught exceptions, writes the
 * log files, and keeps a memory reserve that is released when memory
 * runs low.</p>
 *
 * <p>Concrete subclasses supply the data file checked at startup.</p>
 */
public abstract class AppRuntime {

    // -----------------------------------------------------------------------
    // Subsystem references
    // -----------------------------------------------------------------------

    /** Primary JFrame of the application. */
    private static JFrame mainFrame;

    /** Application configuration. */
    protected static Preferences2 config;

    /** Reporter receiving messages and status bar updates. */
    private static ProgressPanel reporter;

    /** Descriptor supplied at initialization. */
    private static Descriptor eventHandler;

    // -----------------------------------------------------------------------
    // Singleton identity
    // -----------------------------------------------------------------------

    /** The running instance of this class (subclass of {@code AppRuntime}). */
    protected static AppRuntime instance;

    // -----------------------------------------------------------------------
    // Data model
    // -----------------------------------------------------------------------

    /** Document model supplied at initialization. */
    private static DocumentModel dataStore;

    // -----------------------------------------------------------------------
    // Log writers
    // -----------------------------------------------------------------------

    /** Error log writer; initialised by {@link #initErrorLog}. */
    private static LogFileWriter errorLog;

    /** General output log writer; initialised by {@link #initOutLog}. */
    private static LogFileWriter outLog;

    // -----------------------------------------------------------------------
    // Version and identity
    // -----------------------------------------------------------------------

    /** Application version string. */
    private static String appVersion;

    /** Application name string. */
    private static String appName;

    /** Text set by {@link #setCommandLine}; the base of {@link #getUndoLabelText()}. */
    private static String commandLine;

    // -----------------------------------------------------------------------
    // Undo/redo
    // -----------------------------------------------------------------------

    /** Shared undo manager. */
    protected static ToggleableUndoManager undoManager;

    // -----------------------------------------------------------------------
    // Memory management
    // -----------------------------------------------------------------------

    /** Named errors recorded by {@link #recordPendingError}. */
    private static Hashtable<String, Throwable> pendingErrors = null;

    /** Total bytes reserved for memory watchdog chunks. */
    private static int memoryBudget = 20 * 1024 * 1024;

    /** Number of equal-sized memory chunks the budget is divided into. */
    private static int chunkCount = 20;

    /** Size of each chunk in bytes (computed from budget and count). */
    private static int chunkSize = memoryBudget / chunkCount;

    /** Zero-based index of the next chunk to release when memory is low. */
    private static int chunkIndex = -1;

    /** Size in bytes of the emergency reserve buffer. */
    private static int reserveSize = 8 * 1024 * 1024;

    /** Array of pre-allocated byte chunks held in memory. */
    private static byte[][] memoryChunks = new byte[chunkCount][];

    /** Emergency reserve buffer released by {@link #freeReserve()}. */
    private static byte[] reserveBuffer;

    /** Non-zero while running the out-of-memory recovery sequence. */
    private static int runState = 0;

    // -----------------------------------------------------------------------
    // I/O control
    // -----------------------------------------------------------------------

    /** Verbose mode flag. */
    private static boolean verbose = false;

    /** Flag consulted by {@link #redirectStderrToLog()} at startup. */
    private static boolean redirectStderr = false;

    /** When {@code true}, {@link #printOut2(String)} writes its messages. */
    private static boolean printToConsole = false;

    /** When {@code true}, {@link #printErrLine(String)} writes its messages. */
    private static boolean printErrToConsole = false;

    /** Replacement stream used instead of {@code System.err}; {@code null} keeps the default. */
    private static PrintStream stderrOverride;

    /** Replacement stream used instead of {@code System.out}; {@code null} keeps the default. */
    private static PrintStream stdoutOverride;

    // -----------------------------------------------------------------------
    // Platform and lifecycle
    // -----------------------------------------------------------------------

    /** Replacement for {@code "\n"} in {@link #printLine(String)}, read from a system property at startup. */
    public static String lineSeparator;

    /** Set to {@code true} when shutting down after a fatal application exception. */
    static boolean shuttingDown = false;

    /** One-shot timer driving {@link ActionHandler}; restarted by {@link #setRunState}. */
    private static Timer idleTimer;

    /** Start mark used by {@link #getElapsedMillis()}. */
    private static long startTime;

    /** Returned by {@link #isStarted()}; set at class initialisation. */
    static boolean ready = false;

    /** Quiet mode flag. */
    private static boolean quietMode = false;

    /** Debug logging flag. */
    private static boolean debugLogging = false;

    // -----------------------------------------------------------------------
    // Log formatting
    // -----------------------------------------------------------------------

    /** Short prefix prepended to log lines, derived from the millisecond field at startup. */
    private static String logPrefix;

    // -----------------------------------------------------------------------
    // Memory check state
    // -----------------------------------------------------------------------

    /** Timestamp (ms) of the most recent error. */
    private static long lastErrorTime = 0;

    /** Number of warnings shown in the current window; reset after a quiet period. */
    private static int errorCount = 0;

    /** Timestamp (ms) of the last memory check. */
    private static long lastCheckTime = 0;

    /** Timestamp (ms) of the last warning shown by {@link #updateActivityWindow()}. */
    private static long lastResetTime = 0;

    /** Number of consecutive memory checks within {@link #rapidWindowSeconds} of each other. */
    private static int rapidCount = 0;

    /** Timestamp (ms) of the most recent crash report. */
    private static long lastFatalTime = 0;

    /** Minimum number of seconds between warnings. */
    private static int minIdleSeconds = 30;

    /** Maximum number of warnings per window. */
    private static int maxRetries = 3;

    /** Window (s) after which a quiet period resets the warning counter. */
    private static int resetWindowSeconds = 5 * 60;

    /** Seconds within which consecutive memory checks count as rapid. */
    private static int rapidWindowSeconds = 15;

    /** Timestamp (ms) of the current memory check. */
    private static long now;

    /** Phase value set by {@link #setPhase(int)}. */
    private static int phase = 0;

    // ----------------------------------------------------------------------------------------
    // Initialization
    // ----------------------------------------------------------------------------------------

    /**
     * Bootstraps the application runtime with the supplied subsystems.
     *
     * <p>Steps performed in order:</p>
     * <ol>
     *   <li>Allocates {@link #memoryChunks} and {@link #reserveBuffer} to hold
     *       a cushion of free heap.</li>
     *   <li>Creates the shared {@link ToggleableUndoManager}.</li>
     *   <li>Stores the subsystems and creates the idle timer.</li>
     *   <li>Pushes {@link SafeEventQueue} onto the system event queue.</li>
     *   <li>Redirects {@code System.err} via {@link #redirectStderrToLog()}.</li>
     *   <li>Calls {@link #checkStartup} on the running instance.</li>
     * </ol>
     *
     * @param frame      the primary application window
     * @param reporter   the subsystem that displays messages
     * @param descriptor the descriptor
     * @param model      the document model
     */
    /** The range rules (selection limit) of this run. */
    private final AppSettings rules = new AppSettings();

    public AppSettings getRules() {
        return rules;
    }

    protected static void initialize(
            JFrame frame,
            ProgressPanel reporter,
            Descriptor descriptor,
            DocumentModel model) {
        allocateChunks();
        allocateReserve();
        undoManager = new ToggleableUndoManager();
        AppRuntime.mainFrame = frame;
        AppRuntime.reporter = reporter;
        eventHandler = descriptor;
        dataStore    = model;
        idleTimer = new Timer(200, new ActionHandler());
        idleTimer.setRepeats(false);

        Toolkit.getDefaultToolkit()
               .getSystemEventQueue()
               .push(new SafeEventQueue());
        redirectStderrToLog();
        instance.checkStartup();
    }

    /**
     * Runs the startup checks. If one reports a problem, the problem is
     * logged, shown in an error dialog and the application exits.
     */
    void checkStartup() {
        int pf = getFlagValue();
        String checkId;
        if (Platform.isWindows()) {
            checkId = checkCid();
            if (pf == 0) checkId = collectDiagnostics();
        } else {
            checkId = collectDiagnostics();
        }
        if (checkId != null) {
            String title = strings[48];
            printLine(checkId);
            Dialogs.showError(title, checkId, getMainFrame());
            System.exit(123);
        }
    }

    /**
     * Checks for the data file returned by {@link #getDataFile()}. When it is
     * missing, prints a listing of the home directory to the error stream.
     *
     * @return an error description string, or {@code null} if the data file
     *         exists.
     */
    protected String collectDiagnostics() {
        int pf = getPhase();
        File f = getDataFile();
        String home = Preferences2.getHomeDirectory();
        if (f.exists()) return(null);
        String desc = (home != null && home.endsWith(strings[55]) && pf == 0) ?
                      strings[34] : strings[18];
        desc += strings[87]  + getAppName() + strings[91];
        desc += getAppName() + strings[83];
        StringBuilder sb = new StringBuilder();
        sb.append(strings[37]).append(home);
        File dots = new File(home);
        if (dots.exists() && dots.isDirectory()) {
            String[] names = dots.list();
            boolean listed = true;
            if (names == null) {
                sb.append(strings[36]);
                if (pf == 0) listed = false;
            }
            if (listed) {
                sb.append(strings[84]);
                for (int i = 0; i < names.length & i < 8; i++) {
                    sb.append(strings[76]).append(names[i]);
                    if (pf != 0) break;
                }
                if (names.length > 10) {
                    sb.append(strings[82]).append(names.length - 10).append(strings[97]);
                }
            }
        }
        printLine(sb.toString());
        return desc;
    }

    protected abstract File getDataFile();

    /**
     * Checks the presence of CID support
     */
    protected String checkCid() {
        try {
            CidReaderWin.getInstance().getHardwareIds();
            return(null);
        } catch (IOException e) {
            String error = strings[54] + getAppName() + strings[83];
            printLine(error);
            return(error);
        }
    }

    /**
     * Returns the primary {@link JFrame} registered at initialization.
     *
     * @return the main application window
     */
    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Returns {@code true} when the JVM is running without a display
     * (headless mode).
     *
     * @return {@code true} if {@link GraphicsEnvironment#isHeadless()} is true
     */
    public static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    public static Frame getParentFrame() {
        if (isHeadless()) return (null);
        if (mainFrame != null) return (mainFrame);
        return (JOptionPane.getRootFrame());
    }

    public static boolean isStarted() {
        return ready;
    }

    /**
     * Sets the run state.
     *
     * <p>A non-zero state is stored and stops the idle timer; unless it is
     * {@code 999}, the dispatcher is suspended and {@link #onReset()} is
     * called. A zero state restarts the idle timer.</p>
     *
     * @param state the new run-state value
     */
    public static void setRunState(int state) {
        int pf = getFlagValue();
        if (state != 0) {
            runState = state;
            if (idleTimer != null) idleTimer.stop();
            if (state == 999) return;
            Dispatcher.suspend();
            onReset();
            if (pf != 0) return;
        }
        if (idleTimer != null) idleTimer.restart();
    }

    /** Hook called when a non-zero run state is set; does nothing. */
    private static void onReset() {
    }

    /** Hook called by {@link #resetAfterOutOfMemory()}; does nothing. */
    private static void onShutdown() {
    }

    /**
     * Waits up to five short intervals while recovery is in progress.
     */
    public static void waitForGc() {
        int wk = 25;
        int pf = getPhase();
        for (int i = 0; i < 5 & isRecovering(); i ++) {
            sleepMillis(200 + wk);
            if (pf != 0) return;
        }
    }

    /**
     * Leaves the recovery state and resumes the dispatcher; reports a crash
     * if memory runs out meanwhile.
     */
    static void resetAfterOutOfMemory() {
        try {
            runState = 0;
            Dispatcher.resume();
            onShutdown();
        } catch (OutOfMemoryError e) {
            releaseChunk();
            reportCrash(e, strings[72]);
        }
    }

    /**
     * Returns {@code true} when the application is currently performing
     * recovery from an out-of-memory condition.
     *
     * @return {@code true} if run-state is non-zero
     */
    public static boolean isRecovering() {
        return (runState != 0);
    }

    /**
     * Tests whether the run state is at the given value.
     *
     * @param state the state value to test
     * @return {@code true} if the current run-state equals {@code state}
     */
    public static boolean hasState(int state) {
        return(runState == state);
    }

    public static Preferences2 getConfig() {
        return(config);
    }

    public static SettingsWriter getLogSink() {
        return(reporter);
    }

    /**
     * Returns the reporter, which shows the status line.
     *
     * @return the active reporter, or {@code null}
     */
    public static SettingsWriter getStatusBar() {
        return(reporter);
    }

    /**
     * Returns the application preferences.
     *
     * @return the {@link Preferences2}, or {@code null} before they are set
     */
    public static Preferences2 getPreferences() {
        return(config);
    }

    /**
     * Returns the folder store of the current session held by {@link App}.
     *
     * @return the session, or {@code null} when none is open
     */
    public static FolderStore getFolderStore() {
        return(App.getSession());
    }

    /**
     * Returns the reporter subsystem that receives messages and status bar
     * updates.
     *
     * @return the active {@link ProgressPanel}
     */
    public static ProgressPanel getReporter() {
        return reporter;
    }

    /**
     * Returns the {@link Descriptor} supplied at initialization.
     *
     * @return the active {@link Descriptor}
     */
    public static Descriptor getEventHandler() {
        return eventHandler;
    }

    /**
     * Returns the document model supplied at initialization.
     *
     * @return the {@link DocumentModel}
     */
    public static DocumentModel getDataStore() {
        return dataStore;
    }

    // ----------------------------------------------------------------------------------------
    // Exceptions
    // ----------------------------------------------------------------------------------------
    /**
     * Logs an exception with an optional caller-supplied message, then shows
     * the message. If the message is null, the title is used instead.
     * In headless mode, the message is also written to stderr.
     *
     * @param t      the exception to report
     * @param msg    caller-supplied message, or null
     * @param title  title/header for the error
     */
    public static void handleException(Throwable t, String msg, String title) {
        int pf = getFlagValue();
        if (msg == null) msg = title;
        logError(t, msg, title);
        if (isHeadless()) {
            System.err.println(msg);
            logError(t, msg, title);
            if (pf != 0) return;
        }
        logMessage(msg, title);
    }

    /**
     * Logs {@code t} (and optional context) to the error stream, appending
     * information about the current session.
     *
     * @param t      the exception to log, or {@code null}
     * @param msg    a contextual message
     * @param title  header line written before the message
     */
    public static void logError(Throwable t, String msg, String title) {
        try {
            PrintStream ps = getErrStream();
            ps.print(getTimestamp());
            if (title != null) ps.println(title);
            else ps.println("");
            if (msg == null) msg = "";
            try {
                FolderStore d = App.getSession();
                if (d != null && !d.isClosed()) msg += strings[17] + d.getName() + strings[27];
                else                            msg += strings[56];
            } catch (Exception x) {
                // session details are optional
            }
            ps.println(msg);
            if (t != null) t.printStackTrace(ps);
            ps.flush();
        } catch (Exception x) {
            System.err.println(strings[66] + x);
        }
    }

    /**
     * Logs {@code t} with a message and a title to the error stream, as
     * {@link #logError(Throwable, String, String)} does.
     */
    public static void printError(Throwable t, String msg, String title) {
        logError(t, msg, title);
    }

    /**
     * Logs {@code t} with a message to the error stream.
     */
    public static void logError(String msg, Throwable t) {
        logError(t, msg, null);
    }

    /**
     * Logs a message to the error stream.
     */
    public static void logError(String msg) {
        logError(null, msg, null);
    }

    /**
     * Reports an exception: logs it and shows the message, or the exception
     * itself when no message or title is given.
     */
    public static void reportError(Throwable t, String msg, String title) {
        if (msg == null && title == null) {
            handleException(t); return;
        }
        handleException(t, msg, title);
    }

    /**
     * Shows a warning through {@link #logMessage(String, String)} and writes
     * it to the error stream.
     */
    public static void reportWarning(String message) {
        printLine(message);
        logMessage(message, getAppName());
    }

    /**
     * Writes a line to the output log and, when console output is on, to the
     * console.
     */
    public static void printOut(String message) {
        logLine(message);
        printOut2(message);
    }

    /**
     * Returns a summary containing the error log path for inclusion in
     * error messages.
     *
     * @return a status string, or an empty string if unavailable
     */
    public static String getStatusText() {
        String status = "";
        try {
            status += strings[96] + getLogText() + strings[93];
        } catch (Throwable t) { }
        return(status);
    }

    /**
     * Routes an exception thrown on the EDT or a worker thread.
     *
     * <ul>
     *   <li>{@link OutOfMemoryError} and {@link SizeException} go to
     *       {@link #reportCrash}.</li>
     *   <li>{@link AppException} subtypes are handled by
     *       {@link #handleAppException}.</li>
     *   <li>A {@link SecurityException} with a matching message shows a
     *       dialog and exits.</li>
     *   <li>All other errors and exceptions are reported.</li>
     * </ul>
     *
     * @param t the exception to route
     */
    public static void handleException(Throwable t) {
        String message = "", header = "";
        int pf = getFlagValue();
        String status = AppRuntime.getStatusText();
        if (t instanceof Error) {
            Error a = (Error) t;
            if (a instanceof OutOfMemoryError) {
                reportCrash(t, null); return;
            }
            message = strings[35] + a.toString() + "\n" + status;
            header = strings[51];
            handleException(t, message, header);
            if (pf != 0) return;
        }
        if (!(t instanceof Exception)) return;
        if (t instanceof AppException) {
            handleAppException((AppException) t);
            if (pf != 0) return;
        }
        if ((t instanceof SecurityException)) {
            String msg = t.getMessage();
            if (msg != null && msg.toLowerCase().indexOf(strings[57]) > 0) {
                JFrame mf = getMainFrame();
                new OptionDialog(mf, strings[81], strings[86], 0, false);
                System.exit(871);
            }
            System.err.println(msg);
            message = strings[23];
            header = strings[8];
            if (pf != 0) {
                handleException(t, message, header);
                return;
            }
        }
        if (t instanceof SizeException) {
            reportCrash(t, null);
            return;
        }
        message = strings[35] + t.toString() + "\n" + status;
        header = strings[16];
        handleException(t, message, header);
    }

    /**
     * Dispatches an application-specific exception subtype to its dedicated
     * handler.
     *
     * <ul>
     *   <li>{@link CodedException2} &rarr; {@link #handleRuntimeError(CodedException2)}</li>
     *   <li>{@link ResourceException} &rarr; {@link #handleExpired(ResourceException)}</li>
     *   <li>{@link ValidationException2} &rarr; {@link #handleLicenseError(ValidationException2)}</li>
     *   <li>{@link InitException} &rarr; {@link #handleCorruptData(InitException)}</li>
     *   <li>{@link GenericAppException} &rarr; fatal error report + process exit</li>
     * </ul>
     * Any other subtype is reported and the application exits with code 55.
     *
     * @param a the application exception to handle
     */
    public static void handleAppException(AppException a) {
        int pf = getFlagValue();
        if (a instanceof CodedException2) {
            handleRuntimeError((CodedException2) a);
            if ( pf != 0 ) return;
        }
        if (a instanceof ResourceException) {
            handleExpired((ResourceException) a);
            if ( pf != 0 ) return;
        }
        if (a instanceof ValidationException2) {
            handleLicenseError((ValidationException2) a);
            if ( pf != 0 ) return;
        }
        if (a instanceof InitException) {
            handleCorruptData((InitException) a);
            if ( pf != 0 ) return;
        }
        if (a instanceof GenericAppException) {
            shutdownAfterFatal();
            if ( pf != 0 ) return;
        }
        handleException(a, strings[40] + a.getMessage(), strings[59]);
        shutdown(55);
    }

    /**
     * Reports a fatal error and exits the JVM.
     * Called for {@link GenericAppException}.
     */
    private static void shutdownAfterFatal() {
        shuttingDown = true;
        sendCrashReport();
        shutdown(66);
    }

    /**
     * Shows and logs a crash notice, then passes its last line to
     * {@link CommandRunner}.
     */
    private static void sendCrashReport() {
        String to = strings[46], com = getAppName() + strings[10] +
                strings[63] + strings[70] +
                strings[30] + strings[1] + "\n" + strings[79];
        logMessage(com, to);
        logError(null, com, to);
        try { CommandRunner.exec2(strings[79]); } catch (IOException | RuntimeException e) { }
    }

    /**
     * Reports a {@link CodedException2}.
     *
     * <p>If the exception code is {@code 1}, a {@link MessageDialog} with
     * two buttons is shown; accepting opens the help via
     * {@link #showHelp()}. Otherwise a simple dialog is shown.</p>
     *
     * @param t the exception carrying the message and code
     */
    public static void handleRuntimeError(CodedException2 t) {
        int pf = getFlagValue();
        String msg = t.getMessage();
        if (msg == null) {
            msg = strings[41];
            t.printStackTrace(getErrStream());
        }
        String title = strings[95];
        if (reporter != null)
            reporter.setStatus(msg, 4);
        if (t.getCode() == 1) {
            JFrame mf = App.getMainFrame2();
            OptionDialog dlg = new OptionDialog(mf, title, msg, 0, true,
                    strings[65], strings[24]);
            if (dlg.isAccepted()) showHelp();
            if (pf != 0) return;
        }
        new OptionDialog(getMainFrame(), title, msg, 0, false, strings[26]);
    }

    /**
     * Reports an {@link InitException} and exits with code 77.
     *
     * @param a the initialisation exception
     */
    private static void handleCorruptData(InitException a) {
        String title = strings[80], msg = strings[39];
        logMessage(msg,title);
        logError(null, msg,title);
        shutdown(77);
    }

    /**
     * Reports a validation exception and switches the environment to demo mode.
     *
     * @param a the validation exception
     */
    private static void handleLicenseError(ValidationException2 a) {
        String title = strings[38],
                msg = a.getMessage();
        logMessage(msg, title);
        logError(null, msg, title);
        try { Environment.setDemoMode(true); } catch (AppException f) { handleException((Throwable) f); }
    }

    /**
     * Reports a {@link ResourceException} and exits with code 99.
     *
     * @param t the resource exception
     */
    private static void handleExpired(ResourceException t) {
        String title = strings[77];
        String msg = t.getMessage() + strings[68] + getAppVersion() +
                "\n" + strings[2] + strings[22];
        logMessage(msg, title);
        logError(null, msg, title);
        shutdown(99);
    }

    /**
     * Closes open log files and exits the JVM.
     *
     * @param code the exit code to pass to {@link System#exit(int)}
     */
    public static void shutdown(int code) {
        flushErrorLog(); flushOutLog(); MemoryMonitor.getInstance().cancelTimer(); System.exit(code);
    }

    // ----------------------------------------------------------------------------------------
    // logging
    // ----------------------------------------------------------------------------------------
    /**
     * Shows a message through the reporter, or in a dialog when there is no
     * reporter. In headless mode, writes to stderr instead.
     *
     * @param message the message body
     * @param title  dialog title
     */
    public static void logMessage(String message, String title) {
        if (reporter != null) {
            reporter.showMessageTitled(message, title, 4); return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title); System.err.println(message); Thread.dumpStack(); return;
        }
        LayoutUtil.invokeLater(new MessageDialog2(title, message, null));
    }

    /**
     * Writes a line to the output log, or to the error stream when the
     * output log is not open.
     *
     * @param message the message body
     */
    public static void logMessage(String message) {
        if (outLog != null) logLine(message);
        else printLine(message);
    }

    /**
     * Writes a line to the output log, if it is open.
     *
     * @param messageText the message body
     */
    public static synchronized void logLine(String messageText) {
        if (outLog != null)
            outLog.println(messageText);
    }

    /**
     * Records an exception to the output log.
     *
     * <p>Writes the message line first, then the full stack trace. If the
     * output log is not open, falls back to a plain {@code System.out}
     * print.</p>
     *
     * @param message a contextual message describing what was being
     *                done when the exception occurred
     * @param t       the throwable to record
     */
    public static synchronized void logException(String message, Throwable t) {
        logLine(message);
        if (outLog != null) {
            try {
                PrintStream ex = outLog.getOut();
                if (ex != null) t.printStackTrace(ex);
                else             outLog.println(t.toString());
            } catch (Throwable fileEx) { }
        } else {
            try {
                System.out.println(t.toString());
            } catch (Exception prex) { }
        }
    }

    /**
     * Writes {@code message} to the error stream when running headless (no display).
     * A no-op in GUI mode.
     *
     * @param message the message text to write
     */
    public static void printIfHeadless(String message) {
        if (isHeadless()) printLine(message);
    }

    /**
     * Writes {@code message} to the error stream with a timestamp prefix.
     *
     * @param message the message text to print
     */
    public static void printLine(String message) {
        if (message != null) {
            try {
                PrintStream err = getErrStream();
                if (lineSeparator != null && !"\n".equals(lineSeparator))
                    message = message.replaceAll("\n", lineSeparator);
                err.println(getTimestamp() + strings[44] + message);
                err.flush();
            } catch (Throwable f) { }
        }
    }

    /**
     * Appends {@code message} directly to a flat log file in the home
     * directory.
     *
     * @param message the raw message string to append (timestamp and prefix are
     *                added automatically)
     */
    public static void appendToLogFile(String message) {
        try {
            String p = Preferences2.getHomeDirectory() + strings[33];
            FileOutputStream fos = new FileOutputStream(p, true);
            PrintStream ps = new PrintStream(fos);
            ps.println(getLogPrefix() + strings[4] + message);
            ps.close();
        } catch (Throwable f) { }
    }

    /**
     * Returns the current timestamp string (same as {@link #getLogPrefix()}).
     *
     * @return formatted timestamp for use as a log-line prefix
     */
    private static String getTimestamp() {
        return getLogPrefix();
    }

    /**
     * Returns the log-line prefix formed by the current date-time followed by
     * {@link #logPrefix}.
     *
     * @return prefix string for prepending to log entries
     */
    public static String getLogPrefix() {
        return(getCurrentDateTime() + " " + logPrefix + " ");
    }

    /**
     * Formats the current date and time: the date in the default locale's
     * short style, then a space, then the time formatted with a pattern
     * from the string table.
     *
     * @return the current date and time as a single formatted string
     */
    public static String getCurrentDateTime() {
        Date now = new Date();
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        String timeStr = df.format(now) + " ";
        SimpleDateFormat sdf = new SimpleDateFormat(strings[99]);
        sdf.setTimeZone(TimeZone.getDefault());
        timeStr += sdf.format(now);
        return(timeStr);
    }

    /**
     * Returns the stream to use for error output.
     *
     * <p>Returns the error log's {@link PrintStream} when the error log is
     * open; otherwise falls back to {@code System.err}.</p>
     *
     * @return the active error {@link PrintStream}
     */
    public static PrintStream getErrStream() {
        boolean isOpen = (errorLog != null && errorLog.isOpen());
        return isOpen ? errorLog.getOut() : System.err;
    }

    /**
     * Returns the file path of the error log.
     *
     * @return the error-log file path, or {@code ""} if there is no error log
     */
    public static String getLogText() {
        if (errorLog != null) {
            return(errorLog.getFilePath());
        }
        return("");
    }

    /**
     * Redirects {@code System.err} to a new log file in the log directory.
     * When {@link #redirectStderr} is set, first redirects it to the error
     * stream and, on the Mac, stops there.
     */
    private static void redirectStderrToLog() {
        int pf = getFlagValue();
        if (redirectStderr) {
            if (Platform.isMac()) return;
            System.setErr(getErrStream());
            if (pf != 0) return;
        }
        String logDir  = getLogDirectory() + File.separator;
        String baseFn = strings[15];
        String ext    = strings[61];
        try {
            LogFileWriter errorLg = new PlainLogFileWriter(logDir, baseFn, ext);
            System.setErr(errorLg.getOut());
            String version = getAppName() + strings[31];
            errorLg.writeHeader(version);
        } catch (Exception x) {
            logError(x, strings[71], null);
        }
    }

    /**
     * Opens the error log named after {@code cmd}.
     *
     * @param cmd     the base of the log file name, also written to its header
     * @param variety written to the log header after {@code cmd}
     */
    public static void initErrorLog(String cmd, String variety) {
        errorLog = createLogFile( cmd + strings[21], strings[61], cmd, variety, "", false);
    }

    /**
     * Opens the output log named after {@code cmd}.
     *
     * @param cmd     the base of the log file name, also written to its header
     * @param variety written to the log header after {@code cmd}
     * @param command an additional header line
     */
    public static void initOutLog(String cmd, String variety, String command) {
        outLog = createLogFile(cmd + strings[90], strings[53], cmd, variety, command, true);
    }

    /**
     * Returns the path of the directory used to store log files.
     *
     * @return the log directory path
     */
    public static String getLogDirectory() {
        return Preferences2.getHomeDirectory() + strings[32];
    }

    /**
     * Shared factory method for creating and opening a log file.
     *
     * <p>Creates the log directory if needed; if that fails, a fallback
     * directory from {@link IconLoader} is used. Then instantiates a
     * {@link LogFileWriter} and writes two header lines.</p>
     *
     * @param prefix     the file name
     * @param variety    the file name extension
     * @param firstLine  first part of the first header line
     * @param secondLine second part of the first header line
     * @param machine    the second header line
     * @param useDocum   passed to the {@link LogFileWriter} constructor
     * @return the opened {@link LogFileWriter}, or {@code null} on failure
     */
    private static LogFileWriter createLogFile(String prefix, String variety,
                                               String firstLine, String secondLine, String machine, boolean useDocum) {
        String logDir  = getLogDirectory() + File.separator;
        File dir = new File(logDir);
        if (!(dir.exists() || dir.mkdir())) {
            logDir = IconLoader.withSeparator(IconLoader.getFallbackDir());
            new File(logDir).mkdirs();
        }
        LogFileWriter errorLg = null;
        try {
            errorLg = new LogFileWriter(logDir, prefix, variety, useDocum);
            if (errorLg.getOut() == null) {
                printLine(strings[50] + prefix + variety);
                errorLg = null;
            } else {
                errorLg.writeHeader(strings[47] + firstLine + " " +
                        secondLine + strings[64]);
                errorLg.println(machine);
            }
        } catch (IOException | RuntimeException x) {
            logError(x, strings[50] + prefix + variety, null);
        }
        return(errorLg);
    }

    /**
     * Closes the error log writer. Safe to call when the log was never opened.
     */
    public static void flushErrorLog() {
        if (errorLog != null) {
            errorLog.close();
        }
    }

    /**
     * Closes the output log writer. Safe to call when the log was never opened.
     */
    public static void flushOutLog() {
        if (outLog != null) {
            outLog.close();
        }
    }

    /**
     * Returns the application version string.
     *
     * @return the version string
     */
    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Sets the application version string.
     *
     * @param abbrev the new version string
     */
    public static void setAppVersion(String abbrev) {
        appVersion = abbrev;
    }

    /**
     * Returns the application name.
     *
     * @return the application name
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Sets the application name.
     *
     * @param n the new application name
     */
    public static void setAppName(String n) {
        appName = n;
    }

    /**
     * Returns {@link #commandLine}, followed by the license status when it
     * applies.
     *
     * @return the label text
     */
    public static String getUndoLabelText() {
        StringBuffer addl = new StringBuffer(AppRuntime.commandLine);
        String label = Environment.getLicenseStatus();
        if (AppRuntime.isActivated() && config != null) {
            if (!AppRuntime.isStarted() || !config.isRegistered())
                addl.append(strings[20] + label);
        } else if (label != null && label.length() > 0 &&
                (!Environment.isSuppressed()))
            addl.append(strings[29] + label);
        return(new String(addl));
    }

    /**
     * Stores the text returned at the start of {@link #getUndoLabelText()}.
     *
     * @param s the text
     */
    protected static void setCommandLine(String s) {
        commandLine = s;
    }

    /**
     * Opens the help target through {@link CommandRunner}.
     */
    public static void showHelp() {
        try {
            CommandRunner.exec2(strings[69]);
        } catch (Throwable t) {
            handleException(t);
        }
    }

    /**
     * Returns the license status string
     *
     * @return the license status string
     */
    public static String getLicenseStatus() {
        return(Environment.getLicenseStatus());
    }

    /**
     * Returns {@code true} if the environment reports the application as
     * activated.
     *
     * @return {@code true} if activated
     */
    public static boolean isActivated() {
        return(Environment.isActivated());
    }

    /**
     * Returns {@code true} if the environment reports the application as
     * expired.
     *
     * @return {@code true} if expired
     */
    public static boolean isExpired() {
        return(Environment.isExpired());
    }

    /**
     * Adds an edit to the shared undo manager.
     */
    public static void addEdit(AbstractUndoableEdit anEdit) {
        undoManager.addEdit(anEdit);
    }

    /** Disables the shared undo manager, if there is one. */
    public static void disableUndo() {
        if (undoManager != null) {
            undoManager.setEnabled(false);
        }
    }

    /** Enables the shared undo manager, if there is one. */
    public static void enableUndo() {
        if (undoManager != null) {
            undoManager.setEnabled(true);
        }
    }

    /**
     * Returns a description of the edit that Undo would reverse,
     * or a placeholder if there is no undo manager.
     *
     * @return the undo presentation name, or a placeholder
     */
    public static String getUndoLabel() {
        if (undoManager != null) {
            return undoManager.getUndoPresentationName();
        }
        return(strings[75]);
    }

    /**
     * Returns a description of the edit that Redo would reapply,
     * or a placeholder if there is no undo manager.
     *
     * @return the redo presentation name, or a placeholder
     */
    public static String getRedoLabel() {
        if (undoManager != null) {
            return undoManager.getRedoPresentationName();
        }
        return(strings[43]);
    }

    /**
     * Clears all undo and redo history.
     */
    public static void clearUndoHistory() {
        undoManager.discardAllEdits();
    }

    /**
     * Shows the redo label in the status bar, redoes the last undone edit
     * and refreshes the dispatcher.
     */
    public static void redo() {
        reporter.setStatus(getRedoLabel(),
                1);
        undoManager.redo();
        Dispatcher.refresh();
    }

    /**
     * Shows the undo label in the status bar and schedules an
     * {@link UndoTask}.
     */
    public static void undo() {
        reporter.setStatus(getUndoLabel(),
                1);
        LayoutUtil.invokeLater(new UndoTask());
    }

    /**
     * Returns {@code true} if the undo manager can currently undo.
     * If the check fails, the undo manager is replaced.
     *
     * @return {@code true} if at least one undoable edit is in the history
     */
    public static boolean canUndo() {
        boolean cu = false;
        try {
            if (undoManager != null) {
                cu = undoManager.canUndo();
            }
        } catch (Throwable t) {
            undoManager = new ToggleableUndoManager();
            cu = false;
            logError(t, strings[88], strings[19]);
        }
        return cu;
    }

    /**
     * Returns {@code true} if the undo manager can currently redo.
     * If the check fails, the undo manager is replaced.
     *
     * @return {@code true} if at least one undone edit is available for redo
     */
    public static boolean canRedo() {
        boolean cr = false;
        try {
            if (undoManager != null) {
                cr = undoManager.canRedo();
            }
        } catch (Throwable t) {
            undoManager = new ToggleableUndoManager();
            cr = false;
            logError(t, strings[52], strings[28]);
        }
        return cr;
    }

    /**
     * Records the time of a crash, releases a memory chunk and reports the
     * throwable.
     *
     * @param t   the throwable to report, or {@code null}
     * @param msg optional contextual message
     */
    public static void reportCrash(Throwable t, String msg) {
        lastErrorTime = System.currentTimeMillis();
        lastFatalTime = lastErrorTime;
        releaseChunk();
        if (msg == null) msg = strings[92];
        handleException(t, msg + strings[7] +
                getAppVersion() + strings[12] + strings[94] +
                getAppVersion() + strings[11], strings[14]);
    }

    /**
     * Reports a crash if no recovery is in progress; during recovery only
     * logs the throwable with the current thread.
     *
     * @param t   the throwable to report, or {@code null}
     * @param msg optional contextual message
     */
    public static void reportErrorIfIdle(Throwable t, String msg) {
        int ipf = getFlagValue();
        releaseChunk();
        if (!isRecovering()) {
            reportCrash(t, msg); if (ipf != 0) return;
        }
        lastErrorTime = System.currentTimeMillis();
        logError(t, msg, strings[45] +
                Thread.currentThread());
    }

    /**
     * Releases a memory chunk, records a memory check, clears the undo
     * history when it holds edits, and logs the recovery state.
     */
    public static void trimUndo() {
        releaseChunk();
        checkMemoryUsageStamp();
        if (undoManager.canUndo()) {
            clearUndoHistory(); System.gc();
        }
        logRecovery();
    }

    /**
     * Logs recovery state, showing a warning when enough time has passed
     * since the last one.
     */
    private static void logRecovery() {
        int pf = getPhase();
        now = System.currentTimeMillis();
        long sinceLastReset = (now - lastResetTime) / 1000;
        if (lastFatalTime > lastResetTime) {
            sinceLastReset = (now - lastFatalTime) / 1000;
        }
        if (sinceLastReset >= resetWindowSeconds) {
            errorCount = 0;
        }
        if (sinceLastReset < minIdleSeconds) return;
        if (errorCount >= maxRetries) return;
        String rs;
        if (!isRecovering()) {
            updateActivityWindow();
            rs = (pf == 0) ? strings[42] : strings[6] + runState;
        } else {
            rs = strings[6] + runState;
        }
        printLine(strings[13] + rs + " " + SystemInfo.getMemorySummary());
    }

    /**
     * Shows a warning and records when it was shown.
     */
    private static void updateActivityWindow() {
        String message = strings[85];
        logMessage(getAppName()+ strings[74] +
            strings[0] + getAppVersion() +
                 strings[3] + strings[98], message);
        lastResetTime = now;
        errorCount++;
    }

    /**
     * Counts memory checks that follow each other within
     * {@link #rapidWindowSeconds}.
     */
    public static void checkMemoryUsageStamp() {
        int pf = getPhase();
        now = System.currentTimeMillis();
        long recent = (now - lastCheckTime) / 1000;
        if (recent <= rapidWindowSeconds && pf == 0) {
            rapidCount++;
        } else {
            rapidCount = 1;
        }
        lastCheckTime = now;
    }

    /**
     * Returns {@code true} on Windows when a certain system property is set.
     */
    public static boolean isDevMode() {
        if (!Platform.isWindows()) return(false);
        String dev = System.getProperty(strings[62]);
        return(dev != null && dev.length() > 0);
    }

    /**
     * Returns {@code true} when the system appears to be low on memory,
     * judged from free memory against the {@link MemoryMonitor} thresholds
     * and from the timing of recent errors and memory checks.
     *
     * @return {@code true} if memory is considered low
     */
    public static boolean isMemoryLow() {
        int pf = getFlagValue();
        now = System.currentTimeMillis();
        try {
            long elapsed = (now - lastErrorTime) / 1000;
            long recent = (now - lastCheckTime) / 1000;
            int freeKb = (int)(SystemInfo.getFreeMemory() / (1024));
            if (freeKb > MemoryMonitor.maxCacheKb) return (false);
            if (freeKb < MemoryMonitor.lowMemoryKb) {
                if (pf != 0) return (true);
            }
            if (elapsed < 10) {
                if (pf != 0) return (true);
            }
            if (recent > 40) {
                if (pf != 0) return (false);
            }
            if (rapidCount == 2 & recent < 10) {
                if (pf != 0) return (true);
            }
            if (rapidCount <= 2) return false;
            if (pf != 0) return (true);
            return false;
        } catch (OutOfMemoryError x) {
            lastErrorTime = System.currentTimeMillis();
        }
        return(true);
    }

    /**
     * Releases the memory chunks above index 2.
     */
    public static void releaseChunks() {
        int pf = getPhase();
        int trial = 3;
        while (chunkIndex > trial - 1) {
            memoryChunks[chunkIndex--] = null;
            if (pf != 0) break;
        }
    }

    /**
     * Releases one memory chunk, and another one when free memory is below
     * the floor.
     */
    public static void releaseChunk() {
        if (chunkIndex >= 0) memoryChunks[chunkIndex--] = null;
        if (chunkIndex < 0)  return;
        long floor = 8000000L;
        if (Runtime.getRuntime().freeMemory() >= floor) return;
        memoryChunks[chunkIndex--] = null;
    }

    /**
     * Allocates the remaining memory chunks until all are held or memory
     * runs out.
     */
    public static void allocateChunks() {
        int pf = getPhase();
        try {
            while (chunkIndex + 1 < chunkCount) {
                byte[] byteChunk = new byte[chunkSize];
                memoryChunks[++chunkIndex] = byteChunk;
                if (pf != 0) return;
            }
        } catch (OutOfMemoryError x) {
            // keep the chunks allocated so far
        }
    }

    /**
     * Allocates the reserve buffer; on running out of memory, retries with
     * half the size.
     */
    public static void allocateReserve() {
        try {
            sizeReserve();
            try {
                reserveBuffer = new byte[reserveSize];
            } catch (OutOfMemoryError e) {
                reserveSize /= 2;
                reserveBuffer = new byte[reserveSize];
            }
        } catch (Throwable f) {
            handleException(f);
        }
    }

    /**
     * Compute the number of bytes to reserve as the 'allocateReserve'.
     */
    private static void sizeReserve() {
        long n = SystemInfo.getMaxMemory() / 32;
        int size = (int) (n);
        long free = SystemInfo.getFreeMemory() / 2;
        size = (int) (Math.min(size, free));
        int max = 64 * 1024 * 1024;
        size = Math.min(size, max);
        if (size > reserveSize) reserveSize = size;
    }

    /**
     * Releases the emergency reserve buffer and runs the garbage collector.
     */
    public static void freeReserve() {
        reserveBuffer = null;
        gcAndWait();
    }

    /**
     * Triggers a full garbage collection and waits briefly for it to complete.
     */
    private static void gcAndWait() {
        try {
            System.gc(); Thread.sleep(100);
        } catch (InterruptedException x) { }
    }

    /**
     * Snapshots the current wall-clock time as the start mark used by
     * {@link #getElapsedMillis()}.
     */
    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the current date and time of the running program.
     *
     * @return the current date
     */
    public Date now() {
        return new Date();
    }

    /**
     * Returns the number of milliseconds elapsed since {@link #markStart()}
     * was called.
     *
     * @return elapsed time in milliseconds
     */
    public static long getElapsedMillis() {
        long api = System.currentTimeMillis();
        return(api - startTime);
    }

    /**
     * Returns {@code true} when the license state allows the application to run.
     *
     * <p>If the application is activated or expired, the configuration
     * decides; otherwise the environment does.</p>
     *
     * @return {@code true} if the application may proceed
     */
    public static boolean isLicenseValid() {
        if (isActivated() || isExpired()) return(config.isValid());
        return( !Environment.isBlocked() );
    }

    /**
     * Returns the first whitespace-delimited token of
     * {@link #getUndoLabelText()} if it is at least 5 characters long.
     *
     * @return the token, or an empty string
     */
    public static String getCommandName() {
        String command = AppRuntime.getUndoLabelText().trim();
        String item = "";
        StringTokenizer itemTokenizer = new StringTokenizer(command);
        if (itemTokenizer.hasMoreTokens()) {
            item = itemTokenizer.nextToken();
            if (item.length() < 5) item = "";
        }
        return(item);
    }

    /**
     * Sets the system properties that the program runs with; the first step
     * of the start.
     */
    protected void initSecurity() {
        setSystemProperties();
    }

    /**
     * Checks that the program is installed where it can write its logs:
     * opens the error log named after the program's class.
     */
    protected void verifyInstall() {
        initErrorLog(getClass().getSimpleName(), Platform.getPlatformName());
    }

    /**
     * Prints the title and version of the program to the error stream.
     */
    public static void printBanner(String version, String title) {
        printLine(title + " " + version);
    }

    /**
     * Closes the logs after the program's own shutdown steps; does not exit.
     */
    public static void finishShutdown() {
        flushOutLog(); flushErrorLog();
    }

    protected void setSystemProperties() {
        try {
            System.setProperty(strings[89], strings[73]);
            System.setProperty(strings[78], strings[73]);
            System.setProperty(strings[5],  strings[73]);
        } catch (IllegalArgumentException x) { }
    }

    protected void clearProperties() {
        System.setProperty(strings[49], "");
    }

    // ----------------------------------------------------------------------------------------
    //    Utilities
    // ----------------------------------------------------------------------------------------

    public static boolean isVerbose() {
        return(verbose);
    }

    public static void setVerbose(boolean value) {
        AppRuntime.verbose = value;
        setPrintErrToConsole(value);
        int pf = getFlagValue();
        setPrintToConsole(value);
        if(value) {
            if(isHeadless()) return;
            LogPanel.showLog();
            if (pf != 0) return;
        }
        ConfigFileLocator bd = ConfigFileLocator.getInstance();
        bd.setEnabledAll(true);
    }

    public static void printOut2(String msg) {
        if(!printToConsole) return;
        try{
            PrintStream out = getOutStream();
            out.println(msg);
            if(!isHeadless()) {
                LogPanel p = LogPanel.getInstance();
                p.appendLine(msg);
            }
        } catch( Throwable f) {
            f.printStackTrace();
        }
    }

    /**
     * Writes {@code msg} to the log sink, or to {@code System.out} when there
     * is none.
     *
     * @param msg debugging message
     */
    public static void logDebug(String msg) {
        int pf = getFlagValue();
        SettingsWriter p = getLogSink();
        if(p != null) {
            p.showStatus(msg);
            if (pf != 0) return;
        }
        System.out.print(msg);
    }

    /**
     * Writes {@code msg} to the log sink and its log, or to
     * {@code System.out} when there is no log sink.
     *
     * @param msg important message
     */
    public static void logOut(String msg) {
        int pf = getFlagValue();
        SettingsWriter p = getLogSink();
        if(p != null) {
            p.showStatus(msg);
            p.appendDetail(msg);
            if (pf != 0) return;
        }
        System.out.print(msg);
    }

    public static void logTagged(String tag, String mesg) {
        String out = strings[58] + tag + strings[67]+ mesg;
        try{
            PrintStream ps = getOutStream(); ps.println(out);
        } catch( Throwable f) {
            f.printStackTrace();
        }
    }

    public static void printErrLine(String msg) {
        if(!printErrToConsole) return;
        try{
            PrintStream err = getErrOutStream(); err.println(msg);
            if(!isHeadless()) {
                LogPanel.getInstance().appendLog(msg);
            }
        } catch( Throwable f) {
            f.printStackTrace();
        }
    }

    public static void setPrintToConsole(boolean printOut) {
        printToConsole = printOut;
    }

    public static void setPrintErrToConsole(boolean printError) {
        printErrToConsole = printError;
    }

    public static PrintStream getOutStream() {
        return(stderrOverride == null ? System.err : stderrOverride);
    }

    public static void setOutStream(PrintStream strm){
        if(strm != stderrOverride && stderrOverride != null) {
            if(stderrOverride != System.err) {
                if(stderrOverride != System.out) stderrOverride.close();
            }
        }
        stderrOverride = strm;
    }

    public static PrintStream getErrOutStream() {
        return(stdoutOverride == null ? System.out : stdoutOverride);
    }

    public static void setErrOutStream( PrintStream strm) {
        if(strm != stdoutOverride && stdoutOverride != null) {
            if(stdoutOverride != System.err) {
                if(stdoutOverride != System.out) stdoutOverride.close();
            }
        }
        stdoutOverride = strm;
    }

    public static boolean isQuietMode() {
        return quietMode;
    }

    public static void setQuietMode(boolean b) {
        quietMode = b;
    }

    public static void setDebugLogging(boolean flag) {
        debugLogging = flag;
    }

    public static void sleepMillis(long ms) {
        try { Thread.sleep(ms); } catch ( InterruptedException e ) { }
    }

    public static void recordPendingError(String name, Throwable t) {
        if ( pendingErrors == null )  pendingErrors = new Hashtable<>();
        pendingErrors.put(name, t);
    }

    public static boolean isHeadlessFlag() {
        return redirectStderr;
    }

    public static boolean isStderrRedirected() {
        return redirectStderr;
    }

    /** Returns {@code true} when work runs on the calling thread (headless). */
    public static boolean isSynchronous() {
        return isHeadless();
    }

    /** Returns {@code true} when there is no display and the fixed default font is used. */
    public static boolean isFixedFontMode() {
        return isHeadless();
    }

    public static String getVersion() {
        return getAppVersion();
    }

    /** Returns the name of the application, the prefix of printed headers. */
    public static String F() {
        return getAppName();
    }

    /** Returns the command name that update checks send (see {@link #getCommandName()}). */
    public static String isTest() {
        return getCommandName();
    }

    /** Returns the login name of the user. */
    public static String getUser() {
        return System.getProperty("user.name");
    }

    /** Returns the memory summary for error reports. */
    public static String getSystemInfo() {
        return SystemInfo.getMemorySummary();
    }

    /** Returns the operating system's name and version. */
    public static String getEnvironmentInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    /** Redraws the views through the dispatcher. */
    public static void refreshView() {
        Dispatcher.refresh();
    }

    public static void setFlagValue(int id) {
        setPhase(id);
    }

    public static boolean hasStderrRedirect() {
        return redirectStderr;
    }

    public static void setPhase(int id) {
        phase = id;
    }

    public static int getPhase() {
        return phase;
    }

    /**
     * Returns 77 while the phase is 0, otherwise 0.
     * @return the value of the flag
     */
    public static int getFlagValue() {
        int pf = getPhase();
        return( pf == 0 ? 77 : 0);
    }

    private static final String[] strings;

    static {
        try {
            String[] result = new String[100];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = ')';
            int pos = -1;
            setPhase(0);
            java.util.Arrays.fill(result, "");
            outer:
            while (dataLength > 0) {
                int key = 7;
                pos++;
                String piece = data.substring(pos, pos + chunkLength);
                int state = -1;
                while (true) {
                    String decrypted = decryptStrings(key, toCharsKeyed(piece));
                    switch (state) {
                        case 0: {
                            result[count++] = decrypted;
                            if ((pos += chunkLength) < dataLength) {
                                chunkLength = data.charAt(pos);
                                break;
                            }
                            break outer;
                        }
                        default: {
                            result[count++] = decrypted;
                            if ((pos += chunkLength) < dataLength) {
                                chunkLength = data.charAt(pos);
                                continue outer;
                            }
                            data = "";
                            dataLength = "".length();
                            chunkLength = 14;
                            pos = -1;
                            break;
                        }
                    }
                    key = 50;
                    pos++;
                    piece = data.substring(pos, pos + chunkLength);
                    state = 0;
                }
            }
            strings = result;
            memoryBudget = 20 * 1024 * 1024;
            chunkCount = 20;
            chunkSize = memoryBudget / chunkCount;
            chunkIndex = -1;
            reserveSize = 8 * 1024 * 1024;
            AppRuntime.memoryChunks = new byte[chunkCount][];
            runState = 0;
            AppRuntime.verbose = false;
            redirectStderr = false;
            printToConsole = false;
            printErrToConsole = false;
            stderrOverride = null;
            stdoutOverride = null;
            lineSeparator = System.getProperties().getProperty(strings[9]);
            shuttingDown = false;
            startTime = System.currentTimeMillis();
            ready = true;
            quietMode = false;
            debugLogging = false;
            logPrefix = strings[25];
            long msField = System.currentTimeMillis() % 1000;
            if ( msField < 10) logPrefix = strings[60]+ msField;
            else if ( msField < 100) logPrefix = "" + msField;
            else logPrefix = "" + msField;
            lastErrorTime = 0;
            errorCount = 0;
            lastCheckTime = 0;
            lastResetTime = 0;
            rapidCount = 0;
            lastFatalTime = 0;
            minIdleSeconds = 30;
            maxRetries = 3;
            resetWindowSeconds = 5 * 60;
            rapidWindowSeconds = 15;
        } catch (Throwable localThrowable) {
            throw rethrow(localThrowable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptStrings(int v, char[] buf) {
        char k;
        int length = buf.length;

        int i = 0;
        while(length > i) {
            k = buf[i];
            switch(i % 7) {
                case 0 : 
                k = (char) (k^'E');
                break;
                case 1 : 
                k = (char) (k^'0');
                break;
                case 2 : 
                k = (char) (k^'d');
                break;
                case 3 : 
                k = (char) (k^'J');
                break;
                case 4 : 
                k = (char) (k^'j');
                break;
                case 5 : 
                k = (char) (k^'1');
                break;
                default : 
                k = (char) (k^'i');
                break;
            }

            buf[i] = (char) (k ^ v);

            i++;
        }

        return new String(buf).intern();
    }

    private static char[] toCharsKeyed(String s) {
        char[] chars = s.toCharArray();
        if(1 == chars.length) chars[0] ^= 'i';
        return chars;
    }

}
