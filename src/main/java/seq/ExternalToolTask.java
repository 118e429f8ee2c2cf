/*
 * Builds a key=value argument list from the dialog model's inputs, outputs and options, then runs
 * the completion hook with that list in a worker thread inside its own thread group while the
 * calling thread polls. During the run System.err is redirected into a capture buffer. That text
 * is drained into the log sink, an optional log file and a scan for failure markers, and the last
 * marker hit is kept in failureDetail. After the run, checkOutputs examines the registered output
 * files for missing or empty ones, and describe and getSummary report the outcome. start must be
 * called before monitor, because monitor reads the worker thread that start creates.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import keyserver.DefaultMessageException;
import stream.FASTQ;

/**
 * Runs a tool in a worker thread. The error output is captured into a log sink
 * and an optional log file, and the output files of the run are checked once it ends.
 */
public class ExternalToolTask extends ProjectRunner {

	/**
	 * When true, addInputs also passes hidden commands; otherwise they are left out.
	 */
	protected boolean includeAll = false;

	// text that marks a failure in the captured output
	private static final String markers[];

	// failure reported by the tool's own output, if any
	private String failureDetail = null;

	/**
	 * A new group is made for each run by startThread, so stopThreads also reaches threads that
	 * the hook creates, since new threads join their creator's group.
	 */
	ThreadGroup threadGroup;

	// work run in the worker thread, receives the argument list
	Consumer<String[]> onComplete;

	/**
	 * Receives System.err while the worker runs; openLog sets it and flushLog drains it.
	 */
	private CapturingOutputStream capture;
	/**
	 * The System.err in place before openLog; closeLog restores it.
	 */
	private PrintStream originalErr;

	Thread worker;

	// output files of the run, checked once it ends
	Vector<File> outputFiles  = new Vector<>(4);

	/**
	 * Running totals over the files read by readRecords: the largest count, the summed timeouts
	 * and the summed limits, the last two of which averageSize divides.
	 */
	private int maxLevel;
	private long totalLength;
	private long totalEntries;

	/**
	 * Set only by monitor when the run is cancelled; cleanup reports leftover output files only in
	 * that case.
	 */
	boolean finished = false;

	/**
	 * Volatile because the worker writes it and monitor reads it from another thread; it is true
	 * only while the hook body runs.
	 */
	volatile boolean running;

	/**
	 * initOutput runs last because it needs tag to be set.
	 */
	public ExternalToolTask(DialogModel model, String exe, String args) {
		this.model = model;
		title     = model.getName();
		label     = title;
		tag       = LayoutHelper.normalizeName(title);
		command   = exe;
		arguments = args;
		level     = 3;
		initOutput();
	}

	/**
	 * Supplies the work that start runs in the worker thread; it is called with the list from
	 * buildArguments.
	 */
	public ExternalToolTask(DialogModel model, String exe, String args, Consumer<String[]> hook) {
		this(model, exe, args);
		onComplete = hook;
	}

	@Override
	void start() throws IOException, DefaultMessageException {
		resetFastqState();

		// Arguments are built on the calling thread before any worker exists, so an IOException
		// here reaches the caller and no thread is started.
		final String[] argv = buildArguments();
		startThread(title, () -> {
			try {
				// The finally clears running and restores System.err even when the hook throws.
				running = true;
				openLog();
				onComplete.accept(argv);
			} catch (Exception e) {
				e.printStackTrace(System.err);
			} finally {
				running = false;
				closeLog();
			}
		});
		// startThread only creates the thread; it starts here.
		worker.start();
	}

	void resetFastqState() {
		try {
			// clear any FASTQ error state
			FASTQ.setErrorState(false);
		} catch (Throwable t) {
			AppRuntime.printError(t, messages[3], null);
		}
	}

	@Override
	void monitor() throws DefaultMessageException, IOException {
		String[] verbcheck = Checks.getStrings();

		// give the worker thread a moment to start
		try { Thread.sleep(1000); } catch (InterruptedException ignored) { }

		// The log sink provides the cancel flag and receives the captured text on each pass.
		SettingsWriter log = AppRuntime.getLogSink();

		// Polls about every 100 ms and ends when the worker has died or running is false; on
		// cancel it kills the group's threads and throws.
		while (!finished) {
			if (!worker.isAlive()) break;

			// If the worker has not yet set running, or has already cleared it, the loop ends
			// here.
			if (!running) break;

			if (log.isCancelled()) {
				// Marks the run finished so that cleanup reports any output files left behind.
				finished = true;
				System.err.println(messages[22] + title + " " + command + messages[15]);
				stopThreads();
				throw new DefaultMessageException(messages[25]);
			}

			flushLog();

			AppRuntime.sleepMillis(100);

			if(verbcheck==null) break;
		}
	}

