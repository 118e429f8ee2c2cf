/*
 * Runs a key server as either a windowed or a headless process, and owns its startup, service
 * threads and shutdown. main builds the single instance and calls startup, which sets up logging
 * and the encrypted settings store, checks the install, data directories and database, opens the
 * database, and then starts the response dispatcher, key handler, listener threads, multicast
 * sockets and the socket listener on the configured port. Every user-facing text comes from the
 * strings2 table, which the static initializer fills once through decodeString, so any method
 * reading strings2 depends on that initializer having run. shutdown and forceShutdown share the
 * stopping and shuttingDown2 flags, so only the first of them does the teardown; the exit helpers
 * report an error, most of them force a shutdown, and each ends the process with its own status.
 * WatchdogThread polls the same stopping flag to keep the window refreshed.
 */
package keyserver.app;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.Broadcaster;
import keyserver.ConnectionStats;
import keyserver.DatabaseManager;
import keyserver.Dialogs;
import keyserver.EncryptedSettings;
import keyserver.KeyHandlerThread;
import keyserver.ListenerThread;
import keyserver.MainFrame;
import keyserver.MessageQueue;
import keyserver.MulticastSocketManager;
import keyserver.ObjcBridge;
import keyserver.PeerStats;
import keyserver.RecordRegistry;
import keyserver.ResponseDispatcher;
import keyserver.SessionPool;
import keyserver.SocketListener;

import seq.AppException;
import seq.AppRuntime;
import seq.Environment;
import seq.FrameHost;
import seq.HashDigest;
import seq.IconLoader;
import seq.Launcher;
import seq.LayoutHelper;
import seq.ListenerHub;
import seq.MainMenuBar;
import seq.Platform;
import seq.PropertyStore;
import seq.ThemeSettings;
import seq.EntryTable;
import seq.WindowSetup;

public class AlignerKeyserver extends AppRuntime
{
	/**
	 * Stays null when startup skips window creation in headless mode, so callers must check
	 * isHeadless before using it.
	 */
	private static MainFrame	mainWindow;
	private static EncryptedSettings	dataStore2 = null;
	/**
	 * Volatile because WatchdogThread and waitUntilStopped poll it from other threads while stop
	 * or the shutdown methods set it.
	 */
	private static volatile boolean	stopping = false;
	/**
	 * Set by whichever of shutdown or forceShutdown runs first, so the second call returns without
	 * tearing anything down again.
	 */
	private static volatile boolean	shuttingDown2 = false;
	private static SocketListener	keyServer;
	private static SimpleDateFormat	dateFormat;
	private static PropertyStore	settings = null;
	/**
	 * Set to a three-element array by the static initializer; several methods branch on whether it
	 * is null.
	 */
	private static String[]		arguments = null;
	/**
	 * Assigned exactly once at the end of the static initializer; every message, title, file name
	 * and setting key in this class is read from it by index.
	 */
	private static final String[] strings2;

	// Decodes the string table in two passes with different keys
	static {
		String[] strings = new String[124];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// The length of each chunk is stored as a char in the data itself, so this initial value
		// only applies to the first chunk of the first pass.
		char chunkLength = '1';
		int pos = -1;
		setArguments(new String[2 + 1]);
		java.util.Arrays.fill(strings, "");
		outer:
		while (true) {
			// The first pass decodes with key 98; after the first pass ends, the second pass
			// switches to key 27.
			int key = 98;
			pos++;
			String chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
			int phase = -1;
			// The inner loop handles the chunk just cut; the phase value tells which pass produced
			// it: -1 for the first pass, 0 for the second.
			while (true) {
				String decoded = decodeString(key, toDecodeChars(chunk));
				// Both pass branches append the decoded chunk to the table and then read the
				// length of the next chunk from the char right after the current one.
				switch (phase) {
				case 0:
					strings[count++] = decoded;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					// Only reached when the second pass runs past its data; the table is published
					// and the flags and date format are initialised here, because a static final
					// field must be assigned exactly once.
					strings2 = strings;
					stopping = false;
					shuttingDown2 = false;
					dateFormat = new SimpleDateFormat(strings2[28]);
					break outer;
				default:
					strings[count++] = decoded;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					// The first pass is exhausted, so data, length, chunk length and position are
					// reset for the second pass, which appends to the same table after the first
					// pass's entries.
					data = "";
					dataLength = ""
							.length();
					chunkLength = '(';
					pos = -1;
					break;
				}
				key = 27;
				pos++;
				chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
				phase = 0;
			}
		}
	}

