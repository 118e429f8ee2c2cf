/*
 * Trims the ends of the currently selected sequence items by aligning each one against reference
 * sequences read from an archive that the preferences point to. `process` must run first: it
 * caches the shared static preferences, logger and registry, loads the reference names and
 * residues into `sources`, and creates the `progress` record. `run` then computes a start and end
 * bound for every page in `buildBounds`. It either shows a confirmation dialog (`dryRun`) or
 * applies the trims straight away through `openCount`. It closes the source items when it
 * finishes.
 */
package seq;

import java.io.File;
import java.util.Vector;

import keyserver.Aligner2;
import keyserver.DefaultMessageException;
import keyserver.FragmentList;
import keyserver.SpanStats;

/**
 * Runs as its own thread, so the alignment and editing happen off the caller's thread; the thread
 * name comes from the decoded message table.
 */
public class SeqWorker extends Thread implements Worker {
	public SeqWorker(boolean dryRun) {
		super(messages[1]);
		this.dryRun = dryRun;
	}

	/**
	 * Uses the left-margin preference as the archive selector passed to `openArchive`. It stores
	 * `indices` and `archive` for `readPages`, and returns null after a message when there are no
	 * indices, no archive, too few labels or an index out of range.
	 */
	public String[] loadNames() throws SizeException {
		int os = preferences.getMarginLeft();
		this.indices = preferences.getIndices();
		if (this.indices == null || this.indices.length < 1) {
			logger.showMessage(messages[36], 4);
			return null;
		}
		else {
			String prefix = preferences.getPrefixText();
			this.archive = openArchive(os, prefix);
			if (this.archive == null)
				return null;
			else {
				Vector labels = new Vector();
				collectLabels(this.archive, labels);
				// Compares only the counts, so the per-index check below still matters: with 3
				// labels and indices {0,5} this test passes, but index 5 fails at the bound check.
				if (labels.size() < this.indices.length) {
					logger.showMessage(messages[30], 4);
					return null;
				}
				else {
					String[] names = new String[this.indices.length];
					for (int i = 0; i < this.indices.length; i++) {
						int index = this.indices[i];
						if (index < 0 || index >= labels.size()) {
							AppRuntime.printLine(messages[15] + index + messages[32] + labels.size() + "");
							return null;
						}
						names[i] = (String) labels.elementAt(index);
					}
					return names;
				}
			}
		}
	}

	/**
	 * Builds one display label per archive entry by joining the title and the name, reading
	 * `names` and `titles` in parallel, so titles must be at least as long as names.
	 */
	public static void collectLabels(ImportSession archive, Vector labels) {
		labels.removeAllElements();
		String[] names = archive.getNames();
		String[] links = archive.getTitles();
		int i = 0;
		for(int n = names.length; i < n; ++i) {
			String link = links[i];
			if (link == null)
				link = "";
			else if (link.length() > 50)
				link = link.substring(0, 47) + messages[17];
			String name = names[i];
			if (name == null)
				name = "";
			int pos = name.lastIndexOf("");
			if (pos != -1 && pos < name.length())
				name = name.substring(pos + 1);
			String id = "" + messages[27] + name + "";
			String label = link + id;
			labels.addElement(label);
		}
	}

	/**
	 * Returns one residue string per requested index, in the order of `indices`, and closes every
	 * track afterwards. The indices must already be in range for the track array, which
	 * `loadNames` checks.
	 */
	public static String[] readPages(ImportSession archive, int[] indices) throws SizeException {
		if (indices != null && indices.length >= 1) {
			Item[] items = archive.getTracks();
			archive.logMessage(messages[39], true);
			archive.clearLog();
			String[] pages = new String[indices.length];
			for(int i = 0; i < pages.length; ++i)
				pages[i] = items[indices[i]].getResidues();
			closePages(items);
			return pages;
		}
		else
			return null;
	}

	/**
	 * Chooses the location by `os`: 2 uses the given name as a path, 0 the default directory
	 * preference, and anything else the default file preference. It returns null only when that
	 * path does not exist.
	 */
	public static ImportSession openArchive(int os, String name) throws SizeException {
		if (preferences == null)
			preferences = App.getPreferences();
		ImportSession archive = new ImportSession();
		archive.setReportProgress(false);
		File dir;
		if (os == 2)
			dir = new File(name);
		else if (os == 0)
			dir = new File(preferences.getDefaultDirPath());
		else
			dir = new File(preferences.getDefaultFilePath());
		if (dir.exists()) {
			boolean err = true;
			try {
				archive.importEmpty(dir.getParent(), dir.getName());
				archive.logMessage(messages[8], err);
				archive.clearLog();
			}
			catch (DefaultMessageException e) {}
		}
		else {
			archive = null;
			App.getLogger().showMessage(messages[11] + dir + messages[10], 4);
		}
		return archive;
	}