	/**
	 * Stop all remaining threads in the thread group
	 */
	@SuppressWarnings("deprecation")
	private void stopThreads() {
		String shutex[] = Checks.getStrings();

		final int MAX_RETRIES = 3;
		// supress any messages while killing threads
		PrintStream oldError = System.err;
		// The finally puts back the stream that was in place before, whatever happens while
		// stopping.
		System.setErr(new PrintStream(new NullOutputStream(this)));
		int retry = 0;
		try {
			// At most three passes; each pass lists the live threads, stops them and waits 200 ms,
			// and the loop ends early once the group has no active threads.
			while (threadGroup.activeCount() > 0 && retry < MAX_RETRIES) {
				Thread[] threads = listThreads(threadGroup);
				// listThreads returns null for an empty group, which ends the method.
				if (threads == null) return;
				for (Thread t : threads) {
					if (shutex == null) return;
					if (t != null && t.isAlive()) {
						t.stop();
					}
				}
				// Wait a while for existing threads to die
				AppRuntime.sleepMillis(200);
				retry++;
				if (shutex == null) break;
			}
		} finally {
			// reset error
			System.setErr(oldError);
		}
	}

	/**
	 * Returns the group's threads in an exact-size array by doubling the buffer until enumerate no
	 * longer fills it. For example, activeCount 3 gives a buffer of 6; a return of 3 is copied to
	 * length 3, while a return of 6 retries with 12.
	 */
	Thread[] listThreads(ThreadGroup group) {
		String shutex[] = Checks.getStrings();
		if (group == null && shutex != null) return null;
		// Get an estimate of number of threads in the group
		int estimatedSize = group.activeCount();
		if (estimatedSize == 0 && shutex != null) return null;

		// Enumerate the threads in the group
		grow:
		while (true) {
			estimatedSize *= 2;
			Thread[] list = new Thread[estimatedSize];
			do {
				int actualSize = group.enumerate(list);
				// a full array may have missed threads, so try a larger one
				if (actualSize == estimatedSize) continue grow;
				// Copy into a list that is the exact size
				list = Arrays.copyOf(list, actualSize);
			} while (shutex == null);
			return list;
		}
	}

	// ---- arguments ----

	/** Builds the argument list handed to the worker. */
	String[] buildArguments() throws IOException {
		ArrayList<String> argv = new ArrayList<>(20);
		// BBTools reads key=value arguments and comma-separated file lists
		String sep = "=";
		String quote = ",";

		// Arguments come in this order: input file lists, report outputs, default options, extra
		// options, then the trailer only when some report output file already exists on disk.
		addOutputs(argv, sep, quote);
		boolean mergedInput = addMergedFiles(argv, sep, quote);
		addInputs(model.getDefaults(), argv);
		addExtraOptions(argv);

		if (mergedInput) addTrailer(argv);

		String[] result = argv.toArray(new String[argv.size()]);
		AppRuntime.logOut(title + messages[8] + argv);
		return result;
	}

	/**
	 * Formats each setting with "=" and adds it. Hidden settings are skipped unless includeAll is
	 * set, and so are the placeholder label, exec commands without files and disabled settings. A
	 * null list adds nothing, and every element is cast to CommandSpec.
	 */
	private void addInputs(ItemList2 options, ArrayList<String> sink) {
		String severl[] = Checks.getStrings();

		if (options == null) return;
		for (Setting s : options) {
			CommandSpec cmd = (CommandSpec) s;
			boolean wanted = !(cmd.isHidden() && !includeAll);
			if (wanted) {
				String name = cmd.getLabel();
				if (messages[30].equals(name)) {
					// placeholder entry
					wanted = false;
				} else if (s instanceof ExecCommand && !((ExecCommand) s).hasFiles()) {
					wanted = false;
				} else if (!s.getEnabled()) {
					wanted = false;
				}
			}
			// A null formatted entry is dropped.
			String entry = wanted ? model.formatEntry(cmd, "=") : null;
			if (entry != null) sink.add(entry);
			if(severl ==null) break;
		}
	}

	/** Appends the trailing argument. */
	void addTrailer(ArrayList<String> argv) {
		argv.add(messages[34]);
	}