	public static void main(String[] arguments)
	{
		// The new object is published through the inherited instance field before startup runs, so
		// code reached during startup can find it.
		AlignerKeyserver alignerKeyserver = new AlignerKeyserver();

		instance = alignerKeyserver;

		try
		{
			alignerKeyserver.startup();
		}

		catch (Throwable t)
		{
			// Any Throwable escaping startup ends the process through exitOnError, which reports,
			// forces a shutdown and exits.
			exitOnError(t);
		}

		// In headless mode main blocks here until stop is requested.
		if (isHeadless())
		{
			waitUntilStopped();
		}
	}

	@Override
	protected File getDataFile()
	{
		String[] arguments = getArguments();
		String storeName = strings2[41];
		File dataFile = new File(ThemeSettings.getConfigDir() + storeName);

		if (arguments == null)
		{
			ListenerHub.setDisabled(ListenerHub.isDisabled());
		}

		return dataFile;
	}

	private static void waitUntilStopped()
	{
		String[] arguments = getArguments();

		// Timeouts are in seconds and grow fourfold per round: 15, 60, 240, 960, 3840, 15360,
		// 61440, then capped at 86400.
		int timeout = 15;
		final int maxTimeout = 86400;

		while (!stopping)
		{
			if (arguments == null)
			{
				return;
			}

			if (isHeadless())
			{
				printIfHeadless(strings2[110]);
			}

			int elapsed = 0;

			// The wait is split into one-second sleeps so a stop request ends the wait within
			// about a second instead of after the full timeout.
			for (; elapsed < timeout; elapsed++)
			{
				if (stopping || (arguments == null))
				{
					break;
				}

				sleepMillis(1000L);

				if (arguments != null)
				{
					continue;
				}
			}

			if (timeout < maxTimeout)
			{
				timeout *= 4;

				if (timeout > maxTimeout)
				{
					timeout = maxTimeout;

					if (arguments == null)
					{
						break;
					}
				}
			}
		}

		printIfHeadless(strings2[78]);
	}

	private void initWindow()
	{
		String[] arguments = getArguments();

		if (Platform.isMac())
		{
			FrameHost.installListeners(mainWindow);

			if (arguments != null)
			{
				return;
			}
		}

		// Reached on non-Mac platforms, and on Mac only when the arguments array is null.
		new ExitHandler();
	}