	/**
	 * Copies residues into a new item, turning each gap character into a break instead of a stored
	 * character.
	 */
	private Item createPage(String label, String content) {
		Item page = new Item(content.length());
		page.setName(label);
		for(int i = 0; i < content.length(); ++i)
			if (DnaUtils.isGap(content.charAt(i))) {
				page.addBreak();
			}
			else
				page.appendChar(content.charAt(i));
		return page;
	}

	/**
	 * For each page, gathers alignment fragments against every source, then shifts, merges and
	 * prunes them before `fillBounds` records the page's bounds. Progress moves in per-source
	 * steps inside each page's share. For example, with 4 pages and 2 sources each page is worth
	 * 25%, so page 2's first source reports 25 + 12.5 = 37.
	 */
	public void buildBounds() {
		this.pageBounds = new Range[this.pages.length];
		float basePercent = 0.0F;
		float progStep = 100.0F / (float) this.pages.length;
		// When `cancel` clears `running`, the loop stops and later entries of `pageBounds` stay
		// null; `run` checks `running` before it reads them.
		for(int i = 0; i < this.pages.length && this.running; ++i) {
			FragmentList found = new FragmentList();
			this.pageBounds[i] = new Range();
			Aligner2 aligner = new Aligner2(this.pages[i]);
			for(int j = 0; j < this.sources.length && this.running; ++j) {
				FragmentList chain = aligner.align(this.sources[j]);
				float localStep = progStep * (float) (j + 1) / (float) this.sources.length;
				setProgress((int) (basePercent + localStep));
				if (chain != null) {
					found.addAll(chain);
					// The filter runs after each source's fragments are added, so fragments kept
					// earlier are filtered again with the new ones.
					found.filter(this.cellWidth, this.cellPadding, this.cellHeight, this.cellHeight);
					if (found.size() >= 1 && this.verbose)
						found.print(System.err);
				}
			}
			found.shiftAll(this.pages[i].getLength(), this.topMargin, this.bottomMargin);
			found.mergeAdjacent(this.bottomMargin);
			found.removeDeleted();
			this.fillBounds(this.pages[i], found, this.pageBounds[i]);
			basePercent = 100.0F * (float) (i + 1) / (float) this.pages.length;
			this.setProgress((int) basePercent);
		}

		this.setProgress(100);
	}

	/**
	 * `start` is the count of leading positions to trim, taken from the best end fragment's
	 * maximum end plus one, minus its gaps. `end` is the count of trailing positions, taken from
	 * the page length minus the best start fragment's minimum start. For example, maxEnd 19 with 2
	 * gaps gives start 18, and length 500 with minStart 480 gives end 20.
	 */
	private void fillBounds(Item page, FragmentList chain, Range bounds) {
		if (chain != null && chain.size() >= 1) {
			SpanStats span = chain.findBestEnd();
			if (span != null) {
				bounds.start = span.getMaxEnd() + 1;
				bounds.start -= span.getGapsB();
				if (bounds.start > 0)
					bounds.name = span.getName();
			}
			span = chain.findBestStart();
			if (span != null) {
				bounds.end = page.getLength() - span.getMinStart();
				if (bounds.end > 0)
					bounds.description = span.getName();
			}
		}
	}

	/**
	 * Puts the runtime in state 9 while it works and always returns it to 0 in `finally`. Only
	 * pages with a positive start or end are counted as changed.
	 */
	@Override
	public void run() {
		try {
			AppRuntime.setRunState(9);
			this.running = true;
			this.buildBounds();
			if (this.running) {
				int doneCount = 0;
				for(int i = 0; i < this.pageBounds.length; ++i)
					if (this.pageBounds[i].start > 0 || this.pageBounds[i].end > 0)
						++doneCount;

				if (this.dryRun) {
					this.confirmRun(doneCount);
				}
				else
					this.reportResult(doneCount);
			}
			this.progress.markDone();
		}
		catch (OutOfMemoryError e) {
			// Running out of memory is reported and the progress record is still marked done, so
			// whatever is watching it does not wait forever.
			AppRuntime.reportCrash(e, messages[7]);
			this.progress.markDone();
		} finally {
			AppRuntime.setRunState(0);
			closePages(this.sources);
		}
	}

