/*
 * Cuts display passages out of an Item's text for a window of positions, in the form that the
 * display mode in the app settings asks for. loadMatches filters an event list from the source (or
 * from a resolved search document) into matches, which getIndex turns into a lazily built
 * ItemRegistry that count and getLabels read. find dispatches on the display mode: one mode walks
 * each indexed selector through findFromIndex with cached SequenceNavigators, and the others build
 * 1, 3 or 6 hits through buildHit, which widens the window to three-position frame boundaries.
 * clear drops the cache, matches and index so they are rebuilt on the next call.
 */
package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import keyserver.EmptyException;

/**
 * Búsqueda y extracción de pasajes en documentos visibles.
 *
 * <p>Responsabilidades:</p>
 * <ul>
 *   <li>Cargar coincidencias (loadMatches)</li>
 *   <li>Construir índice por regla (getIndex)</li>
 *   <li>Cachear SequenceNavigator por regla (cache)</li>
 *   <li>Extraer pasajes con contexto (buildHit, find)</li>
 * </ul>
 */
public class PassageFinder {

    /**
     * Item whose text and position/index mapping every extraction reads; set only by the
     * constructor.
     */
    private Item source;
    /**
     * Filled lazily by hasSource or directly by setResolvedSource; once non-null, hasSource
     * returns true without resolving again.
     */
    private Item resolvedSource; // documento resuelto a partir de source
    /**
     * Maps a selector name to its SequenceNavigator so findFromIndex reuses navigators across
     * calls; emptied only by clear.
     */
    private Hashtable cache = new Hashtable();
    /**
     * Built on first use by getIndex; null means the next getIndex call rebuilds it from
     * loadMatches.
     */
    private ItemRegistry index;
    /**
     * Cached result of loadMatches; null means the next call rebuilds it.
     */
    private EventList matches;
    /**
     * Text table filled once by the static block; entries serve as filter names, display-mode
     * names and message fragments.
     */
    private static final String[] strings;

