/*
 * Rewrites the bases of a sequence item in place over one inclusive span. The corrections are
 * consensus calls from the document, letters from a rescaled copy, called bases for non-nucleotide
 * letters, N for low-quality positions, and T for C outside CG. Each public rewrite gets its span
 * from rangeOf, sets mode from the string table, routes changes through replaceChar and fires
 * Event(3) on the item when anything changed. replaceChar records changes as features and, once
 * setEditLog is called, as CharReplaceEdit entries. applyCorrections removes qualifying document
 * columns instead, and splitAlleles derives two items from one source.
 */
package seq;

import java.util.Vector;

/**
 * The setters take effect on the next rewrite that reads them; a value given to setMode lasts only
 * until a public rewrite overwrites mode with its own entry.
 */
public class TextRewriter {
    /**
     * Mode name written into the note of each new feature and each logged edit;
     * findOppositeFeature also compares it with string-table entries 9 and 11.
     */
    private String mode = "";
    private TrackedStateEdit editLog;
    /**
     * Read from preferences once per instance; tryFix leaves any position whose mapped quality is
     * above it.
     */
    private int threshold = App.getPreferences().getThreshold();
    /**
     * Smallest margin by which the column call's weight must exceed the position's mapped quality
     * before tryFix replaces the base.
     */
    private int minGap = App.getPreferences().getMinGap();
    /**
     * Reloaded from preferences at the start of each applyCorrections, for use by checkCandidate
     * and isAcceptable.
     */
    private int minPercent;
    private int minScore;
    /**
     * When true, replaceChar adds a new feature for a change that no matching opposite feature
     * covers.
     */
    private boolean insertMissing = true;
    private boolean useSelection = true;
    private boolean useLimits = false;
    /**
     * applyCorrections sets it to the number of warnings; tryFix adds one for each position
     * skipped only because the margin was too small; applyAll does not reset it.
     */
    private int count;
    /**
     * Filled once by the static initializer; entries are used by index for mode names, setting
     * keys, message pieces and feature types.
     */
    private static final String[] strings;

    /**
     * Replaces positions in the span with the document's column call wherever tryFix allows,
     * returning the number replaced; an item with no document, or one whose document is not ready,
     * gets 0 and no change.
     */
    public int applyAll(Item item) {
        this.mode = strings[14];
        int guard = Setting.getGuard();
        int count = 0;
        int guardCopy = guard;
        Span span = rangeOf(item);
        Document2 doc = App.getSession().findDocument(item);
        if (doc != null && doc.isReady()) {
            int pos = span.start;
            while (pos <= span.end) {
                // tryFix returns 1 or 0, so count is the number of bases replaced.
                count += tryFix(doc, item, pos);
                pos++;
                if (guardCopy == 0) {
                    return count;
                }
                if (guardCopy == 0) {
                    break;
                }
            }
            if (count > 0) {
                item.fireEvent(new Event(3));
            }
            return count;
        }
        return count;
    }

    public int applyScaled(Item item, float factor) {
        return applyScaledInRange(item, factor, rangeOf(item));
    }

    /**
     * Runs locate(0, factor) on a clone and, for each position in the span, writes the clone's
     * uppercased letter where it differs from the item's uppercased letter. Case alone is no
     * difference: item 'a' against clone 'A' is kept, item 'A' against clone 'G' becomes 'G'.
     */
    private int applyScaledInRange(Item item, float factor, Span span) {
        int guard = Setting.getGuard();
        this.mode = strings[9];
        int guardCopy = guard;
        int changed = 0;
        // Working on a clone keeps locate from changing the item itself.
        Item copy = (Item) item.clone();
        try {
            copy.locate(0, factor);
            int pos = span.start;
            int upper;
            while (true) {
                if (pos <= span.end) {
                    char scaledUpper = Character.toUpperCase(copy.charAt(pos));
                    upper = Character.toUpperCase(item.charAt(pos));
                    if (guardCopy == 0) {
                        break;
                    }
                    if (upper != scaledUpper) {
                        replaceChar(item, pos, scaledUpper);
                        changed++;
                    }
                    pos++;
                    if (guardCopy != 0) {
                        continue;
                    }
                }
                upper = changed;
                break;
            }
            if (upper > 0) {
                item.fireEvent(new Event(3));
            }
            return changed;
        } finally {
            copy.dispose();
        }
    }