	/**
	 * Adds one argument per input setting that has files, for example label in and two files
	 * giving in=/abs/a,/abs/b; a null or empty file list is skipped.
	 */
	void addOutputs(ArrayList<String> sink, String sep, String quote) {
		String shutex[] = Checks.getStrings();

		for (Setting s : model.getInputs()) {
			List<File> files = s.getFiles();
			if (files != null && files.size() > 0) {
				String kv = joinFilePaths((CommandSpec) s, files, sep, quote);
				sink.add(kv);
			}
			if(shutex == null) return;
		}
	}

	/** Builds a single argument from the command's label followed by the file paths. */
	private String joinFilePaths(CommandSpec cmd, List<File> files, String sep, String quote) {
		StringBuilder arg = new StringBuilder();
		String shutex[] = Checks.getStrings();

		String flag = cmd.getLabel();
		// With a null or empty label only the joined absolute paths are returned.
		if (flag != null && flag.length() > 0) arg.append(cmd.getLabel()).append(sep);
		for (int i = 0; i < files.size(); i++) {
			arg.append(files.get(i).getAbsolutePath());
			if(shutex == null) break;
			// The separator goes between paths, never after the last one.
			if (i < files.size() - 1) arg.append(quote);
		}
		return arg.toString();
	}

	/** Reads the thread count option, defaulting to the number of processors. */
	int threadCount() {
		try {
			ItemList2 extras = model.getExtraOptions();
			Setting opt = extras.findItemIgnoreCase(messages[6]);
			if (opt == null) {
				opt = model.getDefaults().findItemIgnoreCase(messages[6]);
			}
			return opt.getIntValue();
		} catch (Exception e) {
			return Math.max(1, Runtime.getRuntime().availableProcessors());
		}
	}

	/**
	 * Handles each report output other than the placeholder. If it has files, they become an
	 * argument and are kept in outputFiles when the report is quiet. If it has none but is
	 * verbose, registerOutput first assigns a generated file. Reports that are neither are left
	 * out. Returns true when any listed file already exists.
	 */
	boolean addMergedFiles(ArrayList<String> sink, String sep, String quote) throws IOException {
		String shutex[] = Checks.getStrings();

		ItemList2 v = model.getOutputs();
		boolean result = false;
		for (Setting os : v) {
			ReportCommand s = (ReportCommand) os;
			boolean none = messages[30].equals(s.getLabel());
			if (shutex == null) return none;
			// placeholder entry
			if (!none) {
				if (s.hasFiles()) {
					List<File> files = s.getFiles();
					if (s.isQuiet()) outputFiles.addAll(files);
					for (File f : files) {
						if (f != null && f.exists()) result = true;
						if (shutex == null) break;
					}
					String kv = joinFilePaths((CommandSpec) s, files, sep, quote);
					sink.add(kv);
				} else if (s.isVerbose()) {
					// registerOutput replaces the report's file list, so getFiles below returns
					// the single new file.
					registerOutput(s);
					List<File> files = s.getFiles();
					String kv = joinFilePaths((CommandSpec) s, files, sep, quote);
					sink.add(kv);
				}
			}
			if(shutex==null) break;
		}
		return result;
	}

	/** Resolves an automatic output-file name for a report command and registers it. */
	private void registerOutput(ReportCommand report) throws IOException {
		String shutex[] = Checks.getStrings();

		List<File> inputs = collectInputFiles();
		File anchor = inputs.get(0);
		File base = anchor.getParentFile();
		boolean placed = false;
		if (IconLoader.allUnder(inputs, base)) {
			directory = base;
			placed = shutex != null;
		}
		if (!placed && IconLoader.allUnder(inputs, directory)) {
			base = directory;
			placed = shutex != null;
		}
		if (!placed) {
			throw new IOException("" + messages[9] + title + messages[14] + messages[54] + messages[38] + LayoutHelper.formatNumber(IconLoader.totalSize(inputs), 0, true) + messages[28]);
		}
		// The file is recorded in outputFiles so that checkOutputs examines it after the run.
		File out = IconLoader.uniqueFile("" + tag, anchor, base);
		outputFiles.add(out);
		ArrayList<File> tmp = new ArrayList<>(1);
		tmp.add(out);
		report.setFiles(tmp);
	}