	private void startup()
	{
		String[] arguments = getArguments();

		// The order matters: the output log path is built from dataStore2's data directory, so the
		// settings store must exist before initOutLog, and the window must exist before
		// initWindow, WindowSetup and the Mac hooks use it.
		initSecurity();

		verifyInstall();

		setCommandLine(strings2[96]);
		setAppVersion(strings2[27]);
		setAppName(strings2[91]);

		dataStore2 = new EncryptedSettings();

		String logFile = strings2[21] + dataStore2.getDataDir() + File.separator
							   + EncryptedSettings.storeName;

		initOutLog(strings2[27],
					  strings2[96],
					  logFile);

		EntryTable.initialize();

		createWindow:
		{
			// In headless mode no frame is created while the arguments array is non-null, so
			// mainWindow stays null.
			if (isHeadless())
			{
				initialize(null,
							  null,
							  null,
							  null);

				if (arguments != null)
				{
					break createWindow;
				}
			}

			mainWindow = new MainFrame();

			if (Platform.isMac())
			{
				initMacIntegration();
			}

			initialize(mainWindow,
						  null,
						  null,
						  null);

			mainWindow.setJMenuBar(new MainMenuBar());
		}

		initWindow();

		if (isHeadless())
		{
			printBanner(strings2[27], strings2[96]);
		}

		checkDatabase();

		if (!isHeadless())
		{
			new WindowSetup(mainWindow).apply();
		}

		// May end the process if the data or database directory is not writable, so everything
		// after it can assume both checks passed.
		prepareDataFiles();

		if (isActivated())
		{
			try
			{
				Thread.sleep(2000L);
			}
			catch (InterruptedException e)
			{
			}

			runMain();

		}

		// Padding and block-size failures share one message, separate from SQL errors and from any
		// other failure; each path ends in logAndExit.
		try
		{
			DatabaseManager.getInstance().open();
		}
		catch (SQLException sqle)
		{
			logAndExit(strings2[1], sqle);
		}
		catch (BadPaddingException bdpe)
		{
			logAndExit(strings2[77], bdpe);
		}
		catch (IllegalBlockSizeException ibse)
		{
			logAndExit(strings2[77], ibse);
		}
		catch (Throwable localThrowable)
		{
			logAndExit(strings2[55], localThrowable);
		}

		// The watchdogs start only after the database is open, so a refresh never runs against an
		// unopened database.
		new WatchdogThread(this).start();
		new WatchdogThread2(this).start();

		if (!isHeadless())
		{
			mainWindow.refreshAll();

			mainWindow.setVisible(true);
		}

		// Services start last, after the database is open and the window is shown.
		startServices();
	}

	private void initMacIntegration()
	{
		FrameHost.showMenuBar(new MainMenuBar());

		try
		{
			ObjcBridge.getWindowProxy(strings2[4]);
		}
		catch (Throwable cause)
		{
			logException(strings2[123], cause);
		}
	}

	private void prepareDataFiles()
	{
		logLine(strings2[10]);

		boolean fileOk;

		try
		{
			fileOk = createMarkerFile();
		}
		catch (IOException ioe)
		{
			fileOk = false;
		}

		boolean dirOk = true;

		try
		{
			// The database directory is checked by probing a file inside it rather than the
			// directory alone.
			File dbFile = new File(DatabaseManager.dbDir,
									   strings2[81]);

			IconLoader.checkWritable(dbFile);
		}
		catch (IOException ioe)
		{
			dirOk = false;
		}

		// One failed check is enough to exit; both flags are passed on so the diagnostic message
		// can name which location failed.
		if (!dirOk || !fileOk)
		{
			exitAfterFailure(fileOk,
								dirOk);
		}

	}

	/**
	 * Probes whether the file can be moved by renaming it to a free temp name and back; the result
	 * reflects only the first rename, and a failed rename back is logged but still returns true.
	 */
	private boolean swapWithTemp(File file) {
		File tempFile = nextTempFile();

		boolean ok = file.renameTo(tempFile);

		if (ok && !tempFile.renameTo(file)) {
			logLine(strings2[69] + tempFile.getName()
						+ strings2[23]);
		}

		return ok;
	}

	/**
	 * Tries the store name with a numeric suffix 1, 2, and so on; if suffixes 1 and 2 exist it
	 * returns suffix 3, and after 99 candidates it returns the last one whether or not it exists.
	 */
	private File nextTempFile() {
		int i = 1;

		String tempPrefix = EncryptedSettings.storeName;
		File tempFile;

		do {
			String tempName = tempPrefix + "" + i;

			tempFile = new File(dataStore2.getDataDir(), tempName);

			if (tempFile.exists()) {
				logLine(strings2[115] + tempName
							+ strings2[107]);
			}

			i++;
		} while (tempFile.exists() && i < 100);

		return tempFile;
	}