    public int replaceLetters(Item item) {
        return replaceLettersInRange(item, rangeOf(item));
    }

    /**
     * Writes the base that ColumnBuilder calls at each span position holding a non-nucleotide
     * letter, returning the number written.
     */
    private int replaceLettersInRange(Item item, Span span) {
        if (item.getCurves() == null) {
            return 0; // no trace behind the track: no base calls to take its letters from
        }
        int guard = Setting.getGuard();
        this.mode = strings[11];
        ColumnBuilder builder = new ColumnBuilder(item);
        int guardCopy = guard;
        int hits = 0;
        int changed = 0;
        int pos = span.start;
        int flag;
        while (true) {
            if (pos <= span.end) {
                flag = DnaUtils.isNotNucleotide(item.charAt(pos)) ? 1 : 0;
                if (guardCopy == 0) {
                    break;
                }
                if (flag != 0) {
                    hits++;
                    replaceChar(item, pos, builder.getColumn(pos).getCalledBase());
                    changed++;
                }
                pos++;
                if (guardCopy != 0) {
                    continue;
                }
            }
            flag = changed;
            break;
        }
        if (flag > 0) {
            item.fireEvent(new Event(3));
        }
        return changed;
    }

    /**
     * Writes N at each position of the full span whose letter is neither n nor N and whose quality
     * is below limit, returning the count. Two boolean settings, keyed by entries 1 and 12 with
     * defaults false and true, decide whether marked positions and non-nucleotide letters may also
     * be replaced.
     */
    public int replaceNasals(Item item, int limit) {
        int guard = Setting.getGuard();
        String[] words = TextRewriter.strings;
        this.mode = words[7];
        int guardCopy = guard;
        int changed = 0;
        ThemeSettings settings = AppRuntime.getConfig();
        boolean includeFirst = settings.getBoolean(words[1], false);
        boolean includeSecond = settings.getBoolean(words[12], true);
        // An item without qualities gets a level-3 message built from entries 8 and 4 around its
        // name, and no change.
        if (!item.hasQualities()) {
            String message = words[8] + item.getName() + words[4];
            App.getMessenger().showMessage(message, 3);
            if (guardCopy != 0) {
                return changed;
            }
        }
        Span span = rangeOf(item);
        int pos = span.start;
        int code;
        while (true) {
            if (pos <= span.end) {
                char l = item.charAt(pos);
                code = l;
                if (guardCopy == 0) {
                    break;
                }
                // 110 is the char code of 'n'. The quality test is strict: with limit 20, quality
                // 19 is replaced and 20 is not.
                if ((code != 110 && l != 'N' ? 0 : 1) == 0 && item.getQuality(pos) < limit) {
                    int allowed = 1;
                    if (!includeFirst && item.isMarked(pos)) {
                        allowed = 0;
                    }
                    if (!includeSecond && DnaUtils.isNotNucleotide(l)) {
                        allowed = 0;
                    }
                    if (allowed != 0) {
                        replaceChar(item, pos, 'N');
                        changed++;
                    }
                }
                pos++;
                if (guardCopy != 0) {
                    continue;
                }
            }
            code = changed;
            break;
        }
        if (code > 0) {
            item.fireEvent(new Event(3));
        }
        return changed;
    }

    /**
     * Turns each C whose next letter is not G into T, and each such c into t, keeping case. The
     * next letter is uppercased first, so "Cg" stays and "CA" becomes "TA".
     */
    public int replaceSoftC(Item item) {
        int guard = Setting.getGuard();
        this.mode = strings[13];
        int guardCopy = guard;
        int changed = 0;
        Span span = rangeOf(item);
        int pos = span.start;
        int next;
        while (true) {
            if (pos <= span.end) {
                char l = item.charAt(pos);
                next = pos + 1;
                if (guardCopy == 0) {
                    break;
                }
                // Past the end of the item a space is used, which never equals G, so a C in the
                // last position becomes T.
                char upper = Character.toUpperCase(next >= item.length() ? ' ' : item.charAt(pos + 1));
                l2: {
                    if (l == 'C' && upper != 'G') {
                        replaceChar(item, pos, 'T');
                        changed++;
                        if (guardCopy != 0) {
                            break l2;
                        }
                    }
                    if (l == 'c' && upper != 'G') {
                        replaceChar(item, pos, 't');
                        changed++;
                    }
                }
                pos++;
                if (guardCopy != 0) {
                    continue;
                }
            }
            next = changed;
            break;
        }
        if (next > 0) {
            item.fireEvent(new Event(3));
        }
        return changed;
    }

