package seq;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Adjusts the case of bases in the items aligned to one or more Document2
 * records. For every position of a record, the calls of the overlapping
 * items are scored, and the resulting edits are added as Task events.
 */
public class CaseAdjuster {

    private boolean debug = false;

    private boolean reuseCandidates = true;

    private final String skipMessage = strings[53];

    /** Thresholds loaded from the settings. */
    private float minScore, minRatio, minFactor, minSimilarity;
    private int minSpan;
    /** Whether passesThresholds also applies the neighbourhood check. */
    private boolean strictCase;
    /** Scan threshold passed to the SegmentSearcher. */
    private float tolerance;
    /** Second scan parameter passed to the SegmentSearcher. */
    private int windowSize;
    /** When set, edits are created even when the message equals skipMessage. */
    private boolean keepOriginal;
    /** Whether marked calls rewrite the item base. */
    private boolean alignFirst;
    /** Whether upper-case bases are lowered when an edit with a message is created. */
    private boolean lowercaseTail;

    /** Items that received an edit during the current record. */
    private HashSet touched = new HashSet();

    /** Number of records processed. */
    private int wordCount;
    /** Total bases and calls examined. */
    private int charsChecked;
    /** Per-record count of calls examined in handleGroup. */
    private int candidateCount;
    /** Per-record count of bases examined in applyCase. */
    private int changeCount;
    /** Running total of positions with changes across all records. */
    private int totalFlagged;
    /** Running total of changes across all records. */
    private int totalChanged;
    /** Number of edits added. */
    private int appliedCount;

    /** Explanation of the last threshold decision. */
    private String reason = "";

    /** Text for the next edit created. */
    private String lastMessage;
	FormattedText resolver;
    private boolean altMode;
    private Item altWord;
    private TextRewriter caseRecorder;

    /** Set when the progress writer reports an abort. */
    private boolean cancelled;
    /** Records to process. */
    private Document2[] words;

    /** Segment of each item, built by initSpans. */
    private Hashtable spans;
    /** Receives progress and messages. */
    private SettingsWriter progress;

    /** Number of bases rewritten by marked calls. */
    private int fixCount;

	    private int groups;
	    private int changes;

    private static final String[] strings;