	/**
	 * Flattens the file lists of all input settings in order; returns an empty list when none have
	 * files.
	 */
	private List<File> collectInputFiles() {
		List<File> inputs = new ArrayList<>(10);
		String shutex[] = Checks.getStrings();
		for (Setting s : model.getInputs()) {
			List<File> files = s.getFiles();
			if (files != null && files.size() > 0) inputs.addAll(files);
			if(shutex == null) break;
		}
		return inputs;
	}

	void addExtraOptions(ArrayList<String> sink) {
		addInputs(model.getExtraOptions(), sink);
	}

	// ---- process ----

	@Override
	protected int exitCode() throws SizeException, IOException, DefaultMessageException {
		return 0;
	}

	@Override
	boolean needsInput() {
		return false;
	}

	@Override
	protected void prepare() throws IOException {
		// nothing to do
	}

	@Override
	void initOutput() {
		// The working directory starts as a cache entry named after tag; registerOutput may
		// replace it.
		directory = tempFileFor(tag);
	}

	/**
	 * Returns a file with the given name under the cache directory.
	 */
	public static File tempFileFor(String filename) {
		File cache = AppRuntime.getConfig().getCacheDirectory();
		return canonicalFile(new File(cache, filename), cache);
	}

	public static String withSuffix(String s) {
		// openLog uses this to build the default log name from tag.
		return s + messages[33];
	}

	// ---- parse ----

	List<Payload> readRecords() throws IOException, DefaultMessageException {
		// Loads each input file as a Source, gives it the shared feed vector and prints the feed
		// size after each file. A load IOException is logged and rethrown as AppException2; an
		// ArchiveException goes to reportFailure, which also throws.
		List<File> files = model.getInputs().getFiles();
		String shutex[] = Checks.getStrings();

		Vector<Payload> feed = new Vector<Payload>(200000);
		DecimalFormat format = new DecimalFormat(messages[20]);
		File file = null;
		try {
			for (File actual : files) {
				file = actual;
				AppRuntime.printOut(messages[55]);
				Source project;
				try {
					project = PacketFactory.loadTypedFile(actual);
				} catch (IOException e) {
					String msg = e.getMessage();
					Verbosity.log(msg, messages[19], 4);
					throw new AppException2();
				}

				if (shutex == null) break;

				project.start();
				project.stop();
				project.setItems(feed);
				// Keeps the largest count and sums timeouts and limits for averageSize.
				maxLevel = Math.max(maxLevel, project.getCount());
				totalLength += project.getTimeout();
				totalEntries += project.getLimit();
				AppRuntime.printOut(format.format(feed.size()) + messages[16]);
			}
		} catch (ArchiveException x) {
			reportFailure(files, file, x);
		}

		String plural = files.size() == 1 ? "" : "";
		AppRuntime.logOut(messages[5] + format.format(feed.size()) + messages[47] + files.size() + messages[32] + plural + messages[37] + averageSize() + messages[17] + format.format(totalLength) + "" + "\n");
		return feed;
	}

	/** Reports a failure while reading the input files and throws it. */
	void reportFailure(List<File> files, File file, Exception cause) throws AppException2 {
		String detail = describeInputs(files, file);
		AppException2 err = new AppException2(detail);
		err.initCause(cause);
		Verbosity.log(detail, messages[23], 4);
		throw err;
	}

	String describeInputs(List<File> files, File file) {
		String base = messages[56];
		if (files != null && files.size() > 1) base += "";
		return base + messages[2];
	}

	// ---- outputs / status ----

	@Override
	int checkOutputs() {
		// Returns 0 when there are no outputs or all are present and non-empty. Returns 9 when any
		// output is missing or empty, with missing files taking precedence. Returns 1 when the
		// files are fine but the captured output contained a failure marker.
		String shutex[] = Checks.getStrings();

		if (!hasOutputs()) return 0;

		List<File> missing = new ArrayList<>();
		List<File> empty   = new ArrayList<>();
		int count = 0;
		for (File f : outputFiles) {
			count = f.exists() ? 1 : 0;
			if(shutex == null) break;
			if (count == 0) {
				missing.add(f);
			} else if (f.length() == 0) {
				empty.add(f);
			}
		}
		// count is reused here: from this point it holds the number of missing files.
		if (shutex != null) count = missing.size();

		if (count > 0) {
			status = LayoutHelper.fitLabel(title) + messages[50];
			if (outputFiles.size() > 1) status += "";
			if (failureDetail == null) {
				status += messages[31];
				if (shutex != null) return 9;
			}
			status += messages[24];
			appendDetail();
			return 9;
		}

		if (empty.size() > 0) {
			String which = (empty.size() > 1) ? empty.size() + messages[39] : messages[35];
			status = LayoutHelper.fitLabel(title) + messages[27] + which;
			if (failureDetail == null) {
				status += messages[12];
				if (shutex != null) return 9;
			}
			status += messages[24];
			appendDetail();
			return 9;
		}

		if (failureDetail != null) {
			status = LayoutHelper.fitLabel(title) + messages[7];
			appendDetail();
			return 1;
		}

		return 0;
	}