    public int getCount() {
        return count;
    }

    /**
     * Removes each marked document column that passes checkCandidate and returns how many were
     * removed; count becomes the number of warnings for the columns that failed.
     */
    public int applyCorrections(Document2 doc) {
        int guard = Setting.getGuard();
        this.minPercent = App.getPreferences().getMinPercent();
        int guardCopy = guard;
        this.minScore = App.getPreferences().getMinScore();
        int fixed = 0;
        // collectWarnings walks the span upward, so the list holds positions in ascending order.
        PrimitiveList list = PrimitiveList.ofInt(100);
        count = collectWarnings(doc, list).size();
        // Removing from the highest position down keeps the remaining positions valid; removing
        // column 5 before 12 would shift 12 to 11.
        int i3 = list.size() - 1;
        int last;
        while (i3 >= 0) {
            last = list.get(i3);
            if (guardCopy == 0) {
                return last;
            }
            int at = last;
            doc.removeColumns(at, at);
            fixed++;
            i3--;
            if (guardCopy == 0) {
                break;
            }
        }
        last = fixed;
        return last;
    }

    /**
     * Walks the document span, adding to list each marked column that checkCandidate accepts; the
     * returned vector holds the warnings for rejected columns.
     */
    private Vector<String> collectWarnings(Document2 doc, PrimitiveList list) {
        int guard = Setting.getState();
        Span span = rangeOf(doc);
        Vector warnings = new Vector<>();
        int guardCopy = guard;
        int pos = span.start;
        while (pos <= span.end) {
            if (doc.isMarked(pos) && checkCandidate(doc, pos, warnings)) {
                list.add(pos);
            }
            pos++;
            if (guardCopy != 0) {
                break;
            }
        }
        return warnings;
    }

    /**
     * Accepts a column when the reference, if present, is marked there and the column's gap
     * percentage reaches minPercent or isAcceptable holds. Otherwise it adds a warning starting
     * with entry 3 and the 1-based column number, and returns false.
     */
    private boolean checkCandidate(Document2 doc, int pos, Vector<String> warnings) {
        ItemList items = new ItemList(java.util.Arrays.asList(doc.getItems()));
        if (doc.hasReference()) {
            Item anchor = doc.getReference();
            // The reference is indexed in its own coordinates, so its offset is subtracted from
            // the document column.
            if (!anchor.isMarked(pos - anchor.getOffset())) {
                StringBuilder builder = new StringBuilder();
                String[] words = TextRewriter.strings;
                warnings.add(builder.append(words[3]).append(pos + 1).append(words[5]).toString());
                return false;
            }
            // The reference joins the items whose gaps and totals are counted.
            items.addItem(anchor, (TaskHandler) null);
        }
        NucleotideCounter counter = new NucleotideCounter(items, pos);
        // The percentage is truncated: 3 gaps out of 8 gives 37.5, stored as 37.
        int percent = (int) (100.0 * ((double) counter.getGapCount() / counter.getTotalCount()));
        if (percent < minPercent && !isAcceptable(pos, items, counter.getTotalCount())) {
            StringBuilder builder = new StringBuilder();
            String[] words = TextRewriter.strings;
            warnings.add(builder.append(words[3]).append(pos + 1).append(words[0]).append(percent).append(words[6]).toString());
            return false;
        }
        return true;
    }

    /**
     * With at most nine sequences, calls the column with a BaseCaller and accepts it only when the
     * resolved symbol is a gap and maxTailScore exceeds maxScore by at least minScore. With ten or
     * more, it returns false.
     */
    private boolean isAcceptable(int pos, ItemList items, int totalCount) {
        if (totalCount > 9) {
            return false;
        }
        keyserver.BaseCaller caller = new keyserver.BaseCaller();
        caller.addVectorAt(items.toVector(), pos);
        char symbol = caller.resolveDefault().getSymbol();
        int spread = caller.maxTailScore() - caller.maxScore();
        if (DnaUtils.isGap(symbol) && spread >= minScore) {
            return true;
        }
        return false;
    }