	private boolean createMarkerFile()
			throws IOException
	{
		// checkWritable throws IOException on failure, which leaves this method and makes
		// prepareDataFiles treat the file check as failed.
		File storeFile = new File(dataStore2.getDataDir(), EncryptedSettings.storeName);

		IconLoader.checkWritable(storeFile);

		File dir = new File(dataStore2.getDataDir());

		IconLoader.checkWritable(dir);

		// a hidden (empty) store name names no file: only the directory is checked
		boolean named = EncryptedSettings.storeName.length() > 0;
		boolean exists = named && storeFile.exists();

		// An existing store file must also be renamable, or the check fails without writing to it.
		if (exists) {
			boolean ok = swapWithTemp(storeFile);

			if (!ok) {
				logLine(strings2[119]);

				return false;
			}
		}

		if (named) try
		{
			// Opening in append mode and closing at once proves the file can be written without
			// changing any existing content.
			BufferedWriter w = new BufferedWriter(new FileWriter(storeFile, true));
			w.close();

			// If the file was created only by this probe, it is deleted again so the check leaves
			// no new file behind; a failed delete is logged but does not fail the check.
			if (!exists) {
				try {
					IconLoader.deleteFile(storeFile);
				} catch (IOException e) {
					logException(strings2[29], e);
				}
			}
		}
		catch (IOException ioe) {
			logException(strings2[9] + exists,
							ioe);

			return false;
		}

		// A second probe with a separate file name: a stale copy is removed first, then the file
		// is created and deleted to prove new files can be made in the data directory.
		File resetFile = new File(dataStore2.getDataDir(), strings2[46]);

		if (strings2[46].length() == 0) {
			return true;
		}

		if (resetFile.exists()) {
			IconLoader.deleteFile(resetFile);
		}

		// The file still existing after the delete means old files cannot be removed, which fails
		// the check.
		if (resetFile.exists()) {
			logLine(strings2[6]);

			return false;
		}

		if (!resetFile.createNewFile()) {
			logLine(strings2[70] + resetFile
						+ strings2[32]);

			return false;
		}

		IconLoader.deleteFile(resetFile);

		logLine(strings2[60]);

		return true;
	}

	/**
	 * Builds a dialog message that names which location failed: one text for both, one for only
	 * the database directory, and one for only the data file; it then appends the path of each
	 * failed location.
	 */
	private static void sendDiagnostics(boolean fileOk,
										boolean dirOk)
	{
		String title = strings2[92];

		StringBuffer message = new StringBuffer();

		message.append(strings2[35]);

		message.append(strings2[91]);
		message.append(strings2[39]);

		if (!dirOk && !fileOk)
		{
			message.append(strings2[121]);
		}
		else if (!dirOk)
		{
			message.append(strings2[24]);
		}
		else
		{
			message.append(strings2[104]);
		}

		message.append(strings2[37]);

		message.append(strings2[27]);
		message.append(strings2[105]);

		message.append(strings2[14]);

		message.append(strings2[27]);
		message.append(strings2[49]);

		message.append(strings2[8]);

		message.append(strings2[27]);
		message.append(strings2[15]);

		message.append(strings2[27]);
		message.append(strings2[68]);

		message.append(strings2[97]);

		if (!dirOk)
		{
			message.append(strings2[50]);
			message.append(DatabaseManager.dbDir);
			message.append("\n");
		}

		if (!fileOk)
		{
			message.append(strings2[19]);
			message.append(dataStore2.getDataDir());
			message.append("\n");
		}

		reportError(new String(message),
					   title);
	}

	/**
	 * Constructing the Launcher is the check itself; an AppException goes to the inherited
	 * handler, and any other failure ends the process through exitOnCrash.
	 */
	private static void checkDatabase()
	{
		try
		{
			new Launcher(strings2[27],
				false);
		}
		catch (AppException e)
		{
			handleException(e);
		}
		catch (Throwable localThrowable)
		{
			exitOnCrash(localThrowable);
		}
	}

