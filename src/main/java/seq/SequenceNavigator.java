package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class SequenceNavigator {
	protected final int sentinel = 1073741823;

	private Item source;
	private Item fallbackSource;
	private int start;
	private int end;
	private int phase;
	private String symbols;
	private String altSymbols;
	private int lowerBound;
	private int upperBound;
	private int gapCount;
	private int baseIndex;
	private int endIndex;
	private int shift = 0;
	private int cachedLeft;
	private int cachedRight;
	private int ordinal;
	private boolean ready = false;
	private EventList segments;
	private EventList candidates;
	private EventList matches;
	private Hashtable nodes = new Hashtable();
	private Task current;
	private Task last;
	private String text = "";
	private static boolean showFirstWarning;
	private static boolean showSecondWarning;
	private static boolean showThirdWarning;
	private static final String[] C;

	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0018';
		int offset = -1;

		java.util.Arrays.fill(decoded, "");
		outer: while (packedLength > 0) {
			int key = 94;
			offset++;

			String chunk = packed.substring(offset, offset + chunkLength);
			boolean secondPart = false;

			while (true) {
				String value = decodeString(key, decodeChars(chunk));

				decoded[count++] = value;
				offset += chunkLength;

				if (secondPart) {
					if (offset < packedLength) {
						chunkLength = packed.charAt(offset);
					} else {
						break outer;
					}
				} else {
					if (offset < packedLength) {
						chunkLength = packed.charAt(offset);

						continue outer;
					}

					// First block done, switch to the second one.
					packed = "";
					packedLength = "".length();
					chunkLength = '\u000b';
					offset = -1;
				}

				key = 84;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				secondPart = true;
			}
		}

		C = decoded;
		showFirstWarning = true;
		showSecondWarning = true;
		showThirdWarning = true;
	}

	SequenceNavigator(Item source, int start) {
		this.source = source;
		setPosition(start);
		symbols = source.getSymbols();
		altSymbols = source.getAltSymbols();
	}

	public SequenceNavigator(int start, Document2 source) {
		this.source = source;
		ready = true;

		loadSegments(source);
		prepareCandidates();
		setPosition(start);
		symbols = this.source.getSymbols();
		altSymbols = this.source.getAltSymbols();
	}

	public SequenceNavigator(Document2 source, int start, EventList eventList) {
		initialize(source, start, eventList);
	}

	public SequenceNavigator(Document2 source, Item target, int start,
			EventList eventList) {
		int guard = Setting.getGuard();

		if (target == null) {
			initialize(source, start, eventList);

			if (guard != 0) {
				return;
			}
		}

		initialize(target, start, eventList);
	}

	private void initialize(Item source, int start, EventList eventList) {
		this.source = source;

		int guard = Setting.getGuard();

		segments = eventList;
		ready = true;

		if (this.source instanceof Document2 && ((Document2) this.source).hasLinkedDocument()) {
			fallbackSource = AppServices.getDocumentLinks().getLinkedDocument((Document2) this.source);

			if (guard == 0) {
				fallbackSource = null;
			}
		} else {
			fallbackSource = null;
		}

		prepareCandidates();
		setPosition(start);
		symbols = this.source.getSymbols();
		altSymbols = this.source.getAltSymbols();
	}

	private void loadSegments(Document2 document) {
		int guard = Setting.getGuard();

		segments = document.getEvents();

		if (segments == null || segments.count() < 1) {
			segments = new EventList();

			if (guard == 0) {
				segments = (EventList) segments.clone();
			}
		} else {
			segments = (EventList) segments.clone();
		}

		if (!document.hasLinkedDocument() || !AppServices.getPreferences().isMergeEnabled()) {
			return;
		}

		Document2 linkedDocument = AppServices.getDocumentLinks().getLinkedDocument(document);
		EventList documentSegments = linkedDocument.getEvents();

		if (documentSegments == null || documentSegments.count() <= 0) {
			return;
		}

		Task firstSegment = null;

		if (segments != null) {
			firstSegment = segments.findByName(C[17]);
		}

		// Take the linked document's segments only when this one has none.
		if (firstSegment == null) {
			EventList segmentList = documentSegments.filterByName(C[17]);

			if (segmentList != null && segmentList.count() > 0) {
				segments.appendAll(segmentList);

				EventList matchList = documentSegments.filterByName(C[10]);

				if (matchList != null && segmentList.count() > 0) {
					segments.appendAll(matchList);
				}
			}
		}

		EventList leftStack = documentSegments.filterByName(C[1]);
		leftStack.appendAll(documentSegments.filterByName(C[13]));
		segments.appendAll(leftStack);
	}

	private void prepareCandidates() {
		ordinal = 1;
		lowerBound = 0;
		upperBound = source.getLength() - 1;
		shift = 0;

		if (segments == null || segments.count() < 1) {
			return;
		}

		candidates = segments.filterByName(C[17]);

		if (candidates == null || candidates.count() < 1) {
			return;
		}

		Collections.sort(candidates);
		current = findSegmentAt(0);
		updateBounds();
		updateState();
		current = null;
	}

	private SequenceEditor2 findMatch() {
		matches = segments.filterByName(C[10]);
		// the tag names are hidden: keep the codon-start tags that the name stands for
		matches.removeIf(task -> !(task instanceof SequenceEditor2));

		int guard = Setting.getState();

		if (matches == null || matches.count() <= 0) {
			return null;
		}

		int matchCount = matches.count();

		SequenceEditor2 match = null;

		if (matchCount > 1) {
			warnMatches();

			for (int i = 0; i < matchCount; i++) {
				match = (SequenceEditor2) matches.itemAt(i);

				if (guard != 0 || acceptsSegment(match)) {
					return match;
				}
			}

			return null;
		}

		match = (SequenceEditor2) matches.itemAt(0);

		if (!acceptsSegment(match)) {
			scheduleNotice(match);

			return null;
		}

		return match;
	}

	private void warnMatches() {
		if (showFirstWarning) {
			String title = C[21];
			String details = C[16] + matches.count() + C[2] + C[20];

			AppServices.getLogger().showMessageTitled(details, title, 4);
			showFirstWarning = false;
		}
	}

	private void scheduleNotice(Task task) {
		if (showSecondWarning) {
			String title = C[6];
			String details = C[5] + source.getName() + C[19] + task.startIndex()
					+ C[15] + C[11] + C[9] + (lowerBound + 1) + C[15] + C[18];

			showSecondWarning = false;
			SwingUtilities.invokeLater(new DelayedCallTask(this, details));
		}
	}

	private boolean acceptsSegment(Task task) {
		int taskStart = task.getStart();
		int shiftValue = source.getUngappedIndex(taskStart) - source.getUngappedIndex(lowerBound);
		int rawShift = taskStart - lowerBound;
		int adjustment = 0;

		if (gapCount > 0) {
			adjustment = countMatches(taskStart, rawShift);
			shiftValue = rawShift;
		}

		if (shiftValue < 0 || shiftValue - adjustment > 2) {
			shift = 0;

			return false;
		}

		shift = shiftValue;

		return true;
	}

	private int countMatches(int start, int end) {
		int guard = Setting.getState();

		if (!(source instanceof Document2)) {
			return 0;
		}

		Document2 document = (Document2) source;

		if (!document.hasLinkedDocument()) {
			return 0;
		}

		Item altSource = AppServices.getDocumentLinks().getLinkedDocument(document);

		if (altSource == null) {
			return 0;
		}

		int count = 0;

		for (int i = lowerBound; i < start; i++) {
			boolean missing = altSource.isGap(i);

			if (guard != 0) {
				return missing ? 1 : 0;
			}

			if (missing) {
				count++;
			}

			if (guard != 0) {
				break;
			}
		}

		return count;
	}

	private void updateState() {
		int guard = Setting.getGuard();
		SequenceEditor2 match = findMatch();

		resolved: {
			if (match == null) {
				shift = 0;

				if (guard != 0) {
					break resolved;
				}
			}

			ordinal = match.getCurrentIndex();

			if (ordinal % 3 != 1) {
				if (showThirdWarning) {
					String title = C[22];
					String details = C[3] + ordinal + C[0] + C[4] + source.getName() + C[12]
							+ C[14] + C[23] + C[7];

					AppServices.getLogger().showMessageTitled(details, title, 4);
					showThirdWarning = false;
				}

				// Fall back to the first frame.
				ordinal = 1;

				if (guard != 0) {
					break resolved;
				}
			}

			ordinal -= shift;
		}

		createNode(current, shift, ordinal);
		linkCandidates(1);
	}

	private void linkCandidates(int index) {
		if (index >= candidates.count()) {
			return;
		}

		int phaseOffset = currentOffset();
		int phaseWidth = endIndex - baseIndex + 1;

		Task nextTask = candidates.itemAt(index);
		ordinal = phaseOffset + 1;

		int nextCost = (3 - (phaseWidth - shift) % 3) % 3;
		Vertex nextVertex = createNode(nextTask, nextCost, ordinal);
		int linkDistance = nextTask.getStart() - current.getEnd() - 1;

		Vertex.setStartCostOf(nextVertex, linkDistance);
		Vertex currentVertex = (Vertex) nodes.get(current);
		Vertex.setEndCostOf(currentVertex, linkDistance);
		Vertex.setLeftLinkOf(currentVertex, nextTask);
		Vertex.setRightLinkOf(nextVertex, current);
		current = nextTask;
		updateBounds();
		loadNodeState(current);
		linkCandidates(index + 1);
	}

	private Vertex createNode(Task task, int startCost, int endCost) {
		Vertex vertex = new Vertex(this, startCost, endCost);

		nodes.put(task, vertex);

		return vertex;
	}

	private void refreshCurrent() {
		int guard = Setting.getGuard();

		if (candidates == null || candidates.count() < 1) {
			return;
		}

		if (current != null && current.getStart() >= start && current.getEnd() <= start) {
			return;
		}

		Task nextTask = findSegmentAt(start);

		if (current == nextTask) {
			return;
		}

		current = nextTask;

		try {
			TagTask tagTask = (TagTask) nextTask;

			text = tagTask.getTagValue();

			if (text == null || text.equals(C[24])) {
				text = "";

				if (guard == 0) {
					text = text + "";
				}
			} else {
				text = text + "";
			}
		} catch (Exception err) {
			System.err.println(err);
			err.printStackTrace();
			text = "";
		}

		updateBounds();
		loadNodeState(current);
	}

	private void updateBounds() {
		lowerBound = current.getStart();
		upperBound = current.getEnd();
		baseIndex = source.getUngappedIndex(lowerBound);
		gapCount = countHoles(lowerBound);
		baseIndex -= gapCount;
		endIndex = source.getUngappedIndex(upperBound);
	}

	// Counts the gaps at the given position, minus those the linked source also has.
	private int countHoles(int start) {
		int guard = Setting.getGuard();
		int gapCount = 0;
		int index = 0;

		try {
			while (source.isGap(start + index)) {
				index++;

				if (guard == 0) {
					break;
				}

				if (fallbackSource == null) {
					continue;
				}

				if (fallbackSource.isGap(start + index)) {
					gapCount++;

					if (guard == 0) {
						break;
					}
				}
			}
		} catch (RuntimeException err) {
			err.printStackTrace();
		}

		return index - gapCount;
	}

	private Task findSegmentAt(int offset) {
		Task match = null;
		int guard = Setting.getGuard();

		for (Enumeration candidatesEnum = candidates.elements(); candidatesEnum
				.hasMoreElements();) {
			Task task = (Task) candidatesEnum.nextElement();

			if (guard == 0) {
				return task;
			}

			if (task.getStart() <= offset) {
				if (task.getEnd() >= offset) {
					return task;
				}

				if (match != null && task.getStart() <= match.getStart()) {
					continue;
				}

				match = task;

				if (guard != 0) {
					continue;
				}
			}

			if (match != null && task.getStart() >= match.getStart()) {
				continue;
			}

			match = task;

			if (guard == 0) {
				break;
			}
		}

		return match;
	}

	private void loadNodeState(Task task) {
		Vertex vertex = (Vertex) nodes.get(task);
		shift = Vertex.getStartOf(vertex);
		ordinal = Vertex.getEndOf(vertex);
		cachedLeft = Vertex.getStartCostOf(vertex);
		cachedRight = Vertex.getEndCostOf(vertex);
		last = Vertex.getLeftLinkOf(vertex);
	}

	public void setPosition(int position) {
		start = position;

		int guard = Setting.getGuard();
		int index = position;

		while (true) {
			if (source.isGap(index)) {
				index++;

				if (guard == 0) {
					break;
				}

				continue;
			}

			end = source.getUngappedIndex(index);

			break;
		}

		if (ready) {
			refreshCurrent();
		}

		phase = (3 + (end - baseIndex - shift)) % 3;
	}

	public boolean isInBounds(int position) {
		if (position < lowerBound) {
			return false;
		}

		if (position > upperBound) {
			return false;
		}

		return true;
	}

	public boolean coversIndex(int index) {
		if (candidates == null || candidates.count() <= 0) {
			return true;
		}

		int firstStart = candidates.first().getStart();
		int lastEnd = candidates.itemAt(candidates.count() - 1).getEnd();

		return firstStart <= index && index <= lastEnd;
	}

	public int distanceTo(int position) {
		try {
			int firstStart = candidates.first().getStart();
			int lastEnd = candidates.itemAt(candidates.count() - 1).getEnd();

			return Math.min(Math.abs(firstStart - position), Math.abs(lastEnd
					- position));
		} catch (RuntimeException err) {
			AppServices.printError(err, C[8], "");

			return 0;
		}
	}

	private int seekBoundary(int index, Task anchorTask, boolean forward) {
		int guard = Setting.getGuard();
		int step = forward ? 1 : -1;
		int result = index + step;

		// Skip gaps in the given direction.
		while (result < source.getLength()) {
			if (guard == 0) {
				break;
			}

			if (result < 0 || !source.isGap(result)) {
				break;
			}

			result += step;
		}

		if (result >= source.getLength() || result < 0) {
			return result;
		}

		if (anchorTask == null) {
			return result;
		}

		int anchorEnd = anchorTask.getEnd();
		int anchorStart = anchorTask.getStart();

		if (result >= anchorStart && result <= anchorEnd) {
			return result;
		}

		// Outside the anchor: continue in the linked neighbour segment.
		Vertex vertex = (Vertex) nodes.get(anchorTask);

		Task nextAnchor = forward ? Vertex.getLeftLinkOf(vertex) : Vertex
				.getRightLinkOf(vertex);

		int outsideDelta = forward ? vertex.end : -1 * vertex.start;

		int nextIndex = (forward ? anchorEnd : anchorStart) + outsideDelta;

		if (nextAnchor != null) {
			return seekBoundary(nextIndex, nextAnchor, forward);
		}

		return nextIndex;
	}

	public int[] computeOffsets() {
		int guard = Setting.getGuard();
		int[] offsets = new int[3];
		int index = start;

		while (source.isGap(index)) {
			index++;

			if (guard == 0) {
				break;
			}
		}

		if (phase == 2) {
			int leftEdge = seekBoundary(index, current, false);
			Task leftTask = null;

			if (current != null) {
				leftTask = findSegmentAt(leftEdge);
			}

			int snappedLeft = seekBoundary(leftEdge, leftTask, false);

			if (index != start) {
				index = seekBoundary(start, current, true);
			}

			offsets[0] = snappedLeft - start;
			offsets[1] = leftEdge - start;
			offsets[2] = index - start;

			if (guard != 0) {
				return offsets;
			}
		}

		if (phase == 1) {
			int leftEdge = seekBoundary(index, current, false);
			int innerRight;
			int outerRight;

			resolved: {
				if (current != null && index > current.getEnd()) {
					innerRight = seekBoundary(index, current, true);

					Task rightTask = null;

					if (current != null) {
						rightTask = findSegmentAt(innerRight);
					}

					outerRight = seekBoundary(innerRight, rightTask, true);

					if (guard != 0) {
						break resolved;
					}
				}

				if (index != start) {
					innerRight = seekBoundary(start, current, true);

					if (guard == 0) {
						innerRight = index;
					}
				} else {
					innerRight = index;
				}

				outerRight = seekBoundary(index, current, true);
			}

			offsets[0] = leftEdge - start;
			offsets[1] = innerRight - start;
			offsets[2] = outerRight - start;

			if (guard != 0) {
				return offsets;
			}
		}

		if (phase != 0) {
			System.err.println(C[25]);
		}

		int outerLeft = seekBoundary(index, current, true);

		Task outerLeftOrMiddle = null;

		if (current != null) {
			outerLeftOrMiddle = findSegmentAt(outerLeft);
		}

		int outerRight2 = seekBoundary(outerLeft, outerLeftOrMiddle, true);

		offsets[0] = index - start;
		offsets[1] = outerLeft - start;
		offsets[2] = outerRight2 - start;

		return offsets;
	}

	protected String extractText(int[] offsets) {
		char symbol;
		int guard = Setting.getGuard();
		String result = "";

		for (int i = 0; i < 3; i++) {
			int index = start + offsets[i];

			try {
				symbol = symbols.charAt(index);
				result = result + symbol;

				if (guard == 0) {
					return result;
				}
			} catch (RuntimeException err) {
				result = result + " ";
			}

			if (guard == 0) {
				break;
			}
		}

		return result;
	}

	protected String replaceSegment(int[] offsets, String replacement) {
		String segment = extractText(offsets);
		String prefix = "";

		if (phase > 0) {
			prefix = segment.substring(0, phase);
		}

		String adjusted = prefix + replacement;

		if (phase < 2) {
			adjusted += segment.substring(phase + 1);
		}

		return adjusted;
	}

	protected int computeWidth() {
		int width = end - baseIndex + 1;

		if (width < 1) {
			width--;
		}

		return width;
	}

	public int endOffset() {
		return computeWidth() + ordinal - 1;
	}

	protected int pageCount() {
		return 1 + (endOffset() - 1) / 3;
	}

	public String toDisplayString() {
		int guard = Setting.getGuard();
		String result = text;
		int width = computeWidth();

		if (isInBounds(start)) {
			result += endOffset();

			if (guard != 0) {
				return result;
			}
		}

		if (width < 1) {
			if (ordinal > 1) {
				result += "" + ordinal + "" + width;

				if (guard != 0) {
					return result;
				}
			}

			result += "" + width;

			if (guard != 0) {
				return result;
			}
		}

		int gap;

		if (last == null && guard != 0) {
			gap = Integer.MAX_VALUE;
		} else {
			int lastStart = last.getStart();
			gap = source.getUngappedIndex(lastStart) - end;
		}

		if (gap < width) {
			result += currentOffset() + 1 + "" + gap;

			if (guard != 0) {
				return result;
			}
		}

		result += currentOffset() + "";
		result += end - endIndex;

		return result;
	}

	private int currentOffset() {
		return endIndex - baseIndex + ordinal;
	}

	public void setPhase(int newPhase) {
		phase = newPhase;
	}

	public int getPhase() {
		return phase;
	}

	private static char[] decodeChars(String encoded) {
		char[] data = encoded.toCharArray();

		if (data.length == 1) {
			data[0] = (char) (data[0] ^ '\117');
		}

		return data;
	}

	private static String decodeString(int constant, char[] data) {
		int length = data.length;
		char[] buffer = data;
		int key = constant;
		int index = 0;

		while (length > index) {
			char value = buffer[index];
			int mask;

			switch (index % 7) {
			case 0:
				mask = 102;

				break;
			case 1:
				mask = 3;

				break;
			case 2:
				mask = 94;

				break;
			case 3:
				mask = 11;

				break;
			case 4:
				mask = 91;

				break;
			case 5:
				mask = 18;

				break;
			default:
				mask = 79;

				break;
			}

			buffer[index] = (char) (value ^ key ^ mask);

			index++;
		}

		return new String(data).intern();
	}
}