	/**
	 * With changes to make, shows the pages and their bounds for approval and applies them only if
	 * the user confirms. With none, it logs a message and builds an informational dialog.
	 */
	private void confirmRun(int count) {
		String outcome = "";
		boolean accept = false;
		if (count > 0) {
			logger.showMessage(messages[9] + count + messages[45] + (count > 1 ? "" : ""), 1);
			ConfirmDialog dialog = new ConfirmDialog(App.getMainFrame2(), this.pages, this.pageBounds, 0, 0);
			dialog.show();
			if (dialog.isConfirmed())
				accept = true;
			else {
				logger.showMessage(messages[5], 1);
				dialog.dispose();
			}
		}
		else {
			outcome = messages[42];
			logger.showMessage(outcome, 1);
			String title = messages[4];
			String message = messages[48] + (this.pageBounds.length > 1 ? "" : "") + "";
			OptionDialog dlg = new OptionDialog(App.getMainFrame2(), title, message, 0, false);
		}

		if (accept)
			this.reportResult(count);
	}

	private void reportResult(int count) {
		String outcome = "";
		if (count > 0) {
			outcome = openCount(count, this.pages, this.pageBounds);
			logger.showMessage(outcome, 1);
		}
		else {
			outcome = messages[42];
			logger.showMessage(outcome, 1);
		}
	}

	/**
	 * Applies the bounds as compound edits on each page, tallies how much was trimmed at each end,
	 * and returns a summary text. Pages left shorter than the right-padding preference, while the
	 * grid option is on, are collected and handed to the registry at the end.
	 */
	private String openCount(int count, Item[] pages, Range[] bounds) {
		boolean show = preferences.isShowGrid();
		int cutoff = preferences.getPaddingRight();
		String outcome = null;
		int errorCode = pages.length;
		int interval = logger.percentOf(errorCode);
		ItemList marked = new ItemList();
		int totalWork = 100;
		int usedStarts = 0;
		int afters = 0;
		int captured = 0;
		int openedEnds = 0;
		int openedStarts = 0;
		int hidden = 0;
		// Above 5000 pages a progress bar with cancel is used. It advances by `max(1, n/100)` at a
		// time, so 12000 pages step by 120 on every 120th page.
		boolean large = errorCode > 5000;
		int increment = Math.max(1, errorCode / totalWork);
		if (large) {
			// This local shadows the static `logger` only inside this block; the status text and
			// the bar maximum go to the runtime log sink.
			SettingsWriter logger = AppRuntime.getLogSink();
			boolean bold = true;
			logger.setStatus(messages[29], bold);
			logger.setProgressMax(errorCode);
		}

		try {
			for(int count1 = 0; count1 < errorCode; ++count1) {
				if (bounds != null) {
					Item one = pages[count1];
					one.resetEdits();
					boolean adding = false;
					boolean ending = false;
					int curEnd = one.getLength();
					// `newEnd` is where the tail cut begins; for length 500 and end 20 it is 480.
					// A zero end gives `newEnd == curEnd`, so no tail edit is made.
					int newEnd = curEnd - bounds[count1].end;
					if (newEnd <= curEnd - 1) {
						EditOps.buildCompoundEdit(one, newEnd, false);
						ending = true;
					}

					// The head cut is applied after the tail cut, so the length is read again and
					// the position is clamped to the last remaining index.
					int endStart = bounds[count1].start - 1;
					if (endStart >= 0) {
						int len = one.getLength();
						if (endStart >= len)
							endStart = len - 1;

						EditOps.buildCompoundEdit(one, endStart, true);
						adding = true;
					}

					String infoText = "";
					if (adding) {
						++openedEnds;
						usedStarts += bounds[count1].start;
						infoText = bounds[count1].start + messages[49] + bounds[count1].name + "";
						if (ending)
							infoText = infoText + messages[13];
					}

					if (ending) {
						++openedStarts;
						afters += curEnd - newEnd;
						infoText = infoText + (curEnd - newEnd) + messages[25] + bounds[count1].description + "";
					}

					if (show && one.getLength() < cutoff) {
						marked.add(one);
						infoText = infoText + messages[47];
						++hidden;
					}

					if (adding || ending) {
						String key = messages[35];
						LabeledRecord.register(one, key, infoText);
						// Only the first 100 changed pages get their own status line; the 101st
						// posts a single notice instead, and later ones post nothing.
						if (captured < 100) {
							String log = messages[43] + one.getName() + messages[22] + infoText;
							String postScript = log + "";
							boolean italic = count1 % interval == 0;
							logger.setStatus(postScript, 1, italic);
						}
						else if (captured == 100) {
							String message = messages[37];
							logger.setStatus(message, 1, true);
						}
						++captured;
					}

					one.finishLine();
					Event edit = new Event(one, 3);
					// Only the last page's event is marked final, so listeners can tell when the
					// batch of edits is complete.
					edit.setFinal(count1 + 1 >= errorCode);
					one.postEvent(edit);
				}

				if (large) {
					if (logger.isCancelled()) {
						// After a cancel, this text replaces the count summary, but the trim
						// totals gathered so far are still appended below.
						outcome = messages[19] + (count1 + 1) + messages[16];
						break;
					}

					if (count1 % increment == increment - 1)
						logger.advanceProgressBy(increment);
				}
			}

			if (outcome == null) {
				String unit = count > 1 ? "" : "";
				outcome = messages[33] + count + messages[45] + unit + "";
			}

			if (usedStarts > 0 || afters > 0) {
				outcome = outcome + messages[3];
				if (openedEnds > 0) {
					String unit = openedEnds == 1 ? "" : "";
					String rep = openedStarts > 0 ? messages[13] : "";
					outcome = outcome + usedStarts + messages[41] + openedEnds + messages[45] + unit + rep;
				}

				if (openedStarts > 0) {
					String unit = openedStarts == 1 ? "" : "";
					outcome = outcome + afters + messages[28] + openedStarts + messages[45] + unit;
				}

				if (hidden > 0) {
					String unit = hidden == 1 ? "" : "";
					outcome = outcome + messages[34] + hidden + messages[45] + unit + messages[31];
				}
			}

			registry.distributeItems(marked);

			return outcome;
		} finally {
			logger.finishProgress();
		}
	}

