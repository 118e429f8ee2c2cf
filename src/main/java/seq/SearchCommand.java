package seq;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import keyserver.EmptyException;

public abstract class SearchCommand extends BaseCommand {
	private static ItemList selection;

	private static int level;

	private static boolean verbose;

	private static String query;

	private static int state2;

	private static boolean ignoreCase;

	private static int startOffset;

	private static boolean initialized;

	private static final String[] strings32;

	SearchCommand(String s) {
		super(s);
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setIgnoreCase(boolean ignore) {
		this.ignoreCase = ignore;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setState2(int state) {
		state2 = state;
	}

	public void setStartOffset(int offset) {
		startOffset = offset;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String s) {
		query = s;
	}

	private Vector findMatches() {
		Vector results = new Vector();
		ViewportSegment hint = null;
		FuzzyStringMatcher matcher = new FuzzyStringMatcher();
		selection = resolveSelection();
		for (int i = 0; i < selection.size(); i++) {
			Item item = selection.get(i);
			int from = startIndexFor(item);
			int rawIndex = matcher.findMatch(new String(item.getChars()),
					query, from, ignoreCase, startOffset);
			if (rawIndex >= 0) {
				int absStart = rawIndex;
				int absEnd = rawIndex + query.length() - 1;
				hint = new ViewportSegment(this, item, absStart, absEnd,
						matcher.isLastMatchForward());
				results.add(hint);
			}
		}
		
		return results;
	}

	private ViewportSegment pickBestMatch(Vector hints) {
		
		if (hints.size() > 0) {
			ViewportSegment best = null;
			for (Enumeration e = hints.elements(); e.hasMoreElements();) {
				ViewportSegment candidative = (ViewportSegment) e.nextElement();
				ViewportSegment isBetter = pickLower(best, candidative);
				best = isBetter;
			}
			return best;
		} else {
			return null;
		}
	}

	/**
	 * determine which viewport segment lies closer to the start of the
	 * document.
	 */
	private ViewportSegment pickLower(ViewportSegment seg, ViewportSegment seg2) {
		
		if (seg == null) {
			return seg2;
		}
		if (seg2 == null) {
			return seg;
		}
		
		if (seg.getAbsoluteStart() <= seg2.getAbsoluteStart()) {
			return seg;
		} else
			return seg2;
	}

	private void applyMatch(ViewportSegment segment) {
		
		AbstractDetailPanel panel = currentNode();
		if (!(panel instanceof ColumnSettings)) {
			selectRange(segment);
		}
	}

	private static void selectRange(ViewportSegment segment) {
		Item item = ViewportSegment.getSource(segment);
		Document2 doc;
		int absoluteEnd = segment.getAbsoluteEnd();
		int absStart = segment.getAbsoluteStart();
		int tempStart = segment.getStart();
		int tempEnd = segment.getEnd();
		if (!(item instanceof Document2)) {
			doc = AppContext.getDocumentIndex().getDocumentFor(item);
			boolean isViewerNode = (currentNode() instanceof Selection);
			if (absStart > doc.getLength() && isViewerNode) {
				new OptionDialog(AppContext.getMainFrame(), strings32[21], strings32[7], JOptionPane.INFORMATION_MESSAGE, false);
			}
		} else {
			doc = (Document2) item;
		}

		SearchNavigator.applyRangeDetailed(doc, item, absStart, absoluteEnd,
				tempStart, tempEnd, true);
	}

	public boolean runSearch() {
		ViewportSegment best = pickBestMatch(findMatches());
		String compilation = abbreviate(query);
		String message;
		boolean matched = false;
		if (best == null) {
			message = buildMessage(compilation);
		} else {
			matched = true;
			message = strings32[22] + compilation + strings32[17];
			if (best.isFlagged()) {
				message += strings32[10];
			} else {
				message += strings32[13];
			}
			message += strings32[3] + ViewportSegment.getSource(best).getName()
					+ strings32[28] + best.getStart();
			applyMatch(best);
		}
		AppContext.getMessageSink().show(message);
		return matched;
	}

	private String buildMessage(String query) {
		String message = (verbose) ? strings32[16] + query + strings32[9] : strings32[26] + query
				+ " ";
		message += strings32[23]
				+ ((ignoreCase) ? strings32[20] : strings32[6]);
		if (!verbose) {
			message += (level == 1) ? strings32[30] : "";
		}
		String multiDoc = (selection.size() == 1) ? "" : "";
		if (state2 == 1) {
			message += strings32[15];
		} else if (state2 == 0) {
			if (selection.size() == 1) {
				message += strings32[31];
			} else {
				message += strings32[29] + selection.size() + strings32[19];
			}
		} else if (state2 == 2) {
			AbstractDetailPanel panel = currentNode();
			if (panel instanceof Selection) {
				message += strings32[32];
			} else if (panel instanceof PlaylistPanel) {
				message += strings32[29] + selection.size() + strings32[18]
						+ multiDoc + strings32[12];
			} else if (selection.size() == 1) {
				message += strings32[4];
			} else {
				message += strings32[29] + selection.size() + strings32[1];
			}
		} else {
			message += strings32[24] + selection.size() + strings32[18]
					+ multiDoc + strings32[0];
		}
		new OptionDialog(AppContext.getMainFrame(),
				strings32[33], message,
				JOptionPane.ERROR_MESSAGE, false);
		return message;
	}

	private String abbreviate(String query) {
		String result = "";
		if (query.length() <= 20) {
			result += query + "";
		} else {
			result += query.substring(0, 8) + strings32[8]
					+ query.substring(query.length() - 8) + strings32[11]
					+ query.length() + strings32[2];
		}
		return result;
	}

	private ItemList resolveSelection() {
		if (state2 == 1) {
			if (currentNode() instanceof Selection) {
				return selectionFromBlock();
			}
			state2 = 2;
		}
		if (state2 == 2)
			return selectionFromValues();
		if (state2 == 0)
			return selectionFromView();
		if (state2 == 3)
			return selectionFromValues();
		throw new EmptyException(strings32[25]);
	}

	private ItemList selectionFromBlock() {
		ItemList a = new ItemList();
		AbstractDetailPanel panel = currentNode();
		if (panel instanceof Selection) {
			a.addBlock(((Selection) panel).getBlock());
		} else
			throw new EmptyException(strings32[27]);
		return a;
	}

	private ItemList selectionFromValues() {
		ItemList a = new ItemList();
		AbstractDetailPanel panel = currentNode();
		if (panel instanceof PageViewPanel) {
			a.addAll(((PageViewPanel) panel).getPages());
		} else if (panel instanceof PlaylistPanel) {
			a.setSource(((PlaylistPanel) panel).getSongs());
		} else if (panel instanceof Selection) {
			a.setSource(((Selection) panel).getItemsRef());
		} else if (panel instanceof ColumnSettings) {
			a.setSource(((ColumnSettings) panel).getColumns());
		} else
			throw new EmptyException(strings32[5] + panel.getName());
		return a;
	}


	private ItemList selectionFromView() {
		Selection3 tv = AppContext.getSelectionView();
		if (tv.hasSelection()) {
			return tv.getSelection();
		} else {
			return selectionFromAll();
		}
	}

	private ItemList selectionFromAll() {
		AbstractDetailPanel node = currentNode();
		if (node instanceof Selection) {
			Selection selection = (Selection) node;
			ItemList itemlist = new ItemList();
			Document2 doc = selection.getBlock();
			itemlist.addBlock(doc);
			Item[] items = doc.getItems();
			itemlist.addItems(items);
			return itemlist;
		} else
			throw new EmptyException(strings32[14]);
	}

	int startIndexFor(Item item) {
		if (level == 0)
			return Math.max(0 - item.getOffset(), 0);
		return item.toOffset(item.lastIndex()) + 1;
	}

	static AbstractDetailPanel currentNode() {
		return AppContext.getWorkspace().getCurrentPanel();
	}

	public static void setInitialized(boolean initialized) {
		SearchCommand.initialized = initialized;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		return !(isInitialized());
	}

	public static boolean isFlagged() {
		return isInitialized();
	}

	public static boolean isStandardMode() {
		return isInitialized();
	}

	public static boolean isAlternateMode() {
		return isUninitialized();
	}

	public static boolean isDisabled() {
		return isUninitialized();
	}

	public static void setDisabled(boolean disabled) {
		setInitialized(!disabled);
	}

	/** The search command of the settings menu: the search with the dialog. */
	public static SearchCommand getInstance() {
		return ActivationAction2.getInstance();
	}

	// Builds the string table from the packed, masked chunks.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		setInitialized(true);
		char chunkLength = '\u000b';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 31;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = decode(key, unmask(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings32 = decoded;
						state2 = 0;
						ignoreCase = false;
						startOffset = 0;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\u001d';
						pos = -1;
						break;
				}
				key = 60;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int xor;
			switch (idx % 7) {
				case 0:
					xor = 0x12;
					break;
				case 1:
					xor = 0x31;
					break;
				case 2:
					xor = 0x62;
					break;
				case 3:
					xor = 0x6b;
					break;
				case 4:
					xor = 0x5b;
					break;
				case 5:
					xor = 0x18;
					break;
				default:
					xor = 0x38;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ (key ^ xor));
		}
		return new String(chars).intern();
	}
}