    // Descifra la tabla de cadenas.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ':';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // Each outer pass reads chunkLength chars at pos, decodes them and stores them in the next
        // slot; the char right after a chunk gives the next chunk's length, and pos++ skips it.
        // Key 83 is used until the first run of data ends; the cursor state is then reset and the
        // inner loop goes on with key 84 (stage 0) until that run ends and the table is published.
        outer:
        while (true) {
            int key = 83;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 84;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * Only stores the item; nothing is loaded until the first query.
     */
    public PassageFinder(Item item) {
        source = item;
    }

    /**
     * resolvedSource is kept, so the rebuild after clear uses the same resolved document.
     */
    public void clear() {
        cache.clear();
        matches = null;
        index = null;
    }

    /**
     * On a miss an empty list is cached first, so an early return or a caught exception still
     * leaves a non-null cached result and later calls do not retry.
     */
    public EventList loadMatches() {
        ListenerHub[] inc = Item.listenerHubs();
        if (matches != null) {
            return matches;
        }

        matches = new EventList();

        try {
            // hasSource runs first and may resolve the document as a side effect; the resolved
            // document is used only when listenerHubs is also non-null.
            Item root = (hasSource()) ? ((inc == null) ? source : resolvedSource) : source;
            EventList rules = root.getEventList();

            if (rules == null) {
                return matches;
            }

            matches = rules.filter(strings[14]);

            // The strings[11] entries are added only when the strings[14] filter found at least
            // one entry; otherwise the empty filter result is returned.
            if (matches.count() < 1) {
                return matches;
            } else {
                EventList pending = rules.filter(strings[11]);
                matches.append(pending);
            }
        } catch (Exception ex) {
            // After an error, matches keeps whatever it held at that point: either the initial
            // empty list or the first filter result.
            AppContext.showError(ex, strings[7], strings[6]);
        }

        return matches;
    }

    public ItemRegistry getIndex() {
        if (index == null) {
            index = new ItemRegistry(loadMatches());
        }

        return index;
    }

    public int count() {
        return getIndex().countActive();
    }

    public String[] getLabels() {
        return getIndex().activeNames();
    }

    /**
     * An unrecognised display mode yields an empty array rather than null.
     */
    public TextWrapper[] find(int from, int to) {
        String font = App.getSettings().getDisplayMode();

        if (font.equals(strings[10])) {
            return findFromIndex(from, to);
        }

        if (font.equals(strings[4])) {
            return collectHits(from, to, 1);
        }

        if (font.equals(strings[9])) {
            return collectHits(from, to, 3);
        }

        if (font.equals(strings[16])) {
            return collectHits(from, to, 6);
        }

        return new TextWrapper[0];
    }

    /**
     * Builds v hits, passing the slot number as the variant; variants 3 to 5 (six-hit mode) become
     * frames 0 to 2 without splitting inside buildHit. When listenerHubs is null only the first
     * slot is filled and the rest stay null.
     */
    private TextWrapper[] collectHits(int from, int to, int v) {
        ListenerHub[] inc = Item.listenerHubs();
        TextWrapper[] w = new TextWrapper[v];
        int i = 0;

        while (i < w.length) {
            int pos = i;

            if (w.length == 1) {
                // In single-hit mode the variant comes from the frame setting, e.g. frame 2 gives
                // variant 1.
                pos = App.getSettings().getFrame() - 1;
            }

            w[i] = buildHit(from, to, pos);
            i++;
            if (inc == null) {
                break;
            }
        }

        return w;
    }

    /**
     * Adds one to the index when the position is a gap lying after the position of index 0.
     */
    private int adjustOffset(int position) {
        int sol = source.toPosition(0);
        int offset = source.toIndex(position);
        return ((source.isGap(position) && (position > sol)) ? ((offset + 1)) : offset);
    }

    /**
     * Widens the start..end window to whole three-position frames for the given frame offset and
     * returns the text plus the counts of extra positions before and after. Any RuntimeException,
     * including the one phaseOf throws, ends in an empty wrapper.
     */
    private TextWrapper buildHit(int start, int end, int variant) {
        if (allInRange(start, end)) {
            return new TextWrapper("", true, 0, 0, 0);
        }
        try {
            final boolean allowSplit = (variant < 3);
            variant = (variant < 3) ? variant : (variant - 3);
            int first = adjustOffset(start);
            int last = source.toIndex(end);
            int checkLeading = 0;
            // Steps back from first to the start of its frame; e.g. variant 0 and first 7 give
            // type 1, so leadingPosition is 6.
            int type = phaseOf(first, variant);
            int leadingPosition = first - type;

            // Only reachable when first is below variant; e.g. first 0 and variant 2 give type 1
            // and leadingPosition -1, so checkLeading becomes 2 and no step back is made.
            if (leadingPosition < 0) {
                checkLeading = (type == 1) ? 2 : 1;
                type = 0;
                leadingPosition = first;
            }

            int checkTrailing = clampSpan(last, variant);

            int startPosition = source.toPosition(leadingPosition);

            // With type 0, leadingPosition equals first, so this makes startPosition exactly start
            // and prefixSize 0.
            if (type == 0) {
                startPosition -= (source.toPosition(first) - start);
            }

            int prefixSize = start - startPosition;

            int lastPosition = source.toPosition(last + checkTrailing);
            int offsetFromEnd = lastPosition - end;

            // With no trailing extension, a negative distance (end lying past the last index's
            // position) is treated as 0.
            if (checkTrailing == 0) {
                offsetFromEnd = Math.max(0, offsetFromEnd);
            }

            if (lastPosition < startPosition) {
                return new TextWrapper("", true, 0, 0, 0);
            } else {
                String civil = source.getText().substring(startPosition, lastPosition + 1);

                if ((prefixSize >= 0) ? (offsetFromEnd >= 0) : false) {
                    return new TextWrapper(civil, allowSplit, checkLeading, prefixSize, offsetFromEnd);
                } else {
                    App.warn((strings[0] + start + strings[13] + end + strings[12] + prefixSize + strings[15] + offsetFromEnd));
                    return new TextWrapper("", true, 0, 0, 0);
                }
            }
        } catch (RuntimeException exception) {
            String label = source == null ? "" : source.getName();
            String message = strings[1] + label + strings[5] + start + strings[2] + end;
            App.reportError(exception, message, (String)null);
            App.logError(message, exception);
            return new TextWrapper("", true, 0, 0, 0);
        }
    }

    /**
     * True only when every position from start to end is a gap; an empty range (start > end) also
     * gives true. When listenerHubs is null only start is tested, and any exception gives false so
     * that buildHit goes on.
     */
    private boolean allInRange(int start, int end) {
        ListenerHub[] inc = Item.listenerHubs();
        try {
            for (int a = start; a <= end; a++) {
                boolean result = source.isGap(a);
                if (inc == null) {
                    return result;
                }
                if (!result) {
                    return false;
                }
                if (inc == null)
                    break;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called as phaseOf(index, variant); returns (index - variant) mod 3 in 0..2. Differences -1
     * and -2 map to 2 and 1, matching a true modulo. Any other negative difference, or those two
     * when listenerHubs is null, throws EmptyException.
     */
    private int phaseOf(int lastrow, int start) {
        ListenerHub[] inc = Item.listenerHubs();

        try {
            int v = lastrow - start;
            if (v >= 0) {
                return v % 3;
            }
            if (v == -1 && inc != null) {
                return 2;
            }
            if (v == -2 && inc != null) {
                return 1;
            }
            throw new EmptyException(strings[8]);
        } catch (RuntimeException exception) {
            throw wrapError(exception);
        }
    }

    /**
     * Counts the indices to add after lastrow so that it closes a frame: remainder 2 adds 0, 1
     * adds 1, and 0 or a negative remainder adds 2; e.g. last 10 with variant 0 adds 1 and ends
     * the frame at 11.
     */
    private int clampSpan(int lastrow, int t) {
        ListenerHub[] inc = Item.listenerHubs();
        int fromEnd = (lastrow - t) % 3;
        fromEnd = (inc == null) ? 2 : ((fromEnd == 2) ? 0 : ((fromEnd == 1) ? 1 : 2));
        int maxRows = source.length() - source.getPadding();

        // Clips the end to the last index below length minus padding; this gives a negative result
        // when lastrow is already at or beyond that limit.
        if (lastrow + fromEnd >= maxRows) {
            fromEnd = (maxRows - lastrow) - 1;
        }

        return fromEnd;
    }

    /**
     * Works only for a Document2 source with non-null listenerHubs; otherwise it returns an empty
     * array. Each selector with items yields one string with a char per position in [start, end),
     * '#' where the selector's items do not cover the position or its frame fails inWindow.
     */
    private TextWrapper[] findFromIndex(int start, int end) {
        ListenerHub[] inc = Item.listenerHubs();
        ItemRegistry index = getIndex();

        if ((inc == null) ? false : (source instanceof Document2)) {
            Document2 document = (Document2) source;
            Enumeration rules = index.elements();
            Vector result = new Vector();

            while (rules.hasMoreElements()) {
                SequenceSelector r = (SequenceSelector) rules.nextElement();
                try {
                    if (!r.hasItems()) continue;
                } catch (RuntimeException exception) {
                    throw wrapError(exception);
                }
                String k = r.getName();

                EventList hits = r.getSelection();
                EventList types = r.getItems();

                Collections.sort(types);

                StringBuffer ofWordsText = new StringBuffer();
                StringBuffer toWordsText = new StringBuffer();
                StringBuffer befString = new StringBuffer();

                SequenceNavigator words;
                // Selectors sharing a name share one navigator, built from the selection of the
                // first one seen; only its position changes afterwards.
                if (cache.containsKey(k)) {
                    words = (SequenceNavigator) cache.get(k);
                } else {
                    words = new SequenceNavigator(document, 0, hits);
                    cache.put(k, words);
                }

                int c = start;

                while (c < end) {
                    if (types.covers(c)) {
                        words.setPosition(c);
                        int[] off;
                        try {
                            off = words.computeOffsets();
                        } catch (RuntimeException re) {
                            throw wrapError(re);
                        }
                        if (inWindow(off, c, start)) {
                            ofWordsText.append(source.charAt(c));
                            appendChars(off, c, start, end, befString, toWordsText);
                        } else {
                            ofWordsText.append('#');
                        }
                    } else {
                        ofWordsText.append('#');
                    }
                    c++;
                }

                // Frame chars past the window are appended and those before it are prefixed, and
                // the prefix length becomes the wrapper's prefix count.
                ofWordsText.append(toWordsText);
                ofWordsText.insert(0, new String(befString));

                boolean allowSplit = App.getSettings().getSplitMode().equals(strings[3]);
                result.add(new TextWrapper(new String(ofWordsText), allowSplit, 0, befString.length(), 0));
            }

            TextWrapper[] array = new TextWrapper[result.size()];
            result.copyInto(array);

            return array;
        }

        return new TextWrapper[0];
    }

    // Completa los caracteres del codón que quedan fuera de la ventana: por la derecha en ss, por la izquierda en sb.
    private void appendChars(int[] off, int c0, int pc, int c1, StringBuffer sb, StringBuffer ss) {
        ListenerHub[] inc = Item.listenerHubs();
        ThemeSettings props = App.getSettings();
        boolean codonMode = props.getCodonMode() == 2;
        boolean anchorFirst = !codonMode && props.getCodonAnchor() == 0;
        boolean anchorLast = !codonMode && props.getCodonAnchor() == 2;
        boolean anchorMiddle = !codonMode && props.getCodonAnchor() == 1;
        int j0 = off[0] + c0;
        int j1 = off[1] + c0;
        int j2 = off[2] + c0;
        int csize = source.length();

        boolean j0AfterEnd = (j0 >= c1) ? (j0 < csize) : false;
        boolean j1AfterEnd = (j1 >= c1) ? (j1 < csize) : false;
        boolean j2AfterEnd = (j2 >= c1) ? (j2 < csize) : false;
        boolean j0BeforeStart = (j0 < pc) ? (j0 >= 0) : false;
        boolean j1BeforeStart = (j1 < pc) ? (j1 >= 0) : false;
        boolean j2BeforeStart = (j2 < pc) ? (j2 >= 0) : false;

        if (j2AfterEnd) {
            boolean done = false;
            if (off[0] == 0 && j1AfterEnd && (codonMode || anchorFirst)) {
                ss.append(source.charAt(c0 + off[1]));
                ss.append(source.charAt(c0 + off[2]));
                done = inc != null;
            }
            if (!done && off[1] == 0 && j2AfterEnd && (codonMode || anchorFirst || anchorLast)) {
                ss.append(source.charAt(c0 + off[2]));
            }
        }

        // Leading chars are added only under the anchor settings, since anchorMiddle and
        // anchorLast are false in codon mode 2.
        if (!j0BeforeStart) {
            return;
        }
        if (off[2] == 0 && j1BeforeStart && anchorMiddle) {
            sb.append(source.charAt(j0));
            sb.append(source.charAt(j1));
            if (inc != null) {
                return;
            }
        }
        if (!(off[1] == 0 && j0BeforeStart && (anchorMiddle || anchorLast))) {
            return;
        }

        sb.append(source.charAt(j0));
    }

    /**
     * Accepts a frame only if off[0] is above the cutoff, c0 is one of its members (some offset is
     * 0), and the chosen member is c0 or not before prev. Anchor 0 checks off[0], anchor 1 checks
     * off[2], and other values check off[1]. E.g. c0 5, off {-1,0,1}, prev 5 and anchor 0 give
     * false.
     */
    private boolean inWindow(int[] off, int c0, int prev) {
        ListenerHub[] inc = Item.listenerHubs();
        ThemeSettings props = App.getSettings();
        boolean codonMode = props.getCodonMode() == 2;
        boolean inRange = off[0] > -1000000;
        boolean atAnchor;
        boolean beforeStart;

        if (codonMode && inc != null) {
            atAnchor = off[0] == 0;
            beforeStart = c0 + off[0] < prev;
        } else {
            int anchor = props.getCodonAnchor();
            int vx = (inc == null) ? 1 : ((anchor == 0) ? 0 : ((anchor == 1) ? 2 : 1));
            atAnchor = off[vx] == 0;
            beforeStart = c0 + off[vx] < prev;
        }

        boolean allSet = off[0] != 0 && off[1] != 0 && off[2] != 0;

        return inRange && !allSet && (atAnchor || !beforeStart);
    }

    /**
     * A failed resolve (null) is retried on the next call; a source that is not a Document2, or
     * has no search data, never resolves.
     */
    private boolean hasSource() {
        if (resolvedSource != null) {
            return true;
        }
        if (!(source instanceof Document2)) {
            return false;
        }
        if (!((Document2) source).hasSearchData()) {
            return false;
        }
        if (resolvedSource == null) {
            resolvedSource = AppContext.getDocuments().resolve((Document2) source);
        }
        return resolvedSource != null;
    }

    /** Setea el documento resuelto con datos de búsqueda. */
    public void setResolvedSource(Item item) {
        resolvedSource = item;
    }

    /**
     * Every caller passes a RuntimeException, so the cast returns the same object and rethrowing
     * keeps its type and stack trace.
     */
    private static java.lang.RuntimeException wrapError(java.lang.Exception exception) {
        return (java.lang.RuntimeException)exception;
    }

    /**
     * Only one-char input is changed; longer input is returned as its chars unchanged.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ a mask repeating every seven positions; interning makes equal
     * entries share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