	/**
	 * Any exception while closing is reported once and stops the remaining items from being
	 * closed; a null array is ignored.
	 */
	private static void closePages(Item[] pages) {
		try {
			if (pages != null) {
				for (Item it : pages)
					it.close();
			}
		}
		catch (Exception e) {
			AppRuntime.printError(e, messages[21], null);
		}

	}

	/**
	 * Returns the constant 3. The live percentage is kept on `progress` by `setProgress`.
	 */
	@Override
	public int getProgress() {
		return 3;
	}

	@Override
	public String getTaskName() {
		return messages[26];
	}

	@Override
	public String getStatus() {
		return messages[38];
	}

	@Override
	public int getTaskPriority() {
		return 1;
	}

	/**
	 * Ignores the index and returns the single shared progress record.
	 */
	@Override
	public SequenceRecord getItem(int i) {
		return this.progress;
	}

	/**
	 * Reads the alignment parameters and trim margins from the layout preferences, then prepares
	 * pages, names and sources. It returns false with a message at the first failing step. Since
	 * both `names` and the columns come from `indices`, their lengths match for `createPage`.
	 */
	@Override
	public boolean process(SeqHandler handler, TaskHandler worker) {
		registry = App.getSession();
		preferences = App.getPreferences();
		logger = App.getLogger();
		this.cellWidth = preferences.getMarginRight();
		this.cellHeight = preferences.getMarginTop();
		this.cellPadding = preferences.getMarginBottom();
		this.topMargin = preferences.getPaddingLeft();
		this.bottomMargin = preferences.getPaddingTop();
		this.pages = registry.getSelectedItems();
		boolean result;
		if (this.pages != null && this.pages.length >= 1) {
			try {
				this.names = this.loadNames();
			}
			catch (SizeException e) {
				AppRuntime.reportCrash(e, messages[24]);
				result = false;
				return result;
			}

			if (this.names == null) {
				String tab = messages[23];
				String title = messages[0];
				logger.showMessageTitled(title, tab, 4);
				result = false;
				return result;
			}

			String[] columns = null;

			try {
				columns = readPages(this.archive, this.indices);
			}
			catch (SizeException e) {
				AppRuntime.reportCrash(e, messages[6]);
				result = false;
				return result;
			}

			if (columns == null) {
				logger.showMessage(messages[44], 4);
				result = false;
				return result;
			}

			this.sources = new Item[columns.length];

			for(int i = 0; i < columns.length; ++i) {
				this.sources[i] = this.createPage(this.names[i], columns[i]);
			}

			this.progress = new TrackedItem(messages[12], messages[14], false, false, 0);
			if (worker != null)
				this.progress.attachHandler(worker);

			if (logger != null)
				logger.showMessage(messages[46], 1);

			result = true;
			return result;
		}
		else {
			logger.showMessage(messages[40], 4);
			result = false;
			return result;
		}
	}