    /**
     * Re-applies the features of type entry 2 found at each span position, taking them from the
     * last. Each is removed from the lookup and from the item's list, sets mode from its note, and
     * has its base written by applyFeature. With an edit log, each is logged as a CharReplaceEdit
     * whose extra flag is true. Returns the number of positions that had features.
     */
    public int rewriteWithEdits(Item item) {
        int guard = Setting.getState();
        int applied = 0;
        int guardCopy = guard;
        Span span = rangeOf(item);
        // This is the item's own feature list, so removing from it drops the applied feature from
        // the item.
        FeatureList features = FeatureList.of(item);
        int pos = span.start;
        while (pos <= span.end) {
            TextRewriter target = this;
            l2: while (true) {
                FeatureList found = target.featuresAt(item, pos);
                if (guardCopy != 0) {
                    return applied;
                }
                if (found == null || found.size() <= 0) {
                    break;
                }
                applied++;
                do {
                    if (found.size() <= 0) {
                        break;
                    }
                    Feature feature = found.getLast();
                    found.remove(feature);
                    features.remove(feature);
                    char oldBase = item.charAt(pos);
                    char newBase = feature.getBase();
                    boolean flag = true;
                    this.mode = modeOf(feature);
                    applyFeature(item, feature);
                    target = this;
                    if (guardCopy != 0) {
                        continue l2;
                    }
                    if (target.editLog != null) {
                        CharReplaceEdit edit = new CharReplaceEdit(item, pos, oldBase, newBase, feature, this.mode, flag);
                        editLog.addEdit(edit);
                    }
                } while (guardCopy == 0);
                break;
            }
            pos++;
            if (guardCopy != 0) {
                break;
            }
        }
        if (applied > 0) {
            item.fireEvent(new Event(3));
        }
        return applied;
    }