    static {
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0002';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 84;
            index++;
            String part = length > 0 ? packed.substring(index, index + chunk) : "";
            int stage = -1;
            while (true) {
                String text = decode(key, unmask(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((index += chunk) < length) {
                            chunk = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((index += chunk) < length) {
                            chunk = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunk = '\u0002';
                        index = -1;
                        break;
                }
                key = 104;
                index++;
                part = length > 0 ? packed.substring(index, index + chunk) : "";
                stage = 0;
            }
        }
    }

    public CaseAdjuster(Document2[] words) {
        lastMessage = "";
        this.altMode = false;
        this.progress = App.getWriter();
        groups = 0;
        changes = 0;

        loadSettings();
        resetCounters();

        cancelled = false;
		this.words = words;
		if (words == null) return;

        for (int i = 0; i < words.length && !cancelled; i++) {
            Document2 record = this.words[i];
            resolver = new FormattedText(record);
            if (resolver.hasAlternate()) {
                this.altMode = true;
                this.altWord = resolver.getAlternate();
            } else {
                this.altMode = false;
                this.altWord = null;
            }
		        caseRecorder = new TextRewriter();
		        caseRecorder.setInsertMissing(false);
		        processWord(record, collectCandidates(record));
        }

        if (cancelled) {
            progress.setStatus(CaseAdjuster.strings[40]);
            return;
        }

        progress.setStatus(CaseAdjuster.strings[26] + charsChecked + CaseAdjuster.strings[28]
            + CaseAdjuster.strings[22] + totalChanged + CaseAdjuster.strings[19]
            + CaseAdjuster.strings[13] + totalFlagged + CaseAdjuster.strings[12]
            + CaseAdjuster.strings[29] + wordCount + CaseAdjuster.strings[41]
            + (wordCount > 1 ? CaseAdjuster.strings[0] : ""));
    }



	    private EventList collectCandidates(Document2 record) {
	        EventList all = new EventList();
		EventList base = record.getEvents();
		        all.appendAll(base.filterByName(CaseAdjuster.strings[8]));
		        all.appendAll(base.filterByName(CaseAdjuster.strings[45]));
        if (record.hasAlternate()) {
            EventList altEvents = App.getSession().resolveAlternate(record).getEvents();
            all.appendAll(altEvents.filterByName(CaseAdjuster.strings[8]));
            all.appendAll(altEvents.filterByName(CaseAdjuster.strings[45]));
        }
        return all;
    }

    /** Reset all counters for a new run. */
    private void resetCounters() {
        wordCount = 0;
        totalChanged = 0;
        charsChecked = 0;
        totalFlagged = 0;
        fixCount = 0;
        changeCount = 0;
    }

    /**
     * Returns true if the run was aborted.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Load threshold values and flags from ThemeSettings.
     */
    private void loadSettings() {
        ThemeSettings s = App.getLedger();
        strictCase = (s.getReady());
        // Score thresholds
        String defaultAlign = s.getDefaultName();
        if (defaultAlign.equals(ThemeSettings.titleLabel)) {
            minScore       = 0.25f;
            minSimilarity  = 0.30f;
            minSpan        = 75;
        } else if (defaultAlign.equals(ThemeSettings.headerLabel)) {
            minScore       = 0.10f;
            minSimilarity  = 0.20f;
            minSpan        = 62;
        } else {
            minScore       = 0.05f;
            minSimilarity  = 0.10f;
            minSpan        = 54;
        }
        String defaultForce = s.getDefaultExtension();
        if (defaultForce.equals(ThemeSettings.titleLabel)) {
            minRatio = 0.8f;
            minFactor     = 0.8f;
        } else if (defaultForce.equals(ThemeSettings.headerLabel)) {
            minRatio = 0.7f;
            minFactor = 0.7f;
        } else {
            minRatio = 0.3f;
            minFactor   = 0.3f;
        }
        // SegmentSearcher settings
        tolerance = (float) AttenuationTable.tableScale(s.getTableScale());
        windowSize = 10;
        // Flags
        keepOriginal = s.isKeepOriginal();
        alignFirst = s.isAlignFirst();
        lowercaseTail = s.isLowercaseTail();
        reuseCandidates = !s.isNoReuse();
    }

    // ---- processWord ----

	    private void processWord(Document2 record, EventList candidates) {
			        if (debug) {
				            System.err.println(CaseAdjuster.strings[9] + record.getName());
	        }

        groups = 0;
        changes = 0;

        Item[] items = record.getItems();

        // Build a ColumnBuilder for each mutable item of the record
        Hashtable wordStats = buildWordStats(items);
        if (cancelled) return;

        // Clear touched items tracking
        touched.clear();

        // Pre-resolve alternate for marker checks
        Item markedAlt = null;
        if (record.hasAlternate()) {
            markedAlt = App.getSession().resolveAlternate(record);
        }

        // Build the segment of each item
        initSpans(items, markedAlt);

        // Progress tracking
        this.candidateCount = 0;
        this.changeCount = 0;
        int total = record.sequenceLength();
        int stride = Math.max(1, total / 500);

        // Single pass over all positions
	        for (int p = 0; p < total && !cancelled; p++) {
	            // Skip positions covered by a candidate event
	            if (!candidates.covers(p, p)) {
	                processPosition(record, p, markedAlt, wordStats, stride);
	                cancelled = progress.isCancelled();
	            }
	        }

        wordCount++;
        totalFlagged += this.groups;
        totalChanged += this.changes;

        resetTouched(touched);

        String summary = this.changes + CaseAdjuster.strings[25] + this.groups + CaseAdjuster.strings[58]
            + (this.changeCount + this.candidateCount) + CaseAdjuster.strings[16];
        progress.setStatus(record.getName() + CaseAdjuster.strings[3] + summary);
        LabeledRecord.register(record, CaseAdjuster.strings[27], summary);
	        if (alignFirst && fixCount > 0) {
		            record.commitEdits();
            record.notifyChanged();
        }

	    }

	    private void processPosition(Document2 record, int position, Item markedAlt,
                                  Hashtable wordStats, int stride) {
        // One-column selection for this position
        ItemList positionSelections = record.rangeSelection(position, position);
        if (markedAlt != null) {
            positionSelections.add(markedAlt);
        }
        resolver.reset();
        int mainCount = handleGroup(record,
		            collectTargets(position, positionSelections, wordStats, false), position);
        int altCount = handleGroup(record,
		            collectTargets(position, positionSelections, wordStats, true), position);
        int applied = mainCount + altCount + applyCase(record, position, positionSelections);
        changes += applied;
	            if (applied > 0) {
	                groups++;
	                if (mainCount > 0 && altCount <= 0) {
	                    applyCandidates(
	                        collectTargets(position, positionSelections, wordStats, true), record, position, true);
	                } else if (mainCount <= 0 && altCount > 0) {
	                    applyCandidates(
	                        collectTargets(position, positionSelections, wordStats, false), record, position, false);
	                }
	                String category = CaseAdjuster.strings[47];
	                this.lastMessage = resolver.describe();
                createEdit(record, position, position, category);
            }
            if (position % stride == 0) {
                progress.setProgressValue(stride);
            }
    }



    private void resetTouched(HashSet set) {
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Item item = (Item) iter.next();
            item.setLevel(16);
        }
    }

	    private void applyCandidates(
	            StatsList positionTargets, Document2 record, int position, boolean mainDirection) {
        for (int t = 0; t < positionTargets.size(); t++) {
            PendingSegment pending = (PendingSegment) positionTargets.get(t);
            Item item = pending.sequence;
	            int offset = position - item.getOffset();
			            String modeName = caseSpec(record, position, pending.options);
	            String category = modeName;
            this.lastMessage = resolver.formatWithOptions(record, position, item, offset, pending.options);
            if (!this.keepOriginal) {
                if (this.lastMessage.equals(skipMessage)) {
	                    continue;
	                }
			            }
	            createEdit(item, offset, offset, category);
	        }
    }

    private void initSpans(Item[] items, Item altWord) {
        int count = items.length;
        spans = new Hashtable(count * 2);

        SegmentSearcher searcher = new SegmentSearcher();
        searcher.setUseFirst(false);
        searcher.setUseBack(false);
        searcher.setUseForward(true);
        searcher.setScanThreshold(tolerance, windowSize);
        searcher.setUseSecond(true);
	            searcher.setSecondLevel(tolerance, windowSize);

        boolean includeRecords = App.getLedger().getBoolean(strings[10], false);

        for (int i = 0; i < count; i++) {
            Item item = items[i];
            if (item == altWord) continue;
            if (!item.isSelectable()) continue;
            // Document2 items only when the setting allows them
            if (!includeRecords && item instanceof Document2) continue;

            searcher.setMinLength(item.getSpanLength());
            Segment af = searcher.findBoundedSegment(item.getPeakList());
            applySpanLimits(item, af);
            spans.put(item, af);
            clearOutside(item, af);
        }
    }

    /** Clips the segment against the item's span event named strings[1]. */
    private void applySpanLimits(Item item, Segment af) {
		EventList events = item.getEvents();
			if (events == null || events.size() < 1) return;
			Task span = events.findByName(strings[1]);
			if (span == null) return;

        int vStart = span.getStart();
        int vEnd = span.getEnd();
        if (vEnd < vStart) {
            int tmp = vStart;
            vStart = vEnd;
            vEnd = tmp;
        }

        if (vStart <= 1) {
            // Span starts at the beginning: move the segment start past it
            if (af.getStart() < vEnd) {
                af.setStart(vEnd + 1);
            }
        } else {
            // Otherwise end the segment before the span starts
            int segEnd = af.getStart() + af.getLength() - 1;
            if (segEnd >= vStart) {
                af.setLength(vStart - af.getStart());
            }
        }
    }

	    private void clearOutside(Item item, Segment af) {
        int psStart = af.getStart();

        // Before segment
        if (psStart > 0) {
            createEdit(item,  0, psStart - 1, CaseAdjuster.strings[23]);
        }

        // After segment
        int psEnd = psStart + af.getLength();
        if (psEnd < item.length()) {
            createEdit(item,  psEnd, item.length() - 1,
                                CaseAdjuster.strings[23]);
        }
    }

	    private int applyCase(Document2 record, int position, ItemList positionSelections) {
	        int found = 0;
	        String plainSpec;
	        int sz = positionSelections.size();
	        char recordChar = Character.toUpperCase(letterAt(record, position));
	        for (int i = 0; i < sz; i++) {
	            Item item = positionSelections.get(i);
	            // Enabled items are handled through collectTargets
	            if (item.isItemEnabled()) continue;
            int offset = position - item.getOffset();
            if (!isEditable(item, offset)) continue;
            changeCount++;
            charsChecked++;
            char itemChar = Character.toUpperCase(item.charAt(offset));
            char caledBase = itemChar;
            char finalBase = itemChar;
            boolean explicitGap = DnaUtils.isGap(itemChar);
            boolean disagree = (recordChar != itemChar) || keepOriginal;
            if (itemChar == 'N' || !disagree) continue;

            if (explicitGap && item instanceof Document2) {
                Document2 w = (Document2) item;
                boolean hasAlt = w.hasAlternate();
                if (hasAlt && w.countAt(offset) < 2) continue;
            }

            if (recordChar != itemChar) found++;
            boolean iupac = DnaUtils.isNotNucleotide(itemChar);
            if (iupac) {
                caledBase = DnaUtils.primaryBase(itemChar);
                finalBase = DnaUtils.alternateBase(itemChar);
            }
			            plainSpec = buildCaseSpec(recordChar, caledBase, finalBase);
            this.lastMessage = resolver.formatSimple(
                record, position, item, offset, explicitGap, iupac, caledBase, finalBase);
            createEdit(item, offset, offset, plainSpec);
        }
        return found;
    }

    /**
     * Normalizes the weights, marks accepted calls and, when any change is
     * found, creates the edits. Returns the number of accepted calls, or the
     * number of mismatches when no call was accepted.
     */
    private int handleGroup(Document2 record, StatsList positionTargets, int position) {
        if (debug) {
			            System.err.print(position + 1);
        }

        normalizeWeights(position, positionTargets);

        int errorCount = 0;
        Hashtable candidateReasons = new Hashtable();

        for (int k = 0; k < positionTargets.size(); k++) {
            PendingSegment pending = (PendingSegment) positionTargets.get(k);
            Item item = pending.sequence;
            BaseCall options = pending.options;
                        int offset = position - item.getOffset();

            if (options == null) continue;

            charsChecked++;
            candidateCount++;
            if (reuseCandidates) {
                if (isAcceptable(positionTargets, options)) {
                    options.setMarked();
                    errorCount++;
                }
            }
            candidateReasons.put(options, reason);
        }

        if (errorCount == 0) {
            errorCount += countMismatches(record, positionTargets, position);
        }

        if (errorCount > 0) {
            applyCaseToGroup(record, position, positionTargets, candidateReasons);
        }
        if (debug) {
            System.err.println(CaseAdjuster.strings[48] + errorCount);
        }

        return errorCount;
    }

    /** Apply case adjustments for all picks at a position. */
    private void applyCaseToGroup(Document2 record, int position, StatsList positionTargets, Hashtable candidateReasons) {
		        String plainSpec;
        for (int i = 0; i < positionTargets.size(); i++) {
            PendingSegment pending = (PendingSegment) positionTargets.get(i);
            Item item = pending.sequence;
            BaseCall options = pending.options;
            int offset = position - item.getOffset();

	            reason = options == null ? "" : (String) candidateReasons.get(options);
            this.lastMessage = resolver.formatWithOptions(record, position, item, offset, options);
            plainSpec = caseSpec(record, position, options);
            if (!this.keepOriginal) {
                if (this.lastMessage.equals(skipMessage)) {
                    continue;
                }
            }
            String prevPlainSpec = this.lastMessage;
            Task markedZone = createEdit(item, offset, offset, plainSpec);

            // When the record base is not a gap and the call was marked,
            // optionally rewrite the item base to the combined call
            char recordChar = letterAt(record, position);
            boolean isRecordMarked = !DnaUtils.isGap(recordChar)
                               && options != null && options.isMarked();
	                if (isRecordMarked) {
	                    if (alignFirst) {
	                        char itemChar = item.charAt(offset);
                        char recordBase = DnaUtils.combineIupac(
                            options.getCalledBase(), options.getBase());
                        if (Character.toUpperCase(itemChar) !=
                            Character.toUpperCase(recordBase)) {
                            markedZone.addFlag(item, offset, recordBase);
	                            caseRecorder.replaceChar(item, offset, recordBase);
	                            fixCount++;
                        }
                    }
	                } else if (prevPlainSpec != "" && !prevPlainSpec.equals(skipMessage)
                           && lowercaseTail) {
	                    char itemChar = item.charAt(offset);
                if (Character.isUpperCase(itemChar)) {
                    char lower = Character.toLowerCase(itemChar);
                    markedZone.addFlag(item, offset, lower);
	                    caseRecorder.replaceChar(item, offset, lower);
                }
            	}
        	}
    	}

    /** Builds the edit category for a record base and a called base pair. */
    private String buildCaseSpec(char recordChar, char origChar,
                                        char finalChar) {
        
        if (DnaUtils.isGap(origChar)) {
            return DnaUtils.isGap(recordChar) ? CaseAdjuster.strings[43] : CaseAdjuster.strings[44];
        }
        if (DnaUtils.isGap(recordChar)) {
            return CaseAdjuster.strings[44];
        }
        return Task.charPair(origChar, finalChar);
    }

    private String caseSpec(Document2 record, int position, BaseCall options) {
        char recordCh = letterAt(record, position);
	        char origBase = options == null ? '-' : options.getCalledBase();
        char finalBase = '-';
	            if (options != null && options.isMarked()) {
	                finalBase = options.getBase();
	            } else {
	                finalBase = origBase;
	            }
        return buildCaseSpec(recordCh, origBase, finalBase);
    }

    /**
     * When no call was accepted, count how many picks differ from the
     * record base.
     */
    private int countMismatches(Document2 record, StatsList positionTargets, int position) {
        int count = 0;
        for (int k = 0; k < positionTargets.size(); k++) {
            PendingSegment pending = (PendingSegment) positionTargets.get(k);
            Item item = pending.sequence;
            BaseCall options = pending.options;
            int offset = position - item.getOffset();

            char recordChar = letterAt(record, position);
            String itemText = options == null ? ""
                                  : "" + options.getCalledBase();
            if (!(recordChar + "").toUpperCase().equals(itemText.toUpperCase())) {
                count++;
            }
        }
        return count;
    }

    private char letterAt(Document2 record, int position) {
        if (altMode) {
            return altWord.charAt(position);
        } else {
            return record.charAt(position);
        }
    }

    // ---- Decision ----

    /** Decides whether a call is accepted as a change. */
    private boolean isAcceptable(StatsList pack, BaseCall call) {
        int pickedI = call.calledMask();
        int bucketI = call.indexOfMaxWeight(pickedI);
        boolean accepted = passesStats(pickedI, pack, call)
                          && !isClearWinner(call);
        if (accepted) return true;
        if (debug) {
	                        System.err.println(CaseAdjuster.strings[37] + pickedI + CaseAdjuster.strings[52]
	                + bucketI + " " + call.getBase()
	                + CaseAdjuster.strings[31] + call.getWeightAt(0)
	                + CaseAdjuster.strings[48] + call.getWeightAt(1)
	                + CaseAdjuster.strings[48] + call.getWeightAt(2)
	                + CaseAdjuster.strings[48] + call.getWeightAt(3)
	                + CaseAdjuster.strings[48] + call.getPositionAt(3)
	                + CaseAdjuster.strings[48]);
	        }
        if (pack.isBucketSet(bucketI)) {
            if (debug) System.err.println(CaseAdjuster.strings[55]);
            if (passesStats(bucketI, pack, call)) {
                if (debug) System.err.println(CaseAdjuster.strings[54]);
                return true;
            }
            if (debug) System.err.println(CaseAdjuster.strings[17]);
        }
        computeStats(pickedI, pack, call);
        return passesThresholds(peakValue, quotient,
                penalty, rank, pack, call);
    }

    // Shared stats computed by computeStats, read by passesStats and passesThresholds
    private float peakValue;
    private float spanValue;
    private float quotient;
    private float penalty;
    private int rank;

    /** Compute statistics for a candidate bucket. Shared by isAcceptable/passesStats. */
    private void computeStats(int bucket, StatsList pack, BaseCall call) {
        peakValue = call.maxOtherWeight(bucket);
        spanValue = call.getWeightAt(bucket);
        quotient = peakValue / spanValue;
        penalty = 1f - call.scoreAt(bucket);
        if (penalty > 0.55f) {
            penalty = Math.max(0f, 1.1f - penalty);
        }
        rank = (int) (200f * (0.667f * penalty
                          + 0.333f * Math.min(spanValue, peakValue)));
        if (debug) {
	            System.err.println(CaseAdjuster.strings[48] + penalty + CaseAdjuster.strings[48]
                + peakValue
                + CaseAdjuster.strings[48] + rank);
	        }
    }

    /** Bucket-only gate: normalized weights vs minScore, penalty vs minSimilarity, rank vs minSpan. */
    private boolean passesStats(int bucket, StatsList pack, BaseCall call) {
        computeStats(bucket, pack, call);
        if (rank > minSpan && spanValue >= minScore
                && peakValue >= minScore
                && penalty >= minSimilarity) {
		            reason = CaseAdjuster.strings[51] + penalty
		                + CaseAdjuster.strings[46] + peakValue
		                + CaseAdjuster.strings[30]
		                + rank;
		            if (debug) System.err.println(CaseAdjuster.strings[20]);
            return true;
        }
        if (debug) System.err.println(CaseAdjuster.strings[39]);
        return false;
    }

    /**
     * Accepts when the peak reaches minFactor or the quotient reaches
     * minRatio, unless strict mode is on and the neighbourhood check holds.
     */
    private boolean passesThresholds(float peak, float quot,
            float pen, int rnk, StatsList pack, BaseCall call) {
        pack.computeBuckets();
        boolean accept = false;

        if (peak >= minFactor) {
	            reason = CaseAdjuster.strings[4] + peak;
	            accept = true;
	        } else if (quot >= minRatio) {
	            reason = CaseAdjuster.strings[34] + quot;
	            accept = true;
        }
	        if (!accept) {
	            if (debug) System.err.println(CaseAdjuster.strings[39]);
	            reason = CaseAdjuster.strings[24]
                + pen + CaseAdjuster.strings[46] + peak + CaseAdjuster.strings[30] + rnk;
            return false;
        }

        if (!(strictCase && passesNeighbourhood(pack, call))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Neighbourhood gate: compares the call with the other calls in the pack
     * whose weight in the called bucket lies within 0.2 of its own.
     */
    private boolean passesNeighbourhood(StatsList pack, BaseCall call) {

        // Accept immediately when isClearWinner holds
        if (isClearWinner(call)) {
	            reason = CaseAdjuster.strings[6] + reason;
            return true;
        }

        int bucket = call.calledMask();
        int proximityThreshold = 10;
        float weightTolerance = 0.20f;
        float scoreThreshold = 0.9f;

        int totalNeighbours = 0;
        int strongNeighbours = 0;
        int matchingNeighbours = 0;

        // Cached for debug
        float otherMark = 0;
        float myMark = 0;
        float calledRatio = 0;

        // Scan the other calls in the pack
        for (int m = 0; m < pack.size(); m++) {
            PendingSegment other = (PendingSegment) pack.get(m);
            BaseCall themOptions = other.options;

            if (themOptions == null) continue;
                        if (themOptions == call) continue;

            // Check if same bucket weight falls within tolerance
            float calledWeight = themOptions.getWeightAt(bucket);
            if (Math.abs(calledWeight - call.getWeightAt(bucket)) <= weightTolerance) {
                totalNeighbours++;
                otherMark  = themOptions.maxOtherWeight(bucket);
                myMark   = themOptions.getWeightAt(bucket);
                calledRatio = otherMark / myMark;
                if (otherMark >= minFactor * scoreThreshold
                        || calledRatio >= minRatio * scoreThreshold) {
                    strongNeighbours++;
                } else {
                    matchingNeighbours++;
                }
            }
        }

        // No neighbours at all
        if (totalNeighbours < 1) {
            if (debug) System.err.println(CaseAdjuster.strings[33]);
            return false;
        }

        // Percentage of neighbours below the strength thresholds
        int percent = (100 * matchingNeighbours) / totalNeighbours;

        if (percent >= proximityThreshold) {
            if (debug) {
		                reason = CaseAdjuster.strings[7] + percent
		                    + CaseAdjuster.strings[5] + bucket
		                    + CaseAdjuster.strings[50] + totalNeighbours
		                    + CaseAdjuster.strings[36] + strongNeighbours
		                    + CaseAdjuster.strings[35] + matchingNeighbours
		                    + CaseAdjuster.strings[18] + otherMark
		                    + CaseAdjuster.strings[38] + myMark
		                    + CaseAdjuster.strings[14] + calledRatio + "\n" + reason;
                System.err.println(reason);
            }
            return true;
        } else {
            if (debug) {
		                System.err.println(CaseAdjuster.strings[42] + percent
		                    + CaseAdjuster.strings[5] + bucket
		                    + CaseAdjuster.strings[50] + totalNeighbours
		                    + CaseAdjuster.strings[36] + strongNeighbours
		                    + CaseAdjuster.strings[35] + matchingNeighbours
		                    + CaseAdjuster.strings[18] + otherMark
		                    + CaseAdjuster.strings[38] + myMark
		                    + CaseAdjuster.strings[14] + calledRatio + "\n" + reason);
	            }
	            return false;
	            }
    }

    /**
     * Returns true when the largest weight among buckets 0-2, leaving out
     * the called and the second-best bucket, reaches 40% of the called
     * bucket's maxOtherWeight.
     */
    private boolean isClearWinner(BaseCall call) {
        float fraction = 0.40f;
        int pickedIdx = call.calledMask();
        int secondIdx = call.secondBestIndex();
        float topScore = call.maxOtherWeight(pickedIdx);
        float maxRival = 0;

	        for (int i = 0; i < 3; i++) {
	            if (i == pickedIdx || i == secondIdx) continue;
	            float conservativeScore = call.getWeightAt(i);
	            maxRival = Math.max(maxRival, conservativeScore);
	        }

        if (maxRival >= fraction * topScore) {
            if (debug) {
                System.err.println(CaseAdjuster.strings[56] + topScore + CaseAdjuster.strings[48] + maxRival);
            }
            return true;
        } else {
            if (debug) {
				                System.err.println(CaseAdjuster.strings[11] + topScore
            	                    + CaseAdjuster.strings[48] + maxRival);
	            }
	            return false;
	            }
    }

    // ---- Edit creation ----

    /**
     * Create a Task on the given item for the specified offset range, or
     * return an existing edit found in that range. The new Task is merged
     * into the last event when possible, otherwise it is added.
     */
    private Task createEdit(Item item, int start, int end,
	                    String spec) {
	        String targetName = null;
	        targetName =  (item instanceof Document2)
	                         ? CaseAdjuster.strings[57] : CaseAdjuster.strings[32];

	        EventList events = item.getEvents();

	        // Reuse an existing edit in this range
	        EventList scoped = findEdits(events, start, end);
	        if (scoped.count() > 0) {
	            return scoped.itemAt(0);
	        }

        Task marker = ElementFactory.create(spec, item);
        marker.setName(targetName);
        marker.setCategory(spec);
        marker.setContext(App.getUser());
        marker.setStartRaw(start);
        marker.setEndRaw(end);
		        if (this.debug) {
		            marker.setText(reason);
	        } else {
	            marker.setText(lastMessage);
	        }
	        lastMessage = "";
        if (canMerge(marker, events)) {
            mergeEdit(marker, events);
    	} else {
        	events.addItem(marker);
        	appliedCount++;
    	}
    	touched.add(item);
	        return marker;

    	}

	    private EventList findEdits(EventList events, int start, int end) {
	        EventList result = new EventList();
	        EventList scoped = events.filterOverlapping(start, end);
		        if (scoped != null) {
		            for (int i = 0; i < scoped.count(); i++) {
		                Task s = scoped.itemAt(i);
		                if (scoped.isIncluded(s) && (s.isContextDone() || s.hasMarker())) {
		                    result.addItem(s);
		                }
		            }
	        }
	        return result;
    }

    private boolean canMerge(Task newEvent, EventList events) {
        Task leftmost = null;
        try {
            leftmost = events.last();
            if (leftmost == null) return false;

            int leftGap = newEvent.getStart() - 1;
            if (leftmost.getEnd() != leftGap) {
                return false;
            }

            String newMarkers = newEvent.getCategory();
	            if (newMarkers.equals(CaseAdjuster.strings[44])
	                    && leftmost.getCategory().equals(CaseAdjuster.strings[44])) {
                RecordLine ne = new RecordLine(newEvent.getText());
                RecordLine le = new RecordLine(leftmost.getText());
                return ne.isCompatible(le);
            }

            if (newMarkers.equals(CaseAdjuster.strings[47])) {
                return false;
            }

            return false;
        } catch (Exception e) {
            App.reportError(e,
	                CaseAdjuster.strings[21] + newEvent.describe() + "\n"
	                + (leftmost == null ? CaseAdjuster.strings[2]
	                                    : leftmost.describe()), null);
	            return false;
        }
    }

    private void mergeEdit(Task newEvent, EventList events) {
        Task leftmost = events.last();
        if (leftmost == null) {
	            // Log and add without merging
	            App.logLine(CaseAdjuster.strings[49]);
	            events.addItem(newEvent);
            return;
        }

        String newMarkers = newEvent.getCategory();

        if (newMarkers.equals(CaseAdjuster.strings[44])) {
            RecordLine ne = new RecordLine(newEvent.getText());
            RecordLine le = new RecordLine(leftmost.getText());
            le.merge(ne);
            leftmost.setText(le.format());
            leftmost.setEndRaw(newEvent.getEnd());
        	} else if (newMarkers.equals(CaseAdjuster.strings[47])) {
	            leftmost.setEndRaw(newEvent.getEnd());
        	} else {
	                App.logLine(CaseAdjuster.strings[15] + newMarkers);
	                events.addItem(newEvent);
	            }
    }

    /**
     * For each of the four buckets, finds the largest weight among the
     * targets (at least 0.1) and passes its reciprocal to setScore.
     */
    private void normalizeWeights(int position, StatsList positionTargets) {
        float[] peaks = new float[4];
        int size = positionTargets.size();
        for (int bucket = 0; bucket < 4; bucket++) {
            float floor = 0.10f;
            peaks[bucket] = floor;
            for (int t = 0; t < size; t++) {
                BaseCall opts = ((PendingSegment) positionTargets.get(t)).options;
                if (opts != null) {
                    float val = opts.getWeightAt(bucket);
                    if (val > peaks[bucket]) peaks[bucket] = val;
                }
            }
            float factor = 1f / peaks[bucket];
            for (int t = 0; t < size; t++) {
                BaseCall opts = ((PendingSegment) positionTargets.get(t)).options;
                if (opts != null) {
                    opts.setScore(bucket, factor);
                }
            }
        }
    }

    /**
     * Collect picks at a specific position from the provided range selections.
     */
	    private StatsList collectTargets(int position, ItemList positionSelections,
	                                 Hashtable wordStats, boolean mainDirection) {
        int count = positionSelections.size();
        StatsList empty = new StatsList(this, count);

		        for (int p = 0; p < count; p++) {
            Item item = positionSelections.get(p);
            int offset = position - item.getOffset();

            Segment af = (Segment) spans.get(item);
	            if (item.isForward() == mainDirection && isEditable(item, offset)
	                    && item.isItemEnabled() && af != null) {
                        BaseCall options = null;
                        if (!item.isCovered(offset)) {
                            options = ((ColumnBuilder) wordStats.get(item))
                                          .getColumn(offset);
	                        }
						empty.add(new PendingSegment(this, item, options));
	                }
	            }
	        return empty;
    }

    /** Check if an item is editable at the given offset. */
    private boolean isEditable(Item item, int offset) {
        Segment af = (Segment) spans.get(item);
        Task primaryEvent = null;
        Task secondaryEvent = null;

	            EventList events = item.getEvents();
		            if (events != null) {
		                primaryEvent = events.findByNameAndFlag(CaseAdjuster.strings[8], offset);
		                secondaryEvent = events.findByNameAndFlag(CaseAdjuster.strings[45], offset);
	            }

        return offset >= item.getMinIndex()
            && offset <= item.getMaxIndex()
            && primaryEvent == null
            && secondaryEvent == null
            && (af == null || af.contains(offset));
    }

    /** Returns the number of edits added so far. */
    public int getAppliedCount() {
        return appliedCount;
    }

    private boolean isMutable(Item item) {
        int count = item.getEditCount();
        if (count <= 0) return false;
        if (item.isSelectable()) return true;
        return false;
    }

    /**
     * Build a ColumnBuilder for each mutable item, reporting progress per item.
     */
    private Hashtable buildWordStats(Item[] items) {
        Hashtable wordStats = new Hashtable(2 * items.length);
	        for (int i = 0; i < items.length && !cancelled; i++) {
	            Item item = items[i];
	            if (isMutable(item)) {
	                ColumnBuilder pc =
	                    new ColumnBuilder(item);
	                wordStats.put(item, pc);
	            }
        	    progress.advanceProgress();
        	    cancelled = progress.isCancelled();
	        }
        return wordStats;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