	/**
	 * Only called from startup when the app reports itself activated; in headless mode it prints a
	 * message and exits, and otherwise asks the user to confirm before going on.
	 */
	private static void runMain()
	{
		String[] arguments = getArguments();

		if (isHeadless())
		{
			printMessageAndExit();
		}

		logLine(strings2[38]);

		String title = strings2[86];
		String message = strings2[117] + Environment.describe();

		if (!Dialogs.confirm(mainWindow,
								 title,
								 message,
								 strings2[99],
								 strings2[12]))
		{
			logLine(strings2[20]);

			// Declining the dialog ends the process with status 0, before any shutdown task is
			// registered.
			System.exit(0);
		}

		logLine(strings2[5]);

		// The shutdown task is registered before the activation check, so it is already in place
		// if exitOnConflict exits.
		LayoutHelper.register(new ShutdownTask());

		if (isActivated())
		{

			exitOnConflict();

			if (arguments != null)
			{
				return;
			}
		}

		try
		{
			Environment.register();
		}
		catch (AppException e)
		{
			handleException(e);
		}

		ensureDatabase();
	}

	/**
	 * Does nothing when the database file already exists; otherwise it creates the database and
	 * exits the process on any failure.
	 */
	private static void ensureDatabase()
	{
		String[] arguments = getArguments();

		File dbFile = new File(DatabaseManager.dbDir,
								   strings2[81]);

		if (dbFile.exists())
		{
			return;
		}

		try
		{
			DatabaseManager.create();
		}
		catch (SQLException sqle)
		{
			// Only an SQLException whose message equals the expected text leads to the directory
			// diagnostic; every other database error exits through exitWithException.
			if (isExpectedSqlError(sqle))
			{
				exitAfterFailure2();

				if (arguments != null)
				{
					return;
				}
			}

			exitWithException(sqle);
		}
		catch (BadPaddingException bpe)
		{
			exitWithException(bpe);
		}
		catch (IllegalBlockSizeException ibse)
		{
			exitWithException(ibse);
		}
	}

	private static boolean isExpectedSqlError(SQLException sqle)
	{
		// The message must match exactly; a null message never matches, because equals with null
		// returns false.
		boolean expected = strings2[93].equals(sqle.
			getMessage());

		logLine(strings2[102] + sqle.getMessage()
					   + strings2[101]
					   + expected);

		return expected;
	}

	/**
	 * Shows the dialog first, then repeats a fixed line to the console in headless mode, and logs
	 * title, message and that line in that order.
	 */
	private static void reportError(String message,
									   String title)
	{
		Dialogs.showError(title,
							 message,
							 getWindow());

		String errorMessage = strings2[95];

		if (isHeadless())
		{
			printIfHeadless(errorMessage);
		}

		logLine(title);
		logLine(message);
		logLine(errorMessage);
	}

	public static MainFrame getWindow()
	{
		return mainWindow;
	}

	public static EncryptedSettings getDataStore2()
	{
		return dataStore2;
	}

	public static String getAppName2()
	{
		return strings2[52];
	}

	private static void startServices()
	{
		String[] arguments = getArguments();

		ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();
		KeyHandlerThread keyHandler = KeyHandlerThread.getInstance();

		// Both threads get priority 10, the highest thread priority, so key handling and responses
		// run ahead of the listener threads at priority 4.
		keyHandler.setVerbose(false);

		responseDispatcher.setPriority(10);
		keyHandler.setPriority(10);

		responseDispatcher.start();
		keyHandler.start();

		int i = 0;
		// One listener thread is started per int in the digest of the app name, but the loop stops
		// after the first one when the arguments array is null.
		int[] serverId = HashDigest.digest(getAppName2());

		for (; i < serverId.length; i++)
		{
			ListenerThread listener = new ListenerThread(serverId[i]);

			listener.setPriority(Math.max(1, 4));

			listener.start();

			if (arguments == null) {
				break;
			}

		}

		// Multicast sockets open only after the listener threads are running.
		MulticastSocketManager.getInstance().openSockets();

		startServer();
	}

	private static void startServer()
	{
		String[] arguments = getArguments();

		try
		{
			int port = readPort();

			// Only ports 1 to 65535 start the listener; a zero, negative or larger value from
			// settings falls through to the error line.
			if ((port > 0) && (port <= 65535)) {
				keyServer = new SocketListener(port);

				String info = strings2[61] + port;

				printIfHeadless(info);

				logLine(info);

				if (arguments != null)
				{
					return;
				}

			}

			String error = strings2[22] + port;

			printIfHeadless(error);

			logLine(error);
		}
		catch (Throwable cause)
		{
			logException(strings2[64],
							cause);

			String errorMessage = strings2[40] + cause.
				getMessage();

			printIfHeadless(errorMessage);
		}

	}

