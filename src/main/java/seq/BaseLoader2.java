/*
 * Base for loaders that fill a CompositeNode index and collect notices in a NoticeBuffer;
 * subclasses do the work in run() and record problems through addEntry or addAll. The directory
 * and fileName fields are inherited and set by the constructor. setPage forwards page changes to
 * the runtime log sink and turns a cancellation there into a DefaultMessageException that unwinds
 * the caller.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public abstract class BaseLoader2 extends SizeChecker {
	protected CompositeNode index;
	protected SettingsWriter progress;
	private NoticeBuffer notices;
	/**
	 * Starts at -1, so the first setPage call with any other value is forwarded to the sink.
	 */
	private int currentPage;
	private final boolean debugEnabled;
	private static final String errorMessage = decode(23, toChars(""));

	// Decodes one entry of the string table.
	private static String decode(final int n, final char[] value) {
		final int n2 = value.length;
		int n3 = 0;
		char[] array = value;
		int n4 = n;
		while (n2 > n3) {
			final char[] array2 = array;
			final int n5 = n4;
			final int n6 = n3;
			// XORs each char in place with n and a seven-entry key cycling by position, so running
			// it twice restores the input.
			array2[n6] ^= (char)((n5 ^ new int[] { 16, 19, 67, 38, 76, 106, 92 }[n3 % 7]));
			++n3;
			array = array2;
			n4 = n5;
		}
		return new String(array).intern();
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Single-char inputs get one extra XOR before decode runs.
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	public abstract void run() throws ParseFailureException, SizeException, FileNotFoundException, IOException, DefaultMessageException;

	public BaseLoader2(final String directory, final String fileName) throws FileNotFoundException {
		// Kept for subclasses; setPage reads the sink again on every call instead.
		this.progress = AppRuntime.getLogSink();
		this.currentPage = -1;
		this.debugEnabled = false;
		this.directory = directory;
		this.fileName = fileName;
		this.notices = new NoticeBuffer();
	}

	public void setPage(final int currentPage) throws DefaultMessageException {
		final SettingsWriter sink = AppRuntime.getLogSink();
		// A missing sink or an unchanged page is ignored, so cancellation is checked only when the
		// page changes.
		if (sink == null || currentPage == this.currentPage) {
			return;
		}
		this.currentPage = currentPage;
		sink.setProgressValue(currentPage);
		if (sink.isCancelled()) {
			throw new DefaultMessageException(BaseLoader2.errorMessage);
		}
	}

	public CompositeNode getIndex() {
		return this.index;
	}

	public NoticeBuffer getNotices() {
		return this.notices;
	}

	protected void addEntry(final String s, final String s2) {
		this.notices.add2(s, s2);
	}

	protected void addAll(final NoticeBuffer noticeBuffer) {
		this.notices.mergeFrom(noticeBuffer);
	}
}