	/**
	 * Clearing `running` stops the loops in `buildBounds` at their next check; the progress record
	 * is stopped as well.
	 */
	@Override
	public void cancel() {
		this.running = false;
		if (this.progress != null)
			this.progress.stop();
	}

	/**
	 * Stores the percentage as the record's priority; at 100 or more the label switches to a
	 * completion suffix and the record is selected. `process` must have created `progress` before
	 * this is called.
	 */
	@Override
	public void setProgress(int percent) {
		this.progress.setPriority(percent);
		if (percent >= 100) {
			this.progress.setLabel(this.progress.getSequence() + messages[20]);
			this.progress.setSelected(true);
		}
		else
			this.progress.setLabel(this.progress.getSequence() + messages[2] + percent + messages[18]);
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Throwable wrapError(Throwable e) {
		return e;
	}

	/**
	 * A one-character string has that character XORed with 104 before it is decoded; longer
	 * strings are passed through as they are.
	 */
	private static char[] toChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] = (char)(result[0] ^ 104);

		return result;
	}

	/**
	 * XORs each character with the key and with one of seven constants picked by position modulo
	 * 7, then interns the result.
	 */
	private static String decodeString(int initialKey, char[] chars) {
		int key = initialKey;
		int len = chars.length;

		for(int pos = 0; pos < len; ++pos) {
			byte magic;
			switch (pos % 7) {
				case 0:
					magic = 126;
					break;
				case 1:
					magic = 6;
					break;
				case 2:
					magic = 39;
					break;
				case 3:
					magic = 122;
					break;
				case 4:
					magic = 93;
					break;
				case 5:
					magic = 60;
					break;
				default:
					magic = 104;
			}

			chars[pos] = (char)(chars[pos] ^ key ^ magic);
		}

		return (new String(chars)).intern();
	}

	/**
	 * When true, fragments that survive filtering are printed to standard error during
	 * `buildBounds`.
	 */
	private boolean verbose = false;
	/**
	 * When true, `run` asks for confirmation before applying the trims.
	 */
	private boolean dryRun;
	private int[] indices;
	private ImportSession archive;
	private String[] names;
	private int cellWidth;
	private int cellHeight;
	private int cellPadding;
	private int topMargin;
	private int bottomMargin;
	private TrackedItem progress;
	private Item[] pages;
	private Item[] sources;
	/**
	 * One entry per page, parallel to `pages`, filled by `buildBounds`.
	 */
	private Range[] pageBounds;
	private boolean running;
	private static FolderStore registry;
	private static ThemeSettings preferences;
	private static SettingsWriter logger;
	/**
	 * Holds the text for all user-facing messages, filled once by the static initializer below.
	 */
	private static final String[] messages;

	static {
		String[] data = new String[50];
		int count = 0;
		// two packed blocks of length-prefixed chunks, each decoded with its own key
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'f';
		int index = -1;
		// Any slot the decoding does not reach keeps this fill value, so no message is null.
		java.util.Arrays.fill(data, "");
		while (packedLength > 0) {
			index++;
			// `index` is moved past the length character before each chunk is read. The character
			// just after a chunk gives the next chunk's length, and the first length comes from
			// the literal above.
			data[count++] = decodeString(42, toChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) < packedLength)
				chunkLength = packed.charAt(index);
			else
				break;
		}

		packed = "";
		packedLength = packed.length();
		chunkLength = ',';
		index = -1;
		while (packedLength > 0) {
			index++;
			// The second block continues filling from where the first stopped, using key 102 and
			// its own starting length.
			data[count++] = decodeString(102, toChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) < packedLength)
				chunkLength = packed.charAt(index);
			else
				break;
		}
		messages = data;
	}
}