	private static int readPort()
	{
		// 56789 is the default; a missing key or any failure reading settings keeps it.
		int port = 56789;
		try
		{
			port = getSettings().getInt(strings2[103],
											 port);
		}
		catch (Throwable localThrowable)
		{
		}

		return port;
	}

	/**
	 * The property store is created on the first call and reused afterwards.
	 */
	public static PropertyStore getSettings()
	{
		if (settings == null)
		{
			settings = new PropertyStore(strings2[42], ThemeSettings.getConfigDir());
		}
		return settings;
	}

	public static synchronized void shutdown()
	{
		// Printed before the guard, so a repeated call still prints this line even though it then
		// returns.
		printIfHeadless(strings2[26]);

		if (shuttingDown2)
		{
			return;
		}

		shuttingDown2 = true;

		stopping = true;

		// Thread teardown and storage teardown sit in separate try blocks, so a failure stopping
		// threads still lets the database close and the log shut down.
		try
		{
			logLine(strings2[94]);

			shutdownThreads(50);
		}
		catch (Throwable cause)
		{
			try
			{
				logException(strings2[47],
								cause);
			}
			catch (Throwable localThrowable1)
			{
			}
		}

		try
		{
			DatabaseManager.close();

			dataStore2.isEmpty();

			RecordRegistry.getInstance().shutdownLog();

			logLine(strings2[53]);

			finishShutdown();
		}
		catch (Throwable cause)
		{
			try
			{
				logException(strings2[66], cause);
			}
			catch (Throwable localThrowable2) {
			}
		}

	}

	/**
	 * The timeout is in milliseconds and used twice: once to let a non-empty message queue drain
	 * and once as the join limit for the response dispatcher. Threads still alive afterwards are
	 * only logged, not killed.
	 */
	private static void shutdownThreads(int timeout)
	{
		MulticastSocketManager.getInstance().closeSockets();

		KeyHandlerThread keyHandler = KeyHandlerThread.getInstance();

		keyHandler.shutdown();

		MessageQueue queue = MessageQueue.getInstance();

		// The queue gets a single fixed wait, not a wait until it is empty.
		if (queue.hasItems())
		{
			sleepQuietly(timeout);
		}

		ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();

		responseDispatcher.requestStop();

		if (responseDispatcher.isAlive())
		{
			try
			{
				responseDispatcher.join(timeout);
			}
			catch (InterruptedException localInterruptedException) {
			}

		}

		SessionPool sessionPool = SessionPool.getInstance();

		sessionPool.disposeAll();

		// keyServer is null when startServer did not get a valid port or failed, so the check
		// avoids stopping a listener that was never made.
		if (keyServer != null)
		{
			keyServer.stop();
		}

		if (keyHandler.isAlive())
		{
			logLine(strings2[87]);
		}

		if (responseDispatcher.isAlive())
		{
			logLine(strings2[18]);
		}

	}

	/**
	 * Like shutdown but with a 250 ms thread timeout and a forced database close, and it always
	 * starts a HaltThread from finally, even after a failure. If shutdown has already run, the
	 * guard returns before the HaltThread is started.
	 */
	public static synchronized void forceShutdown()
	{
		if (shuttingDown2)
		{
			return;
		}

		shuttingDown2 = true;

		stopping = true;
		try
		{
			String alertMessage = strings2[7];

			logLine(alertMessage);

			printIfHeadless(alertMessage);

			shutdownThreads(250);

			DatabaseManager.forceClose();

			dataStore2.isEmpty();

			RecordRegistry.getInstance().shutdownLog();

			logLine(strings2[53]);

			finishShutdown();
		}
		catch (Throwable cause) {
			try {
				logException(strings2[0], cause);
			}
			catch (Throwable localThrowable) {
			}
		}
		finally
		{
			new HaltThread().start();
		}
	}

