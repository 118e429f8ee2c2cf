/*
 * Builds rows of spans from a bag of items and exports them either as one file into a folder or as
 * a batch under a path. askSelection shows a mode dialog and stores the chosen type, scope and
 * format in a ResolverState, and toItems turns that format code into rows using one of three
 * builders: fixed frame indices, passage matches, or selection-relative shifts. writeOutput then
 * writes the rows, setting the status text, run state and waiting flag before the write and
 * restoring them afterwards. User-facing text comes from a string table filled once at class load.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public class FileExporter extends ExportAction3 {
	/**
	 * Shared instance, created in the static block after the string table is assigned; the
	 * constructor is private.
	 */
	private static FileExporter instance;
	/**
	 * While true, collectShifts skips items whose mapped range is too short instead of asking the
	 * user.
	 */
	private static boolean disabled;
	private static final String[] strings;

	// unpacks the string table, stored as two length-prefixed blocks with different keys
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 25;
		int pos = -1;
		int key = 30;
		boolean secondBlock = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			// Each part starts one character after pos. After the skip, the character at the new
			// pos holds the next part's length.
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// The loop ends after the second block runs out; the first time, it switches to the
			// second block with its own length and key.
			if (secondBlock)
				break;
			secondBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = 33;
			pos = -1;
			key = 83;
		}
		strings = decoded;
		instance = new FileExporter();
		disabled = false;
	}

	private FileExporter() {
		super(ActionIds.FILE_EXPORT);
	}

	public static FileExporter getInstance() {
		return instance;
	}

	@Override
	void writeOutput(Vector rows, String outputType, File destination) {
		SettingsWriter logger = AppRuntime.getLogSink();
		int pageCount = rows.size();
		String start = strings[7] + pageCount + strings[4] + ((pageCount > 1) ? "" : "") + strings[3];
		logger.setStatus(start);
		// Run state 5 is held during the write and is reset to 0 in the finally block.
		AppRuntime.setRunState(5);
		logger.setWaiting(true);
		// The end status stays strings[11] unless the write returns normally (strings[9]) or a
		// DefaultMessageException arrives (strings[10], which is not passed to the handler).
		String end = strings[11];
		try {
			// An output type matching neither constant writes nothing but still ends with the
			// success text.
			if (outputType.equals(OutputTypes.SINGLE_FILE)) {
				writeFile(rows, intoFolder(destination));
			} else if (outputType.equals(OutputTypes.BATCH)) {
				saveRows(rows, destination);
			}
			end = strings[9];
		} catch (IOException iox) {
			AppRuntime.handleException(iox);
		} catch (ParseFailureException pdx) {
			AppRuntime.handleException(pdx);
		} catch (DefaultMessageException pax) {
			end = strings[10];
		} finally {
			logger.setStatus(end);
			logger.setWaiting(false);
			AppRuntime.setRunState(0);
		}
	}

	@Override
	String getTitle() {
		return strings[5];
	}

	@Override
	Vector toItems(ItemList bag, ResolverState desc) throws DefaultMessageException {
		Vector rows;
		int limit = desc.getLimit();
		// Format codes 90, 91 and 93 take frame index 0, 1 or 2; 96 takes all three; 97 takes all
		// six; 95 collects passage matches; 94 collects shifts. Any other code, including 92,
		// yields an empty vector.
		if (limit == 90) {
			rows = collectByIndices(bag, new int[] { 0 });
		} else if (limit == 91) {
			rows = collectByIndices(bag, new int[] { 1 });
		} else {
			if (limit == 93) {
				rows = collectByIndices(bag, new int[] { 2 });
			} else if (limit == 95) {
				rows = collectRows(bag);
			} else if (limit == 96) {
				rows = collectByIndices(bag, new int[] { 0, 1, 2 });
			} else if (limit == 94) {
				rows = collectShifts(bag);
			} else if (limit == 97) {
				rows = collectByIndices(bag, new int[] { 0, 1, 2, 3, 4, 5 });
			} else {
				rows = new Vector();
			}
		}
		return rows;
	}

	@Override
	ResolverState askSelection() throws DefaultMessageException {
		Selection3 ws = App.isRegistered() ? App.getDocumentSet() : null;
		ModeSelectionPanel x = new ModeSelectionPanel(App.getMainFrame2(), getTitle(), ws);
		x.show();
		ResolverState desc;
		// If the dialog is not confirmed, no state is returned and the caller gets a
		// DefaultMessageException.
		if (x.isEditable()) {
			desc = new ResolverState();
			desc.setLabel(x.getSelection());
			desc.setEnabled((x.getTypeIndex() == 11));
			desc.setSize(x.getScopeIndex());
			desc.setLimit(x.getFormatIndex());
		} else {
			throw new DefaultMessageException(strings[2]);
		}
		return desc;
	}

	private Vector collectRows(ItemList bag) {
		// Caches each PassageFinder index by the item or by its linked parent folder, so each key
		// is indexed only once per call.
		Hashtable hash = new Hashtable();
		FolderStore filer = App.getSession();
		Vector rows = new Vector();
		for (int R = 0; R < bag.getCount(); R++) {
			Item item = bag.getItem(R);
			SpanList row = new SpanList();
			if (hash.containsKey(item)) {
				addMatches(row, item, (ItemRegistry) hash.get(item));
			} else if (item instanceof Document2) {
				ItemRegistry allFound = (new PassageFinder(item)).getIndex();
				addMatches(row, item, allFound);
				hash.put(item, allFound);
			} else {
				Document2 coll = filer.getParentFolder(item);
				if (coll.isLinked()) {
					if (hash.containsKey(coll)) {
						addMatches(row, item, (ItemRegistry) hash.get(coll));
					} else {
						ItemRegistry allFound = (new PassageFinder(coll)).getIndex();
						addMatches(row, item, allFound);
						hash.put(coll, allFound);
					}
				} else {
					ItemRegistry allFound = (new PassageFinder(item)).getIndex();
					addMatches(row, item, allFound);
				}
			}
			rows.add(row);
		}
		return rows;
	}

	private void addMatches(SpanList row, Item item, ItemRegistry found) {
		Enumeration enu = found.elements();
		while (enu.hasMoreElements()) {
			SequenceSelector soup = (SequenceSelector) enu.nextElement();
			// Only selectors that have items and overlap the item's range become spans.
			if (soup.hasItems() && soup.overlapsRange(item))
				row.addSpan(new Span2(item, soup));
		}
	}

	private Vector collectShifts(ItemList bag) throws DefaultMessageException {
		int iSize = bag.getCount();
		AbstractDetailPanel panel = App.getWorkspace().getActivePanel();
		// The selection reference is used only when the active panel is type 1 and the bag holds
		// more than one item.
		boolean isSel = (panel.isPanelType(1) && bag.getCount() > 1);
		Document2 sel = null;
		int selFirst = 0;
		if (isSel) {
			sel = ((Selection) panel).getReference();
			selFirst = sel.getStart();
		}
		Vector rows = new Vector();
		for (int i1 = 0; i1 < iSize; i1++) {
			Item item = bag.getItem(i1);
			// Items without a range add no row.
			if (item.hasRange()) {
				int itemFirst = item.getStart();
				int itemLast = item.getEnd();
				int rangeOff1 = item.mapPosition(itemFirst);
				int rangeOff2 = item.mapPosition(itemLast);
				// When the mapped range spans fewer than two positions, the user is asked;
				// declining aborts the whole collection, accepting skips just this item.
				if (rangeOff2 - rangeOff1 < 2) {
					if (disabled)
						continue;
					String cap = strings[0];
					String msg = strings[12];
					OptionDialog op = new OptionDialog(App.getMainFrame2(), cap, msg, 0, true);
					if (!op.isAccepted())
						throw new DefaultMessageException();
					continue;
				}
				int delta = 0;
				if (isSel && !item.equals(sel)) {
					int span = item.getOffset();
					int selPos = sel.mapPosition(selFirst);
					int newLast = sel.mapPosition(itemFirst + span);
					// The delta pads the distance up to a multiple of 3. For example, a distance
					// of 7 gives 7 % 3 = 1 and (3 - 1) % 3 = 2, and a distance of 9 gives 0.
					if (selPos < newLast)
						delta = (3 - (newLast - selPos) % 3) % 3;
				}
				// Joins 1-based start and end with no separator, so start 4 and end 9 give "510".
				String label = (itemFirst + 1) + "" + (itemLast + 1);
				Span2 q = new Span2(item, itemFirst, itemLast, delta, label);
				SpanList row = new SpanList();
				row.addSpan(q);
				rows.add(row);
				continue;
			}
		}
		return rows;
	}

	private Vector collectByIndices(ItemList bag, int[] indices) {
		FolderStore filer = App.getSession();
		Vector rows = new Vector();
		for (int i1 = 0; i1 < bag.getCount(); i1++) {
			Item item = bag.getItem(i1);
			SpanList row = new SpanList();
			for (int i2 = 0; i2 < indices.length; i2++) {
				int indy = indices[i2];
				String tag;
				// Indices 3 to 5 are tagged as 1 to 3 with the strings[1] suffix; 4, for example,
				// becomes "2" + strings[1].
				if (indy >= 3) {
					indy -= 3;
					tag = (indy + 1) + strings[1];
				} else {
					tag = Integer.toString(indy + 1);
				}
				Document2 parent = filer.getParentFolder(item);
				// Only a linked parent without flag 8000 replaces the index with a frame adjusted
				// through the folder chain and adds the strings[6] prefix. Every other case keeps
				// the original index with the strings[8] prefix.
				if (parent != null && !parent.hasFlag(8000)) {
					if (parent.isLinked()) {
						int off = computeOffset(item, parent);
						int offset = adjustOffset(off, indices[i2], parent);
						indy = offset;
						tag = strings[6] + tag;
					} else {
						indy = indices[i2];
						tag = strings[8] + tag;
					}
				} else {
					indy = indices[i2];
					tag = strings[8] + tag;
				}
				row.addSpan(new Span2(item, indy, tag));
			}
			rows.add(row);
		}
		return rows;
	}

	private int computeOffset(Item item, Document2 container) {
		int delta = 0;
		int firstPos = item.getOffset();
		// A non-negative offset is mapped through the container. A negative one is mapped by its
		// absolute value through the item and negated, so -5 gives -item.mapPosition(5).
		if (firstPos >= 0) {
			delta = container.mapPosition(firstPos);
		} else {
			delta = -1 * item.mapPosition(Math.abs(firstPos));
		}
		return delta;
	}

	private int adjustOffset(int delta, int refPos, Document2 container) {
		// The recursion first walks up the linked ancestors, re-framing refPos at each level, and
		// then applies this level's delta.
		Document2 ancestor = App.getSession().getParentFolder((Item)container);
		if (ancestor != null && ancestor.isLinked()) {
			int myDelta = computeOffset(container, ancestor);
			refPos = adjustOffset(myDelta, refPos, ancestor);
		}
		int mod1 = delta % 3;
		// Brings a negative remainder into 0..2, so -4 % 3 = -1 becomes 2.
		if (mod1 < 0)
			mod1 += 3;
		int oReq = refPos;
		if (refPos >= 3)
			oReq = refPos - 3;
		int frameDelta = 3 - mod1 + oReq;
		frameDelta %= 3;
		// Keeps results for refPos 3 to 5 in that range. For example, delta 7 and refPos 4 give (3
		// - 1 + 1) % 3 = 0, plus 3, giving 3.
		if (refPos >= 3)
			frameDelta += 3;
		return frameDelta;
	}

	public void writeFile(Vector rows, File file) throws IOException, ParseFailureException, DefaultMessageException {
		// The sender is rooted at the absolute parent directory, and all rows go out under the
		// file's name.
		BatchSender w = ModeFactory.createByType(22, file.getAbsoluteFile().getParent());
		w.sendAll(rows, file.getName());
	}

	public void saveRows(Vector rows, File file) throws IOException, ParseFailureException {
		String pat = file.getPath();
		BatchSender rs = ModeFactory.createByType(22, pat);
		int pageCount = countVectorMatches(rows, pat, 22);
		// Each row is sent separately, and only after confirmPageCount accepts the page count.
		if (confirmPageCount(pageCount))
			for (int R = 0; R < rows.size(); R++)
				rs.sendAndFinish((SpanList) rows.elementAt(R), null);
	}

	@Override
	public KeyProvider getSource() {
		return new KeyProviderChain();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// A one-character string gets an extra XOR with 0x5e before decode.
			chars[0] ^= 0x5e;
		}
		return chars;
	}

	// XOR with the given key and a mask that cycles every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 94;
					break;
			}
			// The array is changed in place; the result is interned so equal table entries share
			// one instance.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
