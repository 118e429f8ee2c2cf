/*
 * Builds per-position text reports for a sequence document. The constructor resolves an optional
 * linked alternate item and collects SequenceNavigator entries from the selectors found, or a
 * single fallback navigator over a count-derived range, then zeroes the counters. Callers pass a
 * position and a base call to formatWithOptions, formatSimple or formatFull. These pick a prefix,
 * optionally a label-and-symbols text, then details from the navigators covering that position or
 * the nearest one. Formatting increments caseCount, markCount and changeCount as a side effect, so
 * describe summarises every call since the last reset; fixed fragments come from the static labels
 * table filled at class load.
 */
package seq;

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class FormattedText {
    /**
     * Counts cases reported by formatEntry and appendCase; package-private and cleared by reset.
     */
    int caseCount;
    /**
     * Counts positions formatted with a present, unflagged, marked call.
     */
    int markCount;
    /**
     * Counts positions whose output is replaced because the position is flagged and marked in the
     * item, or the call equals the reference character.
     */
    int changeCount;
    /**
     * Holds SequenceNavigator instances built once by buildEntries and scanned by formatEntries
     * for each formatted position.
     */
    private Vector entries;
    /**
     * Linked counterpart of the document, set only when the document reports it is linked; when
     * set, charAt, isFlagged and buildCodeRange read from it instead of the document.
     */
    private Item alternate;

    private final String prefix;
    private final String suffix;

    /**
     * Shared formatter set up in the static block to show exactly two fraction digits; used only
     * for the threshold suffix.
     */
    private static NumberFormat decimalFormat;

    /**
     * Indexed by fixed positions throughout the class; the static block assigns it only after the
     * decoding loop finishes.
     */
    private static final String[] labels;
    // Decodes the label table and prepares the two-decimal number format.
    static {
        // Nineteen slots, pre-filled so any slot the decoding loop does not reach still holds a
        // non-null string.
        String[] table = new String[19];
        int slot = 0;
        String source = "";
        int sourceLength = "".length();
        // step is the length of the next chunk; after each chunk, the character that follows it
        // supplies the next length.
        int step = 16;
        int pos = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            // The first source is decoded with key 94; the inner loop switches to key 97 for the
            // second source.
            int key = 94;
            pos++;
            String chunk = sourceLength > 0 ? source.substring(pos, pos + step) : "";
            int state = -1;
            while (true) {
                int prevState = state;
                String decoded = xorDecode(key, toChars(chunk));
                // state -1 marks the first source and state 0 the second; when a source runs out,
                // the default branch loads the second and the case 0 branch publishes the table.
                switch (state) {
                    case 0:
                        table[slot++] = decoded;
                        if ((pos += step) < sourceLength) {
                            step = source.charAt(pos);
                            break;
                        }
                        // labels and the number format are assigned only here, so both are ready
                        // before any constructor or method can run.
                        labels = table;
                        decimalFormat = NumberFormat.getInstance();
                        decimalFormat.setMinimumFractionDigits(2);
                        decimalFormat.setMaximumFractionDigits(2);
                        break outer;
                    default:
                        table[slot++] = decoded;
                        if ((pos += step) < sourceLength) {
                            step = source.charAt(pos);
                            continue outer;
                        }
                        // First source exhausted: position and length are reset for the second
                        // source, whose first chunk length is 8.
                        source = "";
                        sourceLength = "".length();
                        step = 8;
                        pos = -1;
                        break;
                }
                key = 97;
                pos++;
                chunk = sourceLength > 0 ? source.substring(pos, pos + step) : "";
                state = 0;
            }
        }
    }

    /**
     * alternate must be resolved before buildEntries, which passes it to PassageFinder and to each
     * SequenceNavigator; reset then zeroes the counters.
     */
    public FormattedText(Document2 document) {
        String[] labels = FormattedText.labels;
        // prefix and suffix are fixed label-table entries, the same for every instance.
        prefix = labels[13];
        suffix = labels[9];
        if (document.isLinked()) {
            alternate = AppServices.getDocumentLinks().getLinkedDocument(document);
        }
        buildEntries(document);
        reset();
    }

    /**
     * Fills entries from the selectors PassageFinder matches. With state zero, selectors without
     * items are skipped and each other selector adds one navigator over its selection; with any
     * other state the loop stops at the first selector. If hasAny ends false, one navigator over
     * buildCodeRange is added instead.
     */
    private void buildEntries(Document2 document) {
        int state = Setting.getState();
        entries = new Vector();
        PassageFinder finder = new PassageFinder(document);
        // Matches are searched in the alternate when the document is linked.
        if (hasAlternate()) {
            finder.setResolvedSource(getAlternate());
        }
        Enumeration enumeration = new ItemRegistry(finder.loadMatches()).elements();
        boolean hasAny;
        while (true) {
            if (enumeration.hasMoreElements()) {
                SequenceSelector selector = (SequenceSelector) enumeration.nextElement();
                hasAny = selector.hasItems();
                if (state != 0) {
                    break;
                }
                if (!hasAny && state == 0) {
                    continue;
                }
                EventList selection = selector.getSelection();
                SequenceNavigator navigator = new SequenceNavigator(document, getAlternate(), 0, selection);
                entries.add(navigator);
                if (state == 0) {
                    continue;
                }
            }
            // After the last selector, the fallback depends only on whether any navigator was
            // added.
            hasAny = entries.size() != 0;
            break;
        }
        if (!hasAny) {
            EventList selection = buildCodeRange(document);
            entries.add(new SequenceNavigator(document, getAlternate(), 0, selection));
        }
    }

    /**
     * Derives a selection from the first NumericLine among events named by labels[8], in the
     * alternate or else the document. A cursor task spans from the line's start to the last index;
     * for counts above one, trimCount may pull its start back, and if more than one remains an
     * editor task labelled with the count is added at the cursor position. Returns null when no
     * such line exists.
     */
    private EventList buildCodeRange(Document2 document) {
        int guard = Setting.getGuard();
        EventList range = null;
        Item item = (alternate == null) ? document : alternate;
        EventList events = item.getEvents();
        String[] texts = FormattedText.labels;
        EventList match = events.filterByName(texts[8]);
        // the feature names are hidden: keep the count lines that the name stands for
        match.removeIf(task -> !(task instanceof NumericLine));
        if (match != null && match.count() > 0) {
            NumericLine numeric = (NumericLine) match.first();
            int count = numeric.getCount();
            SilentTagTask cursor = (SilentTagTask) ElementFactory.create(texts[4], item);
            int start = numeric.getStart();
            cursor.setStart(start);
            // The end is inclusive: item.length() - 1 is the last valid index.
            cursor.setEnd(item.length() - 1);
            range = new EventList();
            range.addItem(cursor);
            // Example: count 3 trimmed to 2 goes on to add an editor labelled "2"; trimmed to 1,
            // the cursor alone is returned.
            if (count > 1) {
                count = trimCount(cursor, item, start, count);
                if (count <= 1) {
                    return range;
                }
                SequenceEditor2 editor = (SequenceEditor2) ElementFactory.create(texts[15], item);
                int end2 = cursor.getPosition();
                editor.setStart(end2);
                editor.setLabel("" + count);
                // A non-zero shift moves the editor start and adds the same amount to its label,
                // e.g. start 40, count 2, shift 1 gives start 41 labelled "3"; the end is then set
                // to that same position.
                int shift = editor.computeShift(count, cursor);
                if (shift != 0) {
                    end2 += shift;
                    editor.setStart(end2);
                    editor.setLabel("" + (count + shift));
                }
                editor.setEnd(end2);
                range.addItem(editor);
                if (guard != 0) {
                    return range;
                }
            }
        }
        return range;
    }

    /**
     * With a non-zero guard, walks backwards from start - 1 while count stays above one and the
     * index is non-negative; each unmarked position uses up one unit of count and moves the start
     * back by one, and marked positions are passed over. Example: start 5, count 3, index 4
     * unmarked, 3 marked, 2 unmarked gives count 1 and new start 3. With guard zero the loop
     * leaves at once and count comes back unchanged.
     */
    private int trimCount(SilentTagTask cursor, Item item, int start, int count) {
        int guard = Setting.getGuard();
        int index = start - 1;
        int newStart = start;
        int result;
        while (true) {
            if (count > 1) {
                result = index;
                if (guard == 0) {
                    break;
                }
                if (result >= 0) {
                    if (!item.isMarkedAt(index)) {
                        count--;
                        newStart--;
                    }
                    index--;
                    if (guard != 0) {
                        continue;
                    }
                }
            }
            result = newStart;
            break;
        }
        // When result differs from start, the cursor's start and label are rewritten to newStart
        // and the remaining count.
        if (result != start) {
            cursor.setStart(newStart);
            cursor.setLabel("" + count);
        }
        return count;
    }

    /**
     * Unpacks a base call into the flags passed to formatFull. A null call counts as absent, with
     * symbol '*', alternate 'N', unmarked and threshold 0, so the threshold suffix can still
     * appear; otherwise the call's marked flag, called base, base and peak ratio are used.
     */
    public String formatWithOptions(Document2 document, int pos, Item item, int index, BaseCall options) {
        int state = Setting.getState();
        boolean absent;
        boolean marked;
        char symbol;
        char altSymbol;
        float threshold;
        if (isAbsent(options)) {
            absent = true;
            marked = false;
            symbol = '*';
            altSymbol = 'N';
            threshold = 0.0F;
            if (state == 0) {
                return formatFull(document, pos, item, index, absent, marked, symbol, altSymbol, threshold);
            }
        }
        absent = false;
        marked = options.isMarked();
        symbol = options.getCalledBase();
        altSymbol = options.getBase();
        threshold = options.getPeakRatio();
        return formatFull(document, pos, item, index, absent, marked, symbol, altSymbol, threshold);
    }

    private boolean isAbsent(BaseCall options) {
        return options == null;
    }

    /**
     * Reads the reference character from the alternate when one is linked, so pos must be valid
     * for that item.
     */
    private char charAt(Document2 document, int pos) {
        if (hasAlternate()) {
            return alternate.charAt(pos);
        }
        return document.charAt(pos);
    }

    /**
     * Same source choice as charAt, applied to the marked state at pos.
     */
    private boolean isFlagged(Document2 document, int pos) {
        if (hasAlternate()) {
            return alternate.isMarkedAt(pos);
        }
        return document.isMarkedAt(pos);
    }

    /**
     * Passes a threshold of -1, so formatFull never appends the ratio suffix.
     */
    public String formatSimple(Document2 document, int pos, Item item, int index, boolean absent, boolean marked, char symbol, char altSymbol) {
        return formatFull(document, pos, item, index, absent, marked, symbol, altSymbol, -1.0F);
    }

    /**
     * Assembles one position's line: a prefix chosen by whether the call is a present, marked
     * change at an unflagged position, then an optional settings-driven label-and-symbols text.
     * Next comes labels[13] when markedFlag or plainFlag holds, or else the per-navigator details
     * from formatEntries, and finally the peak ratio when enabled and non-negative.
     */
    public String formatFull(Document2 document, int pos, Item item, int index, boolean absent, boolean marked, char symbol, char altSymbol, float threshold) {
        String text = "" + charAt(document, pos);
        boolean flagged = isFlagged(document, pos);
        int guard = Setting.getGuard();
        String result = "";
        // A mark counts only when the call exists, the position is not flagged and the call is
        // marked.
        if (!absent && !flagged && marked) {
            result = result + labels[3];
            markCount++;
            if (guard == 0) {
                result = result + labels[7];
            }
        } else {
            result = result + labels[7];
        }
        // markedFlag combines two coordinates: flagged at pos in the document or alternate, and
        // marked in item at index.
        boolean markedFlag = flagged && item.isMarkedAt(index);
        String symbolText = "";
        if (!absent) {
            symbolText = symbolText + symbol;
        }
        // plainFlag: an unmarked, present call at an unflagged position whose symbol matches the
        // reference character ignoring case, e.g. reference 'a' and symbol 'A'.
        boolean plainFlag = !flagged && !absent && !marked && text.toUpperCase().equals(symbolText.toUpperCase());
        ThemeSettings settings = App.getSettings();
        String[] texts = FormattedText.labels;
        body:
        {
            // When enabled, the prefix is discarded and the line starts with the document label;
            // with a non-zero guard exactly one of the absent, marked or plain symbol texts is
            // appended.
            if (settings.getBoolean(texts[14], false)) {
                result = document.labelAt(pos) + " ";
                symbols:
                {
                    if (absent) {
                        result = result + texts[18];
                        if (guard != 0) {
                            break symbols;
                        }
                    }
                    if (marked) {
                        result = result + "" + symbol + " " + altSymbol;
                        if (guard != 0) {
                            break symbols;
                        }
                    }
                    result = result + "" + symbol + " " + symbol;
                }
                if (!markedFlag && !plainFlag) {
                    break body;
                }
                changeCount++;
                if (guard != 0) {
                    break body;
                }
            }
            if (markedFlag || plainFlag) {
                changeCount++;
                result = labels[13];
                if (guard != 0) {
                    break body;
                }
            }
            result = result + formatEntries(pos, document, item, index, text, absent, marked, symbol, altSymbol);
        }
        ThemeSettings settings2 = App.getSettings();
        String[] texts2 = FormattedText.labels;
        // A threshold of 0.456 prints as 0.46 after the labels[9] separator, formatted for the
        // default locale.
        if (settings2.getBoolean(texts2[11], false) && threshold >= 0.0F) {
            result = result + texts2[9] + decimalFormat.format(threshold);
        }
        return result;
    }

    /**
     * With a non-zero guard, appends formatEntry for each navigator covering pos. If none does,
     * the navigator with the smallest distanceTo is used once, ties keeping the earlier one, e.g.
     * distances 5, 3, 3 pick the second. setPosition is called on each navigator before it is
     * tested.
     */
    private String formatEntries(int pos, Document2 document, Item item, int index, String text, boolean absent, boolean marked, char symbol, char altSymbol) {
        String result = "";
        SequenceNavigator best = null;
        int bestDistance = Integer.MAX_VALUE;
        boolean matched = false;
        int guard = Setting.getGuard();
        Iterator iterator = entries.iterator();
        boolean inRange;
        while (true) {
            if (iterator.hasNext()) {
                SequenceNavigator navigator = (SequenceNavigator) iterator.next();
                navigator.setPosition(pos);
                inRange = navigator.coversIndex(pos);
                if (guard == 0) {
                    break;
                }
                if (inRange) {
                    if (matched) {
                        result = result + "";
                        if (guard == 0) {
                            matched = true;
                        }
                    } else {
                        matched = true;
                    }
                    result = result + formatEntry(navigator, document, item, index, pos, text, absent, marked, symbol, altSymbol);
                    if (guard != 0) {
                        continue;
                    }
                }
                // Once any navigator covers pos, distances are no longer tracked.
                if (matched) {
                    continue;
                }
                int distance = navigator.distanceTo(pos);
                if (distance >= bestDistance) {
                    continue;
                }
                bestDistance = distance;
                best = navigator;
                if (guard != 0) {
                    continue;
                }
            }
            inRange = matched;
            break;
        }
        if (!inRange) {
            result = result + formatEntry(best, document, item, index, pos, text, absent, marked, symbol, altSymbol);
        }
        return result;
    }

    /**
     * Starts from the navigator's display string. A flagged position appends labels[16] and the
     * item character in upper case, and an absent call appends labels[5] and the reference text;
     * each adds one to caseCount, so both together add two. Under state zero, a flagged or absent
     * result ends with labels[1] when pos is inside the navigator's bounds and labels[6]
     * otherwise; other results go on to appendCase.
     */
    private String formatEntry(SequenceNavigator navigator, Document2 document, Item item, int index, int pos, String text, boolean absent, boolean marked, char symbol, char altSymbol) {
        boolean flagged = false;
        int state = Setting.getState();
        String result = "" + navigator.toDisplayString();
        if (isFlagged(document, pos)) {
            caseCount++;
            flagged = true;
            result = result + labels[16] + Character.toUpperCase(item.charAt(index));
        }
        if (absent) {
            result = result + labels[5] + text;
            caseCount++;
            flagged = true;
        }
        if (flagged) {
            if (navigator.isInBounds(pos)) {
                result = result + labels[1];
                if (state == 0) {
                    return result;
                }
            }
            result = result + labels[6];
            if (state == 0) {
                return result;
            }
        }
        result = appendCase(result, item, index, text, pos, navigator, symbol, altSymbol, marked);
        return result;
    }

    /**
     * Appends the reference text, then the called symbol when it differs ignoring case, then the
     * alternate symbol when the call is marked and it differs from both. Example: reference "a",
     * symbol 'G', alternate 'A', marked: only G is added. An unmarked call with a differing symbol
     * counts one case. Inside the navigator's bounds, the extracted segment, a width and one
     * substituted segment per added symbol follow; otherwise labels[0] ends the text.
     */
    private String appendCase(String text, Item item, int index, String label, int pos,
                               SequenceNavigator navigator, char symbol, char altSymbol, boolean marked) {
        int state = Setting.getState();
        String built = text + label + "";
        String symbolStr = "" + symbol;
        String altStr = "" + altSymbol;
        boolean symbolSet = false;
        boolean altSet = false;
        int symbolCount = 0;
        if (!label.toUpperCase().equals(symbolStr.toUpperCase())) {
            symbolCount++;
            symbolSet = true;
            built = built + symbolStr;
        }
        if (!label.toUpperCase().equals(altStr.toUpperCase()) && !symbolStr.toUpperCase().equals(altStr.toUpperCase()) && marked) {
            symbolCount++;
            altSet = true;
            if (symbolCount > 1) {
                built = built + "";
            }
            built = built + altStr;
        }
        String out = built + " ";
        if (!marked && symbolCount > 0) {
            caseCount++;
        }
        if (navigator.isInBounds(pos)) {
            int[] offsets = navigator.computeOffsets();
            String extracted = navigator.extractText(offsets);
            int phase = navigator.getPhase();
            int width;
            // Under state zero, a width below one is shown as 0; otherwise the page count is
            // shown.
            if (navigator.computeWidth() < 1) {
                width = 0;
                if (state != 0) {
                    width = navigator.pageCount();
                }
            } else {
                width = navigator.pageCount();
            }
            out = out + normalize(extracted) + width;
            // The second navigator over item at index reuses the first navigator's phase, so the
            // substituted segments line up with the extracted one.
            SequenceNavigator navigator2 = new SequenceNavigator(item, index);
            navigator2.setPhase(phase);
            if (symbolSet) {
                String replaced = navigator2.replaceSegment(offsets, symbolStr);
                out = out + normalizeOrDefault(replaced);
            }
            if (altSet) {
                String replaced = navigator2.replaceSegment(offsets, altStr);
                if (symbolSet) {
                    out = out + "";
                }
                out = out + normalizeOrDefault(replaced);
            }
            if (state == 0) {
                return out;
            }
        }
        out = out + labels[0];
        return out;
    }

    /**
     * Quality 1 wraps to the configured column count and trims; any other quality uses the default
     * wrap. With a non-zero state the default wrap is returned even after wrapping to columns.
     */
    private String normalize(String text) {
        ThemeSettings settings = AppRuntime.getConfig();
        int state = Setting.getState();
        boolean wrap = settings.getQuality() == 1;
        int columns = settings.getColumns();
        String wrapped;
        if (wrap) {
            wrapped = new TextWrapper(text).wrap(columns).trim();
            if (state == 0) {
                return wrapped;
            }
        }
        wrapped = new TextWrapper(text).wrapDefault();
        return wrapped;
    }

    /**
     * Results that are empty or whitespace only are replaced by labels[5].
     */
    private String normalizeOrDefault(String text) {
        String result = normalize(text);
        if (result.trim().equals("")) {
            result = labels[5];
        }
        return result;
    }

    /**
     * Zeroes the three counters that formatFull, formatEntry and appendCase increment; the
     * constructor calls it once.
     */
    public void reset() {
        caseCount = 0;
        markCount = 0;
        changeCount = 0;
    }

    /**
     * Leads with caseCount + markCount, e.g. 4 cases and 2 marks give 6, then each count after its
     * label; changeCount is not part of the total.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("").append(caseCount + markCount);
        String[] texts = FormattedText.labels;
        builder.append(texts[17]).append(caseCount);
        builder.append(texts[10]).append(markCount);
        builder.append(texts[2]).append(changeCount);
        builder.append(texts[12]);
        return builder.toString();
    }

    public boolean hasAlternate() {
        return alternate != null;
    }

    public Item getAlternate() {
        return alternate;
    }

    /**
     * Single-character strings get an extra XOR with 14 before decoding; longer or empty strings
     * pass through unchanged.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 14;
        }
        return chars;
    }

    // XORs each character with the given key and a position-dependent value.
    private static String xorDecode(int key, char[] chars) {
        // The array is changed in place; toChars supplies a fresh one from String.toCharArray.
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ xorKey(index)));
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Cycles with period 7, so round 7 returns the same value as round 0.
     */
    private static int xorKey(int round) {
        switch (round % 7) {
            case 0:
                return 71;
            case 1:
                return 57;
            case 2:
                return 56;
            case 3:
                return 107;
            case 4:
                return 68;
            case 5:
                return 71;
            default:
                return 14;
        }
    }
}