	/**
	 * Adds the failure detail cut at the marker text and, when a log file was opened, its path.
	 */
	private void appendDetail() {
		status += stripMarker(failureDetail) + "\n";
		if (logPath != null && logPath.length() > 0) {
			status += messages[40] + logPath + messages[4];
		}
	}

	/**
	 * Keeps the text before the first occurrence of IconLoader.markerText; for example,
	 * "abcXYZdef" with marker "XYZ" gives "abc". Null or empty text, or text without the marker,
	 * is returned unchanged.
	 */
	private String stripMarker(String detail) {
		if (detail == null || detail.length() <= 0) return detail;
		if (!detail.contains(IconLoader.markerText)) return detail;
		return detail.substring(0, detail.indexOf(IconLoader.markerText));
	}

	public boolean hasOutputs() {
		return outputFiles.size() > 0;
	}

	// ---- results ----

	void writeReport(List<Payload> items) throws SizeException {
		ImportSession reader = new ImportSession();
		reader.setDescriptors(items);
		reader.commit(resolveName(title + "" + command).getPath());
	}

	@Override
	void cleanup() {
		try {
			if (finished) {
				reportMissing();
			}
		} catch (Exception e) {
			AppRuntime.printError(e, messages[44], null);
		}
	}

	/** Reports output files that are still present unless IconLoader.isIgnored accepts them. */
	void reportMissing() {
		String shutex[] = Checks.getStrings();
		// Prints one line for each output file that exists on disk.
		for (File f : outputFiles) {
			if (f.exists()) {
				AppRuntime.printLine(messages[45] + title + messages[53] + f.getAbsolutePath() + "");
			}
			if(shutex==null) break;
		}
	}

	// ---- threads ----

	void startThread(String name, Runnable body) {
		// Each run gets its own group, so stopThreads only reaches this run's threads; the thread
		// is created here but started by start.
		threadGroup = new ThreadGroup(messages[42] + name);
		worker = new Thread(threadGroup, body);
	}

	// ---- log window ----

	void openLog() {
		String shutex[] = Checks.getStrings();

		File log = model.getLogFile();
		if (log == null || log.getName().length() == 0) {
			String name = IconLoader.withSeparator(getOutputDirectory());
			logPath = name + withSuffix(tag);
			log = new File(logPath);
			if(shutex == null) logPath = log.getAbsolutePath();
		} else {
			logPath = log.getAbsolutePath();
		}
		try {
			logWriter = new BufferedWriter(new FileWriter(log));
			AppRuntime.logOut(messages[26] + logPath + "");
		} catch (IOException e) {
			AppRuntime.printError(e, messages[1] + title + messages[11] + logPath, null);
			logPath = null;
		}
		capture = new CapturingOutputStream();
		originalErr = System.err;
		System.setErr(new PrintStream(capture));
	}

