package seq;

import java.io.IOException;
import java.util.Vector;

import keyserver.ParseFailureException;

/**
 * Base of the writers that send sequence records (the spans of a
 * {@link SpanList}) to a file or a store. A send opens the output (named by
 * the caller or by the writer's tag), writes the records and, for a batch,
 * closes it; notices of a send go to the log.
 * <p>
 * The record being written is the current one: its name, residues and
 * values are read through the getters below. The writers name their hooks
 * in several ways: each default hook hands on to the next one.
 */
public abstract class BatchSender {

	/** The directory (or path) that the output goes to. */
	String directory;

	/** The output that the records are written to, once opened. */
	Recorder sink;

	private Span2 current;

	private final Vector<String> notices = new Vector<String>();

	/** Sends the records: opens the output (named, unless given a name, after the first record), then writes them. */
	public void send(SpanList records, String name) throws IOException, ParseFailureException {
		setCurrent(records.size() > 0 ? records.getSpan(0) : null);
		if (canSend()) {
			writeMessage(records, name);
		}
		writeAll(records, name);
	}

	/** Sends the records and closes the output. */
	public void sendAndFinish(SpanList records, String name) throws IOException, ParseFailureException {
		try {
			send(records, name);
		}
		finally {
			finish(name);
		}
	}

	/** Sends each list of records to one output of the name, then closes it. */
	public void sendAll(Vector lists, String name) throws IOException, ParseFailureException {
		try {
			for (int i = 0; i < lists.size(); i++) {
				send((SpanList) lists.elementAt(i), name);
			}
		}
		finally {
			finish(name);
		}
	}

	/** Opens the output for the records. */
	void writeMessage(SpanList records, String name) throws IOException {
	}

	/** Writes the records, one after the other as the current one. */
	void writeAll(SpanList records, String name) throws IOException, ParseFailureException {
		for (int i = 0; i < records.size(); i++) {
			SpanList record = new SpanList();
			record.addSpan(records.getSpan(i));
			setCurrent(records.getSpan(i));
			transmit(record, name);
		}
	}

	void transmit(SpanList records, String name) throws IOException, ParseFailureException {
	}

	/** Closes the output. */
	void finish(String name) throws IOException {
	}

	void handleReply(int state, String id) throws IOException {
	}

	/** Whether the sender writes to an output that a send opens. */
	boolean canSend() {
		return true;
	}

	boolean canReceive() {
		return true;
	}

	boolean isBatch() {
		return isBuffered();
	}

	boolean isBuffered() {
		return true;
	}

	/** The name of the output when the caller gives none. */
	public String defaultTag() {
		String suffix = getSuffix();
		return suffix.length() > 0 ? suffix : getFileName();
	}

	public String getSuffix() {
		return "";
	}

	/** Notes a notice of the send in the log. */
	void enqueue(String notice) {
		notices.add(notice);
		AppRuntime.printLine(notice);
	}

	Vector<String> getNotices() {
		return notices;
	}

	/** Makes the span the record being written. */
	void setCurrent(Span2 span) {
		current = span;
	}

	Span2 getCurrent() {
		return current;
	}

	private Item currentItem() {
		return current == null ? null : current.getItem();
	}

	/** The name of the current record. */
	String getFileName() {
		Item item = currentItem();
		return item == null || item.getName() == null ? "" : item.getName();
	}

	String getLabel() {
		Item item = currentItem();
		return item == null || item.getLabel() == null ? getFileName() : item.getLabel();
	}

	String getLocalPath() {
		return getFileName();
	}

	String getEncoding() {
		Item item = currentItem();
		return item == null || item.getTitle() == null ? getFileName() : item.getTitle();
	}

	/** How many values the current record holds. */
	int getBatchSize() {
		Item item = currentItem();
		byte[] values = item == null ? null : item.getValueBytes();
		return values == null ? 0 : values.length;
	}

	/** Whether the current record holds no raw values. */
	boolean isBlank() {
		Item item = currentItem();
		return item == null || item.getRawValueBytes() == null;
	}

	/** The residues of the current record. */
	char[] getCharBuffer() {
		Item item = currentItem();
		return item == null ? new char[0] : item.getChars();
	}

	/** The residues of the current record, each gap written as the character. */
	char[] getCharsFor(char gap) {
		char[] chars = getCharBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (DnaUtils.isGap(chars[i])) {
				chars[i] = gap;
			}
		}
		return chars;
	}

	/** The values of the current record, one a residue (0 where it has none). */
	byte[] getByteBuffer() {
		Item item = currentItem();
		byte[] values = item == null ? null : item.getValueBytes();
		int length = getCharBuffer().length;
		byte[] buffer = new byte[length];
		if (values != null) {
			System.arraycopy(values, 0, buffer, 0, Math.min(length, values.length));
		}
		return buffer;
	}

	byte[] getRawData() {
		Item item = currentItem();
		byte[] raw = item == null ? null : item.getRawValueBytes();
		return raw != null ? raw : getByteBuffer();
	}
}