    /**
     * Maps a feature note to a mode name. Notes starting with entry 14, 9, 11 or 7 are checked in
     * that order, then notes containing 14, 9 or 11; any other note gives entry 7. An exception,
     * such as trim on a null note, returns whatever result holds, which is initially entry 7.
     */
    private String modeOf(Feature feature) {
        int guard = Setting.getState();
        String[] words = TextRewriter.strings;
        String result = words[7];
        int guardCopy = guard;
        try {
            String note = feature.getNote().trim();
            Exception e;
            if (note.startsWith(words[14])) {
                result = words[14];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e1) {
                    e = e1;
                    throw passThrough(e);
                }
            }
            Exception e1;
            l1: {
                try {
                    if (!note.startsWith(TextRewriter.strings[9])) {
                        break l1;
                    }
                } catch (Exception e2) {
                    e = e2;
                    throw passThrough(e);
                }
                result = TextRewriter.strings[9];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e2) {
                    e1 = e2;
                    throw passThrough(e1);
                }
            }
            Exception e2;
            l2: {
                try {
                    if (!note.startsWith(TextRewriter.strings[11])) {
                        break l2;
                    }
                } catch (Exception e3) {
                    e1 = e3;
                    throw passThrough(e1);
                }
                result = TextRewriter.strings[11];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e3) {
                    e2 = e3;
                    throw passThrough(e2);
                }
            }
            Exception e3;
            l3: {
                try {
                    if (!note.startsWith(TextRewriter.strings[7])) {
                        break l3;
                    }
                } catch (Exception e4) {
                    e2 = e4;
                    throw passThrough(e2);
                }
                result = TextRewriter.strings[7];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e4) {
                    e3 = e4;
                    throw passThrough(e3);
                }
            }
            Exception e4;
            l4: {
                try {
                    if (note.indexOf(TextRewriter.strings[14]) < 0) {
                        break l4;
                    }
                } catch (Exception e5) {
                    e3 = e5;
                    throw passThrough(e3);
                }
                result = TextRewriter.strings[14];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e5) {
                    e4 = e5;
                    throw passThrough(e4);
                }
            }
            Exception e5;
            l5: {
                try {
                    if (note.indexOf(TextRewriter.strings[9]) < 0) {
                        break l5;
                    }
                } catch (Exception e6) {
                    e4 = e6;
                    throw passThrough(e4);
                }
                result = TextRewriter.strings[9];
                try {
                    if (guardCopy == 0) {
                        return result;
                    }
                } catch (Exception e6) {
                    e5 = e6;
                    throw passThrough(e5);
                }
            }
            l6: {
                try {
                    if (note.indexOf(TextRewriter.strings[11]) < 0) {
                        break l6;
                    }
                } catch (Exception e6) {
                    e5 = e6;
                    throw passThrough(e5);
                }
                result = TextRewriter.strings[11];
                if (guardCopy == 0) {
                    return result;
                }
            }
            return TextRewriter.strings[7];
        } catch (Exception e) {}
        return result;
    }

    /**
     * Decides and applies a consensus fix at one item position, returning 1 if the base was
     * replaced. The document column is pos plus the item's offset: offset 30 and pos 5 give column
     * 35.
     */
    private int tryFix(Document2 doc, Item item, int pos) {
        int column = pos + item.getOffset();
        // The mapped quality is used both for the threshold test and for the margin below.
        byte quality = AttenuationTable.mapSpecialCode(item.getQuality(pos));
        if (quality > threshold) {
            return 0;
        }
        int depth = doc.getDepth(column);
        if (depth < 1) {
            return 0;
        }
        // A column with only one sequence is never fixed when the document has a reference.
        if (depth == 1 && doc.hasReference()) {
            return 0;
        }
        keyserver.Token call = ColumnCaller.callBase(doc, column);
        char upper = Character.toUpperCase(call.getSymbol());
        if (upper == Character.toUpperCase(item.charAt(pos))) {
            return 0;
        }
        // With weight 40 and quality 15 the margin is 25: the base is replaced when minGap is at
        // most 25, otherwise only counted.
        if (call.getWeight() - quality < minGap) {
            count++;
            return 0;
        }
        // The called base is always written in uppercase.
        replaceChar(item, pos, upper);
        return 1;
    }

    /**
     * Writes base at pos and returns the feature involved: the reused opposite feature, a newly
     * created one, or otherwise the lookup result.
     */
    public Feature replaceChar(Item item, int pos, char base) {
        char old = item.charAt(pos);
        int guard = Setting.getGuard();
        // Only modes entry 9 and entry 11 have an opposite; any other mode gives null here.
        Feature feature = findOppositeFeature(item, pos);
        l1: {
            // When a matching opposite feature exists, its own base is written and it is updated
            // in place instead of a new feature being added.
            if (matchesFeature(feature, item, base)) {
                base = feature.getBase();
                applyFeatureBase(item, pos, base, feature);
                if (guard != 0) {
                    break l1;
                }
            }
            // The edited flag is read before the write so that setBase leaves it unchanged.
            boolean edited = item.isEdited(pos);
            if (insertMissing) {
                feature = FeatureFactory.create(strings[2], item);
                feature.setStart(pos);
                feature.setEnd(pos);
                feature.setUser(AppRuntime.getUser());
                feature.setNote(this.mode);
                feature.record(item, pos, base);
                FeatureList.of(item).add(feature);
            }
            setBase(item, pos, base, edited);
        }
        // The log gets the letter from before the change and the base actually written.
        if (editLog != null) {
            CharReplaceEdit edit = new CharReplaceEdit(item, pos, old, base, feature, this.mode);
            editLog.addEdit(edit);
        }
        return feature;
    }

    /**
     * Compares case-insensitively after complementing the feature's base when the item and feature
     * strands differ: for a forward item and reverse feature, feature base A is compared as T.
     */
    private boolean matchesFeature(Feature feature, Item item, char base) {
        int guard = Setting.getState();
        boolean matches;
        if (feature == null) {
            matches = false;
            if (guard == 0) {
                return matches;
            }
        }
        char featureBase = feature.getBase();
        if (item.isReverse() != feature.isReverse()) {
            featureBase = DnaUtils.complementChar(featureBase);
        }
        matches = Character.toUpperCase(base) == Character.toUpperCase(featureBase);
        return matches;
    }

    /**
     * Sets the letter and the given edited flag between beginUpdate and endUpdate.
     */
    private void setBase(Item item, int pos, char base, boolean edited) {
        item.beginUpdate();
        item.setCharAt(pos, base);
        item.setEdited(pos, edited);
        item.endUpdate();
    }

    /**
     * Returns the features of type entry 2 covering pos, or null when the item has no features or
     * none covers pos.
     */
    private FeatureList featuresAt(Item item, int pos) {
        FeatureList features = FeatureList.of(item);
        if (features != null && features.size() >= 1) {
            FeatureList inRange = features.inRange(pos, pos);
            if (inRange != null && inRange.size() >= 1) {
                return inRange.ofType(strings[2]);
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first feature at pos whose note contains the opposite mode name. Mode entry 9
     * looks for entry 11 and entry 11 looks for entry 9.
     */
    private Feature findOppositeFeature(Item item, int pos) {
        int guard = Setting.getGuard();
        FeatureList features = featuresAt(item, pos);
        int guardCopy = guard;
        if (features != null && features.size() >= 1) {
            String[] words = TextRewriter.strings;
            String wanted;
            l1: {
                if (words[9].equals(this.mode)) {
                    wanted = words[11];
                    if (guardCopy != 0) {
                        break l1;
                    }
                }
                String[] words2 = TextRewriter.strings;
                if (!words2[11].equals(this.mode)) {
                    return null;
                }
                wanted = words2[9];
                if (guardCopy == 0) {
                    return null;
                }
            }
            for (Feature feature : features) {
                String note = feature.getNote();
                if (note != null && note.indexOf(wanted) >= 0) {
                    return feature;
                }
                if (guardCopy == 0) {
                    break;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Writes the feature's base at the feature's start; a '?' base, a null item or a null feature
     * writes nothing.
     */
    public void applyFeature(Item item, Feature feature) {
        if (feature != null && item != null) {
            char base = feature.getBase();
            if (base != '?') {
                writeFeatureBase(item, feature.getStart(), base, feature);
            }
            return;
        }
    }

    /** Applies the base of a task that sets one (a feature) to the item. */
    public void applyFix(Item item, Task task) {
        if (task instanceof Feature) {
            applyFeature(item, (Feature) task);
        }
    }

    /** Writes a base at a position, as the feature task (if any) records it. */
    public void applyFixAt(Item item, int pos, char base, Task task) {
        if (task instanceof Feature) {
            applyFeatureBase(item, pos, base, (Feature) task);
        } else {
            setBase(item, pos, base, item.isEdited(pos));
        }
    }

    /**
     * Writes the base through writeFeatureBase, then updates the feature in the item's list if it
     * is already there, or adds it.
     */
    public void applyFeatureBase(Item item, int pos, char base, Feature feature) {
        int guard = Setting.getGuard();
        writeFeatureBase(item, pos, base, feature);
        int guardCopy = guard;
        FeatureList features = FeatureList.of(item);
        if (features.contains(feature)) {
            features.update(feature);
            if (guardCopy != 0) {
                return;
            }
        }
        if (feature != null) {
            features.add(feature);
        }
    }

    /**
     * Complements the base when the item and feature strands differ, and takes the edited flag
     * from the feature rather than the item.
     */
    private void writeFeatureBase(Item item, int pos, char base, Feature feature) {
        if (item.isReverse() != feature.isReverse()) {
            base = DnaUtils.complementChar(base);
        }
        item.setCharAt(pos, base);
        item.setEdited(pos, feature.isEdited());
    }

    /**
     * Chooses the inclusive span: the selection bounds when useSelection is set and the item has a
     * non-empty selection, otherwise applyLimits.
     */
    private Span rangeOf(Item item) {
        Span span = new Span(this, null);
        int guard = Setting.getState();
        if (useSelection) {
            int[] selection = item.getSelection();
            if (selection == null || selection.length < 1) {
                applyLimits(item, span);
                if (guard != 0) {
                    span.start = item.getSelectionStart();
                    span.end = item.getSelectionEnd();
                }
            } else {
                span.start = item.getSelectionStart();
                span.end = item.getSelectionEnd();
            }
            if (guard == 0) {
                return span;
            }
        }
        applyLimits(item, span);
        return span;
    }

    /**
     * Uses the item's limit bounds when useLimits is set, otherwise the whole item. Length 500
     * gives 0 to 499; an empty item gives 0 to -1, so the callers' loops do nothing.
     */
    private void applyLimits(Item item, Span span) {
        int guard = Setting.getGuard();
        if (this.useLimits) {
            span.start = item.getLimitStart();
            span.end = item.getLimitEnd();
            if (guard != 0) {
                return;
            }
        }
        span.start = 0;
        span.end = item.length() - 1;
    }

    public void setEditLog(TrackedStateEdit editLog) {
        this.editLog = editLog;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setInsertMissing(boolean insertMissing) {
        this.insertMissing = insertMissing;
    }

    public void setUseSelection(boolean useSelection) {
        this.useSelection = useSelection;
    }

    public void setUseLimits(boolean useLimits) {
        this.useLimits = useLimits;
    }

    /**
     * Derives two items from source over featureRange. It scales source, gives each target a clone
     * of source's traces, replaces non-nucleotide letters in first from its calls and scales
     * first. Then, per non-gap position, it resolves first's letter with intersectBases, picks
     * second's letter with differentBase or source's letter, and copies source's edited flag to
     * both.
     */
    public void splitAlleles(Item source, Item first, Item second, float factor) {
        Span span = featureRange(source);
        int guard = Setting.getGuard();
        applyScaledInRange(source, factor, span);
        // Each target gets its own clone, so changing one target's traces does not touch the
        // other.
        TraceData traces = TraceData.of(source);
        ((TraceData) traces.clone()).applyTo(first);
        ((TraceData) traces.clone()).applyTo(second);
        int guardCopy = guard;
        replaceLettersInRange(first, span);
        applyScaledInRange(first, factor, span);
        int pos = span.start;
        while (pos <= span.end) {
            char base = source.charAt(pos);
            if (!DnaUtils.isGap(base) || guardCopy == 0) {
                char firstBase = first.charAt(pos);
                char combined = DnaUtils.intersectBases(base, firstBase);
                if (DnaUtils.isNotNucleotide(firstBase) && Character.toUpperCase(firstBase) != Character.toUpperCase(base)) {
                    if (combined == '#') {
                        firstBase = base;
                        if (guardCopy == 0) {
                            firstBase = combined;
                        }
                    } else {
                        firstBase = combined;
                    }
                }
                char secondBase;
                if (!DnaUtils.isNotNucleotide(firstBase) && combined != '#') {
                    secondBase = DnaUtils.differentBase(base, firstBase);
                    if (guardCopy == 0) {
                        secondBase = base;
                    }
                } else {
                    secondBase = base;
                }
                boolean edited = source.isEdited(pos);
                setBase(first, pos, firstBase, edited);
                setBase(second, pos, secondBase, edited);
            }
            pos++;
            if (guardCopy == 0) {
                break;
            }
        }
    }

    /**
     * Takes the first feature of type entry 10. A reverse item gets 0 to the feature's end; any
     * other item gets the feature's start to its last index.
     */
    private Span featureRange(Item item) {
        Feature feature = FeatureList.of(item).ofType(strings[10]).getFirst();
        int guard = Setting.getGuard();
        boolean reverse = item.isReverse();
        int guardCopy = guard;
        Span span = new Span(this, null);
        if (reverse) {
            span.start = 0;
            span.end = feature.getEnd();
            if (guardCopy != 0) {
                return span;
            }
        }
        span.start = feature.getStart();
        span.end = item.length() - 1;
        return span;
    }

    // Decodes the string table.
    static {
        // Builds the 15-entry strings table, running each piece through toChars and decodeString.
        // Class initialization finishes this before any method reads the table.
        String[] result = new String[15];
        int n = 0;
        String source = "";
        int sourceLength = "".length();
        char width = '\b';
        int pos = -1;
        java.util.Arrays.fill(result, "");
        l1: while (true) {
            int shift = 115;
            pos++;
            String piece = sourceLength > 0 ? source.substring(pos, pos + width) : "";
            int state = -1;
            while (true) {
                int prevState = state;
                String decoded = decodeString(shift, toChars(piece));
                switch (state) {
                    case 0:
                        result[n++] = decoded;
                        if ((pos += width) < sourceLength) {
                            width = source.charAt(pos);
                            break;
                        }
                        strings = result;
                        break l1;
                    default:
                        result[n++] = decoded;
                        if ((pos += width) < sourceLength) {
                            width = source.charAt(pos);
                            continue l1;
                        }
                        source = "";
                        sourceLength = "".length();
                        width = '\u0010';
                        pos = -1;
                        break;
                }
                shift = 58;
                pos++;
                piece = sourceLength > 0 ? source.substring(pos, pos + width) : "";
                state = 0;
            }
        }
    }

    /**
     * Returns the exception unchanged so each catch block can rethrow it.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * Copies the characters; only a single-character string has its character XORed with 0x16.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * XORs each character in place with key XOR a mask from a fixed cycle of seven, chosen by
     * index mod 7, then interns the result. Index 8 uses the same mask as index 1, and running it
     * twice with the same key restores the input.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyCopy = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] previousBuffer = buffer;
            int previousKey = keyCopy;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int currentKey = keyCopy;
            int at = index;
            char c = target[at];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 22;
                    break;
            }
            target[at] = (char) (c ^ (currentKey ^ mask));
            index++;
        }
    }
}