	/**
	 * Sets stopping before calling shutdown, so waitUntilStopped and the watchdog can leave their
	 * loops even before shutdown's guard runs.
	 */
	public static void stop()
	{
		stopping = true;

		printIfHeadless(strings2[58]);

		shutdown();

		printIfHeadless(strings2[79]);
	}

	public static boolean isStopping()
	{
		return stopping;
	}

	static void sleepQuietly(int ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Builds the text status report; an exception while building is logged and the part built so
	 * far is still returned.
	 */
	public static String buildReport()
	{
		String[] arguments = getArguments();

		String nl = "";

		StringBuffer report = new StringBuffer();
		try
		{
			report.append(strings2[34]);

			report.append(strings2[62]);

			report.append(strings2[72]);
			report.append(strings2[122]);

			report.append(strings2[80]);

			report.append(strings2[56]);

			report.append(getAppName() + " " + strings2[96] + strings2[30]);
			report.append(strings2[76]);

			// While stopping, the statistics section is replaced by a single line when the
			// arguments array is non-null.
			stats:
			{
				if (stopping)
				{
					report.append(strings2[100]);

					if (arguments != null)
					{
						break stats;
					}

				}

				appendStats(report,
							   nl);
			}

			report.append(strings2[44]
								  + dateFormat.format(new Date())
								  + strings2[84]);

			report.append(strings2[25]);
			report.append(strings2[118]);
			report.append(strings2[85]);

			report.append(strings2[72]);
			report.append(strings2[122]);
			report.append(strings2[17]);
		}

		catch (Exception ex)
		{
			logException(strings2[43],
							ex);
		}

		return new String(report);
	}

	/**
	 * Other connections are the total minus peers: 10 connections with 3 peers reports 7. The
	 * broadcast line appears only when at least one broadcast was counted.
	 */
	private static void appendStats(StringBuffer report, String nl)
	{
		ConnectionStats cstats = ConnectionStats.getInstance();

		PeerStats stats = PeerStats.getInstance();

		int connections = cstats.getConnectionCount();
		int i = stats.size();
		int broadcasts = Broadcaster.getInstance().getBroadcastCount();

		report.append(strings2[11] + nl);

		report.append(strings2[114]
							  + connections
							  + strings2[108] + nl);

		report.append(strings2[13]
							  + i
							  + strings2[108] + nl);

		report.append(strings2[82]
							  + (connections - i)
							  + strings2[108] + nl);

		if (broadcasts > 0)
		{
			report.append(strings2[59]
								  + broadcasts + strings2[108]
								  + nl);
		}

		report.append(strings2[65]
							  + nl);

		if (i > 0)
		{
			report.append(strings2[90] + nl);

			report.append(strings2[3] + nl);

			String[][] peers = stats.buildTable();

			// The loop then reads one more row than the peer count: with 3 peers it reads rows 0
			// to 3, and row 0 gets a different tag around its cells.
			i++;

			System.err.println(strings2[2] + i);

			for (int j = 0; j < i; j++)
			{
				report.append(strings2[120]);
				// The column count is taken from row 0 and used for every row, so the table's rows
				// are expected to have equal length.
				int columns = peers[0].length;
				String tab = j == 0 ? strings2[71] : strings2[45];

				for (int k = 0; k < columns; k++)
				{
					report.append("" + tab + "");
					report.append(peers[j][k]);
					report.append(strings2[112] + tab + "");
				}

				report.append(strings2[98] + nl);
			}

			report.append(strings2[65]
								  + nl);
		}
	}

	/**
	 * Used for any failure escaping startup; the stack trace is printed after the forced shutdown
	 * and before exit.
	 */
	private static void exitOnError(Throwable cause)
	{
		String alertMessage = strings2[57];

		reportError(strings2[16], alertMessage);

		forceShutdown();

		cause.printStackTrace();

		System.exit(44);
	}

	public static void logAndExit(String errMsg, Throwable cause)
	{
		logException(errMsg, cause);

		String alertMessage = strings2[48];

		reportError(strings2[51], alertMessage);

		forceShutdown();

		System.exit(89);
	}

	/**
	 * Passes fileOk as true and dirOk as false, so the diagnostic names only the database
	 * directory.
	 */
	private static void exitAfterFailure2()
	{
		sendDiagnostics(true, false);

		forceShutdown();

		System.exit(55);
	}

	/**
	 * Unlike most exit helpers it does not force a shutdown; it unregisters the environment and
	 * exits.
	 */
	private static void exitWithException(Exception exc)
	{
		logException(strings2[88], exc);

		reportError(strings2[73], strings2[63]);

		Environment.unregister();

		System.exit(55);
	}

	private void exitAfterFailure(boolean fileOk, boolean dirOk)
	{
		logLine(strings2[89]);

		sendDiagnostics(fileOk, dirOk);

		forceShutdown();

		System.exit(88);
	}

	private static void exitOnCrash(Throwable cause)
	{
		String errMsg = strings2[33];

		logException(errMsg, cause);

		String alertMessage = strings2[54];

		reportError(strings2[67], alertMessage);

		forceShutdown();

		System.exit(90);
	}

	/**
	 * Exits without forcing a shutdown, after logging and showing the conflict message.
	 */
	private static void exitOnConflict()
	{
		logLine(strings2[83]);

		String alertMessage = strings2[86];

		reportError(strings2[113], alertMessage);

		System.exit(54);
	}

	/**
	 * Prints a fixed block of console lines with blank separators and exits with status 8.
	 */
	private static void printMessageAndExit()
	{
		logLine(strings2[75]);

		printIfHeadless(strings2[109]);

		printIfHeadless(strings2[74]);

		printIfHeadless("");

		printIfHeadless(strings2[111]);
		printIfHeadless(strings2[31]);
		printIfHeadless(strings2[36]);

		printIfHeadless("");

		printIfHeadless(strings2[106]);
		printIfHeadless(strings2[116]);

		printIfHeadless(strings2[109]);

		System.exit(8);
	}

	/**
	 * The environment is unregistered only when stopApp is true; the forced shutdown and exit
	 * happen in both cases.
	 */
	public static void exitWith(String title, String appError, boolean stopApp)
	{
		reportError(appError,
					   title);

		if (stopApp)
		{
			Environment.unregister();
		}

		forceShutdown();

		System.exit(67);
	}

	public static void setArguments(String[] s) {
		AlignerKeyserver.arguments = s;
	}

	public static String[] getArguments() {
		return arguments;
	}

	/**
	 * Only a single-char string is XORed with 0x5f first; longer strings pass through unchanged.
	 */
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	private static String decodeString(int magic, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed with the key combined with a mask that repeats every 7 positions:
			// 11, 90, 116, 88, 29, 82, 95. With key 98, position 0 uses 98 XOR 11 = 105, and so
			// does position 7.
			chars[i] = (char)(chars[i] ^ (magic ^ (i % 7 > 0 ? i % 7 > 1 ? i %
					7 > 2 ? i % 7 > 3 ? i % 7 > 4 ? i % 7 > 5 ? 95
					: 82 : 29 : 88 : 116 : 90 : 11)));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}

/**
 * Every 15 seconds until stopping is set, refreshes the main window, brings it to the front and
 * repaints it; in headless mode it only sleeps. The thread ends when the flag is seen or when it
 * is interrupted during its sleep.
 */
class WatchdogThread extends Thread
{
	AlignerKeyserver app;

	public WatchdogThread(AlignerKeyserver app)
	{
		this.app = app;
	}

	public void run() {
		try {
			// The flag is checked only between sleeps, so the thread can outlive a stop request by
			// up to 15 seconds.
			while (!AlignerKeyserver.isStopping()) {
				Thread.sleep(15000L);

				if (!AppRuntime.isHeadless())
				{
					AlignerKeyserver.getWindow().refreshAll();

					AlignerKeyserver.getWindow().toFront();

					AlignerKeyserver.getWindow().repaint();
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