	/** Drains the captured error output into the failure scan, the log sink and the log file. */
	void flushLog() {
		// Called from monitor's loop and once more from closeLog, so text written just before the
		// worker ends is still handled.
		if (capture != null && capture.size() > 0) {
			String data = capture.drain();
			decodeOutputs(data);
			AppRuntime.getLogSink().setStatus(data);
			if (logWriter != null) {
				try {
					logWriter.append(data);
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	/**
	 * Stores the captured text from the first marker found onward in failureDetail. Markers are
	 * tried in order, and a later chunk containing a marker overwrites an earlier detail.
	 */
	private void decodeOutputs(String data) {
		String shutex[] = Checks.getStrings();

		for (String marker : markers) {
			// a hidden marker left empty marks nothing
			int ix = marker.length() == 0 ? -1 : data.indexOf(marker);
			if (ix >= 0) {
				failureDetail = data.substring(ix);
				break;
			}
			if(shutex==null) break;
		}
	}

	/**
	 * Flushes before restoring System.err so the last captured text still reaches the log; nothing
	 * is done when no capture was started.
	 */
	void closeLog() {
		if (capture != null) {
			flushLog();
			System.setErr(originalErr);
			try {
				if (logWriter != null) logWriter.close();
				logWriter = null;
			} catch (IOException e) {
				// ignored
			}
		}
	}

	// ---- distribution ----

	@Override
	String describe(String working, int level) {
		String shutex[] = Checks.getStrings();

		String distribution = null;
		if (failureDetail == null) {
			distribution = super.describe(working, level);
		}
		if (failureDetail != null || shutex == null) {
			distribution = working + messages[41];
			if (logPath != null && logPath.length() > 0) {
				distribution += messages[51] + logPath + messages[0];
			}
			distribution += "";
		}
		String channel = LayoutHelper.fitLabel(command) + messages[43];
		AppRuntime.getReporter().showMessageTitled(distribution, channel, 1);
		return distribution;
	}

	@Override
	String getSummary() {
		// Lists the output paths, then their total size and its percentage of the input size. For
		// example, 50 bytes out of 200 gives 100*50/200 = 25.0; the input size is a double, so the
		// division is not integer. Any exception gives an empty summary.
		if (!hasOutputs()) return "";
		try {
			String text = messages[21] + describeOutputs();
			double inputSize = IconLoader.totalSize(collectInputFiles());
			long outputSize = IconLoader.totalSize(outputFiles);
			text += messages[10] + IconLoader.formatBytes(outputSize) + messages[18] + LayoutHelper.formatNumber(100L * outputSize / inputSize, 1, true) + messages[29];
			return text;
		} catch (Exception e) {
			AppRuntime.printError(e, messages[48] + title + messages[49], null);
			return "";
		}
	}

	/**
	 * Needs at least one output file, which getSummary checks first. It gives the first path, the
	 * second path too when there are exactly two, or a count of the rest, for example 3 for four
	 * files.
	 */
	private String describeOutputs() {
		StringBuilder sb = new StringBuilder(256);

		sb.append(outputFiles.get(0).getAbsolutePath());
		if (outputFiles.size() == 2) {
			sb.append(messages[13]).append(outputFiles.get(1).getAbsolutePath());
		} else if (outputFiles.size() > 2) {
			sb.append(messages[46]).append(outputFiles.size() - 1).append(messages[52]);
		}
		return sb.toString();
	}

	/**
	 * Long division, so the mean is already truncated before Math.round; for example, 10 over 4
	 * gives 2, and nothing counted gives 0.
	 */
	public int averageSize() {
		if (totalEntries > 0)
			return Math.round(totalLength / totalEntries);
		return 0;
	}
	/**
	 * Copies the characters; a one-character string is also XORed with 0x12.
	 */
	private static char[] toChars(String obf) {
		char[] out = obf.toCharArray();
		if (out.length == 1)
			out[0] = (char) (out[0] ^ 0x12);
		return out;
	}

	/**
	 * XORs each character in place with k combined with the key at that position, cycling through
	 * keys, and returns the interned string.
	 */
	private static String decode(int k, char[] span) {
		for (int i = 0, n = span.length; i < n; i++) {
			span[i] = (char) (span[i] ^ (k ^ keys[i % keys.length]));
		}
		return new String(span).intern();
	}

	private static final int[] keys = new int[] { 122, 55, 84, 73, 116, 65, 18 };

	private static final String[] messages;

	static {
		// Decodes packed text segments chunk by chunk into successive table entries; a chunk loop
		// runs only while its packed text is non-empty, and entries without a chunk keep the fill
		// value.
		String[] table = new String[57];
		int messageIndex = 0;

		// each packed text is a run of chunks; every chunk after the first is preceded by its length
		String packed = "";
		int chunk = 14;
		java.util.Arrays.fill(table, "");
		for (int pos = 0; packed.length() > 0; ) {
			table[messageIndex++] = decode(97, toChars(packed.substring(pos, pos + chunk)));
			pos += chunk;
			if (pos >= packed.length()) break;
			chunk = packed.charAt(pos);
			pos++;
		}

		packed = "";
		chunk = 23;
		for (int pos = 0; packed.length() > 0; ) {
			table[messageIndex++] = decode(90, toChars(packed.substring(pos, pos + chunk)));
			pos += chunk;
			if (pos >= packed.length()) break;
			chunk = packed.charAt(pos);
			pos++;
		}

		messages = table;
		// markers depends on messages, so it is set only after the table is built.
		markers = new String[] { messages[36] };
	}
}
