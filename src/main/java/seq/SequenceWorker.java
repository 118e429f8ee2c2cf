package seq;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Worker thread that loads sequences, searches for matching pairs and merges them stage by stage.
 */
public class SequenceWorker extends Thread implements Worker {
    static int instanceCount;
    private static String localSubtitle;
    private static String remoteTitle;
    private static String localTitle;
    private static String remoteSubtitle;
    private static NumberFormat percentFormat;
    private Vector entries;

    private Vector pages;
    private KeyTreeBuilder sequenceIndex;
    private SeqHandler reporter;
    private boolean running = false;

    private boolean active;
    private boolean cancelled = false;
    private SettingsBase settings;
    private TrackedItem currentPage;
    private int pageIndex;
    private int percent;
    private int mode;
    private String displayName;
    private String description;

    private boolean flagged;
    private String sequence;
    int length;
    private int offset;
    private int windowSize;
    keyserver.Sequence[] records;
    keyserver.KeyStore network;
    private int initialCount;
    private keyserver.SegmentWalker writer;
    private keyserver.MatrixBuilder cursor;
    private static int lastPercent;
    private SettingsWriter log;
    private int remaining;
    private int pending;
    private int processed;
    private int skipped;
    private int found;
    private int gapLimit;
    private boolean stopped;
    private boolean paused;
    private boolean aborted;
    private int checkCount;
    private int rejectCount;
    private int retryCount;

    public SequenceWorker(int mode) {
        super(stringTable[72]);
        currentPage = null;
        pageIndex = 0;
        percent = 0;
        stopped = true;
        paused = false;
        aborted = false;
        retryCount = 0;
        setDaemon(true);
        this.mode = mode;
        applyLabels(mode);
        gapLimit = (int) App.getPreferences().getLong(stringTable[69], 25L);
        log = App.getLog();
        setPriority(Thread.MIN_PRIORITY);
        if (mode == 2 || mode == 4 || mode == 5) {
            settings = (GameOptions) GameOptions.getInstance();
        } else if (isDirectMode()) {
            settings = (GameSettings) GameSettings.getCurrent();
        }
        entries = settings.items;
        windowSize = settings.getCount();
        pages = new Vector();
        TrackedItem loadStage = new TrackedItem(stringTable[60], stringTable[11], false, false, 0);
        loadStage.setCount(pages.size());
        loadStage.setVisible(false);
        pages.addElement(loadStage);
        TrackedItem indexStage = new TrackedItem(stringTable[29], stringTable[5], false, false, 0);
        indexStage.setCount(pages.size());
        pages.addElement(indexStage);
        TrackedItem mergeStage = new TrackedItem(stringTable[17], stringTable[23], false, false, 0);
        mergeStage.setCount(pages.size());
        pages.addElement(mergeStage);
        TrackedItem writeStage = new TrackedItem(stringTable[61], stringTable[12], false, false, 0);
        writeStage.setCount(pages.size());
        writeStage.setVisible(false);
        pages.addElement(writeStage);
        active = true;
        length = 0;
        network = null;
    }

    /**
     * Returns the sequence display name.
     */
    @Override
    public String getTaskName() {
        return displayName;
    }

    /**
     * Returns the worker mode.
     */
    @Override
    public int getProgress() {
        return mode;
    }

    /**
     * Returns the current sequence status text.
     */
    @Override
    public String getStatus() {
        return description;
    }

    /**
     * Returns the progress bar step count.
     */
    @Override
    public int getTaskPriority() {
        return pages.size();
    }

    /**
     * Returns one TrackedItem row for the progress table.
     */
    @Override
    public SequenceRecord getItem(int row) {
        SequenceRecord row1;
        try {
            row1 = (TrackedItem) pages.elementAt(row);
        } catch (ArrayIndexOutOfBoundsException error) {
            return null;
        }
        return row1;
    }

    /**
     * Registers the handler and adds the listener to every progress row.
     */
    @Override
    public boolean process(SeqHandler reporter, TaskHandler listener) {
        this.reporter = reporter;
        if (listener != null) {
            for (Enumeration enu = pages.elements(); enu.hasMoreElements(); ) {
                ((TrackedItem) (enu.nextElement())).addListener(listener);
            }
        }
        return true;
    }

    /**
     * Runs the phase pipeline for this worker.
     */
    public void run() {
        try {
            this.running = true;
            cancelled = false;
            AppRuntime.setRunState(1);
            keyserver.StopWatch stopWatch = new keyserver.StopWatch();
            pageIndex = -1;
            advanceStage();
            loadSequenceData();
            loadSettings();
            if (isDirectMode()) {
                buildCandidates();
            } else {
                runPipeline();
            }
            if (checkActive()) {
                advanceStage();
                processPairs();
                stopWatch.pause();
                reportStatus(stopWatch.formatElapsedSeconds());
            }
            if (cancelled) {
                reportFailure(new OutOfMemoryError(stringTable[52]));
            }
        } catch (OutOfMemoryError err) {
            AppRuntime.releaseChunk();
            AppRuntime.printLine(stringTable[41]);
            reportFailure(err);
        } catch (Throwable err) {
            String details = stringTable[1] + description + stringTable[40] + AppRuntime.getSystemInfo();
            String message = description + stringTable[49];
            AppRuntime.logError(err, details, message);
            if (currentPage != null) {
                currentPage.markDone();
            }
        } finally {
            running = false;
            cancel();
            System.gc();
            AppRuntime.setRunState(0);
            AppRuntime.allocateChunks();
        }
    }

    public static void logMessage(String msg) {
    }

    private void reportFailure(OutOfMemoryError err) {
        releaseHandles();
        String label = description.toLowerCase();
        AppRuntime.logException(stringTable[59] + label + "", err);
        currentPage.markDone();
    }

    private void reportStatus(String elapsed) {
        StringBuilder buf = new StringBuilder().append(description).append(stringTable[53]).append(elapsed)
                .append(stringTable[21]);
        if (processed == 0) {
            buf.append(stringTable[54]);
            showNoFrameError();
            log.appendDetail(buf.toString());
            return;
        }
        buf.append(processed).append(stringTable[51]);
        if (processed > 1) buf.append("");
        int skipCount = pending - reporter.getCount();
        int gapRetryCount = reporter.getSize();
        int noHitSkipCount = skipCount - gapRetryCount;
        buf.append(stringTable[25]).append(gapRetryCount).append(stringTable[46])
                .append(gapRetryCount == 1 ? "" : "");
        if (noHitSkipCount > 0) {
            buf.append(stringTable[48]).append(noHitSkipCount).append(stringTable[19])
                    .append(noHitSkipCount == 1 ? "" : "");
        }
        buf.append("");
        log.appendDetail(buf.toString());
    }

    private void buildCandidates() {
        TotalsTable groups = null;

        if (checkActive()) {
            advanceStage();
            groups = buildGroups();
        }
        FilteredCursorList hits = null;

        if (checkActive()) {
            hits = collectAlignments(groups);
        }
        if (checkActive()) {
            Collections.sort(hits);
        }

        if (checkActive()) {
            advanceStage();
            scoreCandidates(hits);
        }
    }

    private FilteredCursorList collectAlignments(TotalsTable groups) {
        if (!checkActive()) {
            return null;
        }
        FilteredCursorList complete = new FilteredCursorList(this);

        keyserver.Indexer indexer;
        try {
            int tol = settings.getDepth();
            int tableSize = computeLevel(length,
                    TotalsTable.getTotalBytes(groups),
                    TotalsTable.getTotalCount(groups));
            indexer = new keyserver.Indexer(tableSize);
            indexer.setTolerance(tol);
        } catch (NullPointerException npe) {
            if (!checkActive()) {
                return null;
            }
            throw npe;
        }
        Enumeration groupCursor = groups.elements();

        int total = TotalsTable.getFirstSize(groups) * TotalsTable.getTotalSize(groups);
        int progressRow = 0;
        while (checkActive() && groupCursor.hasMoreElements()) {
            IndexGroup group = (IndexGroup) groupCursor.nextElement();
            for (Enumeration keys = group.primaryItems(); keys.hasMoreElements(); ) {
                int firstRow = (Integer) keys.nextElement();
                indexer.index(records[firstRow].getBases());
                for (Enumeration others = group.secondaryItems(); others.hasMoreElements(); ) {
                    if (!checkActive()) {
                        return null;
                    }

                    int secondRow = (Integer) others.nextElement();

                    FilteredCursorList forward = buildAlignment(indexer, firstRow, secondRow, false);
                    if (forward != null) {
                        complete.addAll(forward);
                    }

                    if (!active) {
                        return null;
                    }
                    FilteredCursorList reverse = buildAlignment(indexer, firstRow, secondRow, true);
                    if (reverse != null) {
                        complete.addAll(reverse);
                    }
                    progressRow++;
                    updateProgressEvery(progressRow, total);
                }
            }
        }

        return complete;
    }

    private FilteredCursorList buildAlignment(keyserver.Indexer indexer, int row1, int row2, boolean revComp) {
        keyserver.Sequence record2 = records[row2];
        byte[] searchBytes = revComp
                ? DnaUtils.reverseComplement(record2.asString()).getBytes()
                : record2.getBases();
        float sensitivity = settings.getSpeed();
        if (sensitivity >= 98) {
            indexer.search(searchBytes);
        } else {
            indexer.findBest(searchBytes, 1);
        }

        keyserver.Clusterer clusterer = new keyserver.Clusterer(indexer);
        float weight = thresholdFactor();
        int searchLength = record2.length();
        int wordLength = selectWordLength(indexer.getDataLength(), searchLength);
        clusterer.collect(weight, wordLength);

        if (!active) {
            return null;
        }
        clusterer.selectPeaks(settings.getDepth(), levelCount());

        FilteredCursorList hits = new FilteredCursorList(this);
        Iterator results = clusterer.getItems().iterator();
        while (active && results.hasNext()) {
            keyserver.ClusterItem cluster = (keyserver.ClusterItem) results.next();
            Candidate hit = new Candidate(this, row1, row2, indexer, cluster, revComp);
            hits.add(hit);
        }

        return hits;
    }

    private PairScore createPairScore(int firstRow, int secondRow) {
        keyserver.Indexer indexer = new keyserver.Indexer();
        keyserver.Contig record1 = network.getEntry(firstRow);
        keyserver.Contig record2 = network.getEntry(secondRow);
        keyserver.Sequence seq1 = record1.getConsensus();
        keyserver.Sequence seq2 = record2.getConsensus();
        byte[] bytes1 = seq1.getBases();
        byte[] bytes2 = seq2.getBases();
        indexer.index(bytes1);
        PairScore scored = new PairScore(this, null);
        scored.score = indexer.search(bytes2);
        scored.ratio = indexer.bestPercent();
        return scored;
    }

    private int selectWordLength(int dataLength, int searchLength) {
        int wordCount = settings.getCount();
        int minKey = 15;
        int maxKey = 50;
        int dataThreshold = 50000;
        int a = Math.min(dataLength, searchLength);
        int b = dataLength + searchLength;
        int result = 1;
        if (wordCount >= 8 ||
                settings.getHeight() < minKey ||
                a < maxKey ||
                b < dataThreshold) {
            return result;
        }

        return wordCount == 7 ? 2 : 3;
    }

    private float thresholdFactor() {
        if (!active) {
            return 0.0f;
        }
        float sensitivity = settings.getSpeed();
        if (sensitivity >= 98.0f) {
            return 2.0f;
        }
        if (sensitivity >= 90.0f) {
            return 1.5f;
        }
        if (sensitivity >= 80.0f) {
            return 1.0f;
        }
        return 0.0f;
    }

    private float scoreLevelWeight() {
        float sensitivity = settings.getSpeed();

        if (sensitivity >= 98.0f) {
            return 15.0f;
        }
        if (sensitivity >= 80.0f) return 10.0f;
        return 0.0f;
    }

    public int levelCount() {
        float sensitivity = settings.getSpeed();

        if (sensitivity >= 98.0f) {
            return 2;
        }
        if (sensitivity >= 90.0f) {
            return 3;
        }
        if (sensitivity >= 80.0f) {
            return 4;
        }
        return 6;
    }

    private TotalsTable buildGroups() {
        IndexCollection indices = collectIndices();

        TotalsTable groups;
        if (mode == 6) {
            groups = groupByKey(indices.flaggedItems());
            assignGroupIndices(groups, indices);
        } else {
            IndexGroup allGroup = new IndexGroup(this, null);
            for (Enumeration firstCursor = indices.flaggedItems();
                 firstCursor.hasMoreElements(); ) {
                allGroup.addPrimary((Integer) firstCursor.nextElement());
            }
            for (Enumeration secondCursor = indices.unflaggedItems();
                 secondCursor.hasMoreElements(); ) {
                allGroup.addSecondary((Integer) secondCursor.nextElement());
            }
            groups = new TotalsTable(this, null);
            groups.put(stringTable[15], allGroup);
        }
        TotalsTable.setTotalBytes(groups, IndexCollection.maxLength(indices));
        TotalsTable.setTotalCount(groups, indices.averageLength());
        return groups;
    }

    private void assignGroupIndices(TotalsTable groups, IndexCollection indices) {
        int size = groups.size();
        String errName = stringTable[62];
        IndexCollection.flaggedVector(indices).size();

        Hashtable list = sequenceIndex.getValues();

        for (Enumeration listCursor = list.keys();
             listCursor.hasMoreElements(); ) {
            String listName = (String) (listCursor.nextElement());
            Vector ids = (Vector) (list.get(listName));
            if (ids.size() != size) {
                String err = errName + listName + stringTable[67] + ids.size() + stringTable[55] + size + stringTable[45];
                AppRuntime.printLine(err);
                throw new RuntimeException(err);
            }
            int index = 0;
            Enumeration groupsCursor = groups.keys();
            while (groupsCursor.hasMoreElements()) {
                String group = (String) (groupsCursor.nextElement());
                IndexGroup cursor = (IndexGroup) groups.get(group);
                String id = (String) (ids.elementAt(index++));
                Integer keyId = indices.findByName(id);
                cursor.addSecondary(keyId);
            }
        }
    }

    private TotalsTable groupByKey(Enumeration cursor) {
        Hashtable keys = sequenceIndex.getGroups();

        TotalsTable groups = new TotalsTable(this, null);
        for (; cursor.hasMoreElements(); ) {
            Integer keyId = (Integer) (cursor.nextElement());
            int index = keyId;
            String groupKey = (String) (keys.get(records[index].getName()));
            if (groupKey != null) {
                IndexGroup group =
                        (IndexGroup) (groups.get(groupKey));
                if (group == null) {
                    group = new IndexGroup(this, null);
                    groups.put(groupKey, group);
                }
                group.addPrimary(keyId);
            }
        }
        return groups;
    }

    private IndexCollection collectIndices() {
        int index = 0;

        IndexCollection indices = new IndexCollection(this);
        while (index < length) {
            IndexCollection.addIndex(indices, index);
            index++;
        }

        return indices;
    }

    private void runPipeline() {
        if (checkActive()) {
            advanceStage();
            cursor = new keyserver.MatrixBuilder(length);
            writer = new keyserver.SegmentWalker(cursor);
            if (mode == 5) {
                processGroups();
            } else {
                processWindows();
            }
        }
        if (checkActive()) {
            prepareSampling();
        }
        writer = null;
        if (checkActive()) {
            advanceStage();
            searchPairs();
        }
    }

    private void showNoFrameError() {
        String label = description;
        String title = label + stringTable[6];
        String message = stringTable[32] + label + stringTable[35] +
                stringTable[58] + label + stringTable[0];
        JFrame parent = App.getMainFrame();
        if (parent == null) {
            System.err.println(message);
            return;
        }
        new OptionDialog(parent, title, message, 1, false);
    }

    private void processPairs() {
        setProgress(1);

        if (processed > 0) {
            keyserver.Contig[] entries = network.getEntries();
            Arrays.sort(entries, new ByLengthComparator(this, null));
            int total = sumLengths(entries);
            int formId = 0;

            reporter.start();
            int recordNum = 0;
            try {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] != null) {
                        formId++;
                        int segmentLength = entries[i].getReadCount();
                        sequenceIndex.exportEntries(formId, entries[i], recordNum, total);
                        recordNum = recordNum + segmentLength;
                        setProgress((recordNum * 100) / total);
                    }
                }
            } finally {
                reporter.finish();
            }

            reporter.reset();
            setProgress(100);
        } else {
            reporter.clear();
        }

        sequenceIndex.clear();
        currentPage.markDone();
    }

    private void applyLabels(int mode) {
        if (isDirectMode()) {
            displayName = remoteTitle;
            description = remoteSubtitle;
        } else {
            displayName = localTitle;
            description = localSubtitle;
        }
    }

    private int sumLengths(keyserver.Contig[] entries) {
        int sum = 0;
        for (int index = 0; index < entries.length; index++) {
            if (entries[index] != null) {
                sum += entries[index].getReadCount();
            }
        }
        return sum;
    }

    private void advanceStage() {
        if ((currentPage != null) &&
                (pageIndex >= 0)) {
            setProgress(100);
        }
        pageIndex++;
        currentPage = (TrackedItem) (pages.elementAt(pageIndex));
        if (currentPage == null) {
            System.err.println(stringTable[68]);
            return;
        }
        currentPage.setEnabled(true);
        setProgress(0);
    }

    @Override
    public void setProgress(int percent) {

        if ((percent != this.percent) &&
                (currentPage != null)) {
            this.percent = percent;
            if (currentPage != null) {
                currentPage.setPriority(this.percent);
            }
            if (this.percent >= 100) {
                if (currentPage != null) {
                    currentPage.setLabel(currentPage.getSequence() + stringTable[70]);
                }
                if (currentPage == null) {
                    return;
                }
                currentPage.setSelected(true);
            } else {
                if (currentPage == null) {
                    return;
                }
                currentPage.setLabel(currentPage.getSequence() + stringTable[44] + this.percent +
                        stringTable[65]);
            }
        }
    }

    public void setProgressMessage(int percent, String message) {

        if ((percent != this.percent) &&
                (currentPage != null)) {
            this.percent = percent;
            if (currentPage != null) {
                currentPage.setPriority(this.percent);
            }
            if (this.percent >= 100) {
                if (currentPage != null) {
                    currentPage.setLabel(currentPage.getSequence() + stringTable[70]);
                }
                if (currentPage == null) {
                    return;
                }
                currentPage.setSelected(true);
            } else {
                if (currentPage == null) {
                    return;
                }
                currentPage.setLabel(message);
            }
        }
    }

    private void loadSequenceData() {
        sequenceIndex = new KeyTreeBuilder(this, reporter);
        sequenceIndex.build(false);

        records = sequenceIndex.getNodes();
        length = sequenceIndex.getTotal();
        flagged = sequenceIndex.isHashed();

        int nodeCount = sequenceIndex.getNodeCount();
        int selectedCount = sequenceIndex.getSelectedCount();

        String dataMessage = stringTable[42] + description + stringTable[24];
        if (nodeCount > 0) {
            dataMessage += nodeCount + stringTable[37];
            if (nodeCount > 1) dataMessage += "";
        }
        if (selectedCount > 0) {
            if (nodeCount > 0) dataMessage += stringTable[18];
            dataMessage += selectedCount + stringTable[46];
            if (selectedCount > 1) dataMessage += "";
        }
        dataMessage += "";
        log.appendDetail(dataMessage);
    }

    private void loadSettings() {
        network = sequenceIndex.getTree();
        network.setSealed(true);

        String naming = settings.getText();
        float sensitivity = settings.getSpeed();
        int overlapMin = settings.getWidth();
        int overlapMax = settings.getHeight();
        float errorRate = settings.getRate();
        boolean recordLists = settings.isReady();
        int mode = settings.getDepth();
        int p1 = settings.getLevel();
        int p2 = settings.getLives();
        int p3 = settings.getBonus();
        int p4 = settings.getScore();
        network.setTitle(naming);
        network.setScale(sensitivity);
        network.setTracked(recordLists);
        network.setLevel(overlapMin);
        network.setDepth(overlapMax);
        network.setRatio(errorRate);
        network.setMode(mode);
        network.setBounds(p1, p2, p3, p4);
    }

    private int searchPairs() {
        pending = length;
        processed = 0;
        skipped = 0;
        found = 0;
        remaining = initialCount;
        stopped = false;
        int checked = 0;
        int trialCount = 0;
        int trialLimit = ((GameOptions) settings).getValue();
        float weight = scoreLevelWeight();
        boolean autoMode = settings.getText().equalsIgnoreCase(stringTable[73]);
        PairIndexTable attempted = new PairIndexTable(this, trialLimit * 2);
        while (checkActive()) {
            keyserver.Tally pair = cursor.next();
            if (pair == null || pending <= 1 || trialCount >= trialLimit) {
                break;
            }
            if (aborted) {
                break;
            }
            int row1 = pair.getFirst();
            int row2 = pair.getLast();
            if (attempted.containsPair(row1, row2)) {
                continue;
            }
            attempted.prepareKeys(row1, row2);

            keyserver.Contig entry1 = network.getEntry(row1);
            keyserver.Contig entry2 = network.getEntry(row2);
            int result;

            if (entry2.equals(entry1)) {
                result = -1;
            } else {
                network.relinkIfChanged(row1, row2, pair.isBackwardAhead(), entry2);
                if (!checkActive()) {
                    break;
                }
                PairScore pairScore = createPairScore(row1, row2);
                if (pairScore.score == Integer.MAX_VALUE) {
                    result = 0;
                } else if (!autoMode && pairScore.ratio < weight) {
                    // Join the entries only when the search found strong enough evidence.
                    if (keyserver.Aligner.isLogging()) {
                        keyserver.Aligner.log(entry1, entry2, stringTable[9] + keyserver.Aligner.formatter.format(pairScore.ratio) + stringTable[38]);
                    }
                    result = 0;
                } else {
                    if (!checkActive()) {
                        break;
                    }
                    result = network.mergeKeys(row1, row2, pairScore.score, pair.isBackwardAhead());
                }
            }

            switch (result) {
                case -1:
                    skipped++;
                    break;
                case 0:
                    found++;
                    trialCount++;
                    attempted.addPair(row1, row2);
                    if (found > gapLimit) {
                        network.setSealed(false);
                    }
                    break;
                case 1:
                    pending--;
                    processed++;
                    trialCount = 0;
                    attempted.clear();
                    break;
                default:
                    break;
            }
            remaining--;
            checked++;
            reportWeightedProgress(remaining, initialCount, pending, length);
        }
        if (found > gapLimit && gapLimit > 0) {
            reportGapLimit(found, gapLimit);
        }
        releaseHandles();
        return pending;
    }

    private void scoreCandidates(FilteredCursorList hits) {
        pending = length;
        processed = 0;
        skipped = 0;
        found = 0;
        remaining = hits.size();
        initialCount = remaining;
        stopped = false;
        keyserver.ExtentIndex records = new keyserver.ExtentIndex(length);

        hits.reset();

        while (checkActive() && pending > 1) {
            Candidate pair = hits.nextItem();
            if (pair == null || aborted) {
                break;
            }
            int transferPointer = 0;
            int accessionId = pair.start;

            int sliceIndex = pair.end;
            keyserver.Contig third = network.getEntry(sliceIndex);
            keyserver.Contig target = network.getEntry(accessionId);
            String fingerprint1 = third.first().getSourceName();
            String fingerprint2 = target.first().getSourceName();
            int shiftDelta = pair.complement;
            keyserver.Extent extent = network.planSplit(accessionId, sliceIndex,
                    shiftDelta, pair.forward);
            if (extent == null) {
                found++;
                if (found == gapLimit) {
                    network.setSealed(false);
                }
            } else {
                if (transferPointer != 0) {
                    System.err.println(stringTable[13] + fingerprint1 + stringTable[2] + fingerprint2);
                    System.err.println(stringTable[57] + pair.count);
                    System.err.println(stringTable[3] + pair.complement);
                }
                pending--;
                processed++;
                records.addExtent(extent);
                hits.addFilterValue(sliceIndex);
            }
            remaining--;
            if (checkActive()) {
                reportWeightedProgress(remaining, initialCount, pending, length);
            }
        }
        if (found > gapLimit && gapLimit > 0) {
            reportGapLimit(found, gapLimit);
        }
        if (checkActive() || aborted) {
            network.applyChanges(records);
        }
    }

    private void reportWeightedProgress(int index, int total,
                                        int remaining,
                                        int startRemaining) {
        if (!checkActive()) {
            return;
        }

        while (isPaused()) {
            AppRuntime.sleepMillis(500);
        }

        int roughProgress;
        if (remaining == 1) {
            roughProgress = 100;
            lastPercent = 0;
        } else {
            roughProgress = (int) Math.max(0.5D + (100 * (1 - ((float) index / total))),
                    0.5D + (100 * (1 - ((float) remaining / startRemaining))));
        }

        if (roughProgress <= lastPercent) return;

        String details = currentPage.getSequence() +
                stringTable[44] +
                percent + stringTable[4] + remaining +
                stringTable[30] + (remaining > 1 ? "" : "");
        setProgressMessage(roughProgress, details);
        if (roughProgress < 100) {
            lastPercent = roughProgress;
        }
    }

    private void updateProgressEvery(int index, int total) {
        if (!active) {
            return;
        }
        int interval = Math.max(1, total / 60);
        if (index % interval != 0) {
            return;
        }
        if (!checkActive()) {
            return;
        }
        int percentDone = (int) (index * 60.0f / total);
        setProgress(percentDone);
    }

    // Packs the current window into a base-4 number, two bits per residue.
    private long encodeForward() {
        long key = 0;
        long base = 1;
        for (int i = 0; i < windowSize; i++) {
            final char residue = sequence.charAt(offset + i);
            int code;
            switch (residue) {
                case 'A':
                case 'a':
                    code = 0;
                    break;
                case 'C':
                case 'c':
                    code = 2;
                    break;
                case 'G':
                case 'g':
                    code = 1;
                    break;
                case 'M':
                case 'R':
                case 'W':
                case 'm':
                case 'r':
                case 'w':
                    code = 0;
                    break;
                case 'T':
                case 't':
                    code = 3;
                    break;
                case 'N':
                case 'n':
                    throw new RuntimeException(stringTable[47]);
                default:
                    code = 1;
            }
            key += (base * code);
            base *= 4;
        }
        return key;
    }

    // Packs the reverse complement of the current window the same way.
    private long encodeReverse() {
        long key = 0;
        long base = 1;
        for (int i = windowSize - 1; i >= 0; i--) {
            int code;
            final char residue = sequence.charAt(offset + i);
            switch (residue) {
                case 'A':
                case 'a':
                    code = 3;
                    break;
                case 'C':
                case 'c':
                    code = 1;
                    break;
                case 'G':
                case 'g':
                    code = 2;
                    break;
                case 'K':
                case 'W':
                case 'Y':
                case 'k':
                case 'w':
                case 'y':
                    code = 0;
                    break;
                case 'T':
                case 't':
                    code = 0;
                    break;
                case 'N':
                case 'n':
                    throw new RuntimeException(stringTable[47]);
                default:
                    code = 1;
            }
            key += (base * code);
            base *= 4;
        }
        return key;
    }

    private void processGroups() {
        Hashtable allGroups = sequenceIndex.getGroups();
        IndexTable groups = new IndexTable(this, allGroups,
                records,
                null);
        int seqIndex = 0;
        for (Enumeration keyCursor = groups.keys();
             keyCursor.hasMoreElements() && checkActive(); ) {

            String key = (String) (keyCursor.nextElement());

            Vector seqIds = (Vector) (groups.get(key));

            int size = seqIds.size();
            int coarseLevel = defaultBatchSize(size);
            int fineLevel = adjustLevel(windowSize, size);

            writer.flush();
            for (int index = 0; index < seqIds.size(); index++) {
                if (!checkActive()) return;
                processRangeDefault(((Integer) (seqIds.elementAt(index))).intValue(),
                        coarseLevel, fineLevel);
                seqIndex++;
                updateProgressEvery(seqIndex, length);
            }

        }
    }

    private void processWindows() {
        int batchStep = defaultBatchSize(length);
        int wordSize = adjustLevel(windowSize, length);
        int maxLevel = pickLevel(length);
        int total = length * maxLevel;
        int seqIndex = 0;
        for (int level = 0; level < maxLevel && checkActive(); level++) {
            for (int seqid = 0; seqid < length; seqid++) {
                if (!active) {
                    break;
                }
                // Check for cancellation regularly and before long sequences.
                if (seqid % 10 == 0 || records[seqid].length() > 5000) {
                    if (!checkActive()) {
                        break;
                    }
                }
                processRange(seqid, batchStep, wordSize, level, maxLevel);
                updateProgressEvery(seqIndex++, total);
            }
            writer.flush();
            System.gc();
        }
    }

    private int pickLevel(int seqLen) {
        if (seqLen > 20000) return 16;
        if (seqLen > 5000) return 4;
        else return 1;
    }

    private int defaultBatchSize(int seqLen) {
        return 1;
    }

    private void processRangeDefault(int seqid, int div, int wpt) {

        processRange(seqid, div, wpt, -1, 1);
    }

    private void processRange(int seqid, int div, int wpt,
                              int signCoarser, int signFiner) {
        int oldSize = windowSize;
        windowSize = wpt;
        sequence = records[seqid].asString();
        int seqLen = sequence.length();
        int limit = seqLen - windowSize + 1;
        offset = 0;
        for (; offset < limit; offset += div) {
            try {
                boolean first;
                if (signFiner == 1) {
                    first = true;
                } else {
                    first = matchesStart(offset, sequence, signCoarser,
                            signFiner);
                }
                if (first) {
                    long key = encodeForward();
                    writer.emit(key, seqid, false);
                }

                boolean last;
                if (signFiner == 1) {
                    last = true;
                } else {
                    last = matchesEnd(offset, sequence, signCoarser,
                            signFiner);
                }
                if (last) {
                    long key = encodeReverse();
                    writer.emit(key, seqid, true);
                }

            } catch (RuntimeException error) {
                // Windows that cannot be encoded are skipped.
            }
        }
        if (limit < 2000 || checkActive())
            writer.report(seqid);
        windowSize = oldSize;
    }

    private boolean matchesStart(int offset, String sequence,
                                 int signCoarser, int signFiner) {
        int keyChar = -1;
        switch ((signCoarser % 4)) {
            case 0:
                keyChar = 'A';
                break;
            case 1:
                keyChar = 'C';
                break;
            case 2:
                keyChar = 'G';
                break;
            default:
                keyChar = 'T';
        }
        boolean successA = (keyChar ==
                Character.toUpperCase(sequence.charAt(offset)));

        if (!successA) return false;

        if (signFiner <= 4) return successA;

        keyChar = -1;

        switch (((signCoarser / 4))) {
            case 0:
                keyChar = 'A';
                break;
            case 1:
                keyChar = 'C';
                break;
            case 2:
                keyChar = 'G';
                break;
            default:
                keyChar = 'T';
        }
        boolean successB = (keyChar ==
                Character.toUpperCase(sequence.charAt(offset + 1)));

        return successB;

    }

    private boolean matchesEnd(int offset, String sequence,
                               int signCoarser, int signFiner) {
        int keyChar = -1;
        switch ((signCoarser % 4)) {
            case 0:
                keyChar = 'T';
                break;
            case 1:
                keyChar = 'G';
                break;
            case 2:
                keyChar = 'C';
                break;
            default:
                keyChar = 'A';
        }

        boolean successA = (keyChar ==
                Character.toUpperCase(sequence.charAt(offset +
                        windowSize - 1)));
        if (!successA) return false;

        if (signFiner <= 4) return successA;

        keyChar = -1;
        switch ((signCoarser / 4)) {
            case 0:
                keyChar = 'T';
                break;
            case 1:
                keyChar = 'G';
                break;
            case 2:
                keyChar = 'C';
                break;
            default:
                keyChar = 'A';
        }

        boolean successB = (keyChar ==
                Character.toUpperCase(sequence.charAt(offset +
                        windowSize - 2)));

        return successB;

    }

    private int adjustLevel(int coarseLevel, int seqLen) {
        if (AppRuntime.getConfig().getBoolean(stringTable[36],
                false))
            return coarseLevel;
        int fineLevel = coarseLevel;
        if (seqLen >= 1600000) {
            fineLevel = 16;
        } else if (seqLen >= 400000) {
            fineLevel = 15;
        } else if (seqLen >= 100000) {
            fineLevel = 14;
        } else if (seqLen >= 30000) {
            fineLevel = 13;
        } else if (seqLen >= 10000) {
            fineLevel = 12;
        } else if (seqLen >= 3000) {
            fineLevel = 11;
        } else if (seqLen >= 1000) {
            fineLevel = 10;
        }
        if (fineLevel > coarseLevel) {
            log.appendDetail(stringTable[50] +
                    coarseLevel + stringTable[16] + fineLevel +
                    stringTable[26]);
            return fineLevel;
        }
        return coarseLevel;
    }

    private int computeLevel(int seqLen, long bytes, long time) {
        int coarseLevel = settings.getCount();
        if (seqLen >= 50000 &&
                !AppRuntime.getConfig().getBoolean(stringTable[36], false)) {
            double opsPerSecond = (Math.log10(bytes * time) / Math.log10(4.0));
            int fineLevel = 0;
            if (seqLen >= 500000) {
                fineLevel = ((int) (2 + Math.round(opsPerSecond)));
            } else if (seqLen >= 125000) {
                fineLevel = ((int) (1 + Math.round(opsPerSecond)));
            } else {
                fineLevel = ((int) (Math.round(opsPerSecond)));
            }
            fineLevel = Math.min(fineLevel, 16);
            if (fineLevel > coarseLevel) {
                log.appendDetail(stringTable[50] +
                        coarseLevel + stringTable[16] + fineLevel +
                        stringTable[26]);
                return fineLevel;
            }
            return coarseLevel;
        } else return coarseLevel;
    }

    private void prepareSampling() {
        setProgress(60);
        initialCount = cursor.build();
        if (!checkActive()) {
            return;
        }
        int[] scores = computeScores(cursor.getMatrix());
        cursor.load(scores);
        setProgress(99);
    }

    private int[] computeScores(keyserver.MatrixData matrix) {
        keyserver.StopWatch directClock = new keyserver.StopWatch();
        int errs = 0,
                numStores = matrix.length(),
                lastRow = -1,
                numWords = 7,
                tolerance = 3,
                percent = 60,
                indexedRows = 0;
        keyserver.MatrixData m = matrix;
        int[] scores = new int[numStores];

        keyserver.Indexer indexer = new keyserver.Indexer(numWords);
        indexer.setTolerance(1);
        int interval = Math.max(1, numStores / 39);
        for (int i = 0; (i < numStores) && active; i++) {
            int row = m.rows[i];
            int col = m.cols[i];

            if (row != lastRow) {
                indexer.index(network.getEntry(row).getConsensus().getBases());
                lastRow = row;
                indexedRows++;
            }

            keyserver.SearchResult maxResult = scoreItem(col, i, m,
                    indexer, tolerance);
            float pct = maxResult.percent;
            boolean alert = false;
            if (pct > 100) {
                pct = 100;
                alert = true;
            }
            float cov = maxResult.getCoverage();
            if (cov > 100) {
                cov = 100;
                if (alert) {
                    errs++;
                }

            }

            float fprint = (pct + cov);
            scores[i] = (int) (100 * fprint);

            if (((i + 1) % interval) == 0) {
                setProgress(percent++);
            }
        }
        return scores;
    }

    private keyserver.SearchResult scoreItem(int seqid, int index,
                                             keyserver.MatrixData m,
                                             keyserver.Indexer indexer, int tolerance) {
        keyserver.SearchResult directRes = null,
                broadRes = null,
                maxResult = null;
        keyserver.Contig entry = network.getEntry(seqid);
        keyserver.Sequence consensus = entry.getConsensus();
        byte sub = m.kinds[index];

        if (sub == 1 ||
                sub == 3) {
            indexer.findBest(consensus.getBases(), tolerance);
            directRes = indexer.getBest();
        }
        if (sub == 2 ||
                sub == 4) {
            indexer.findBest(keyserver.Sequence.reverseComplement(consensus.getBases()),
                    tolerance);
            broadRes = indexer.getBest();
        }
        boolean right = false;
        if (sub == 3 ||
                sub == 4) {
            checkCount++;
            right = isStrongerThan(directRes, broadRes);
            if (!right) {
                rejectCount++;
                if (sub == 3) {
                    indexer.findBest(keyserver.Sequence.reverseComplement(consensus.getBases()),
                            tolerance);
                    broadRes = indexer.getBest();
                } else {
                    indexer.findBest(consensus.getBases(), tolerance);
                    directRes = indexer.getBest();
                }
            }
        }
        maxResult = pickBetter(directRes, broadRes);

        if (maxResult == broadRes) {
            m.kinds[index] = 2;
        } else m.kinds[index] = 1;

        return maxResult;
    }

    private boolean isStrongerThan(keyserver.SearchResult left, keyserver.SearchResult right) {
        keyserver.SearchResult required = (left == null) ? right : left;
        if (required.percent > 50) return true;
        else return false;
    }

    private keyserver.SearchResult pickBetter(keyserver.SearchResult left, keyserver.SearchResult right) {

        if (left == null) return right;
        if (right == null) return left;

        if (left.percent >= right.percent &&
                left.span >= right.span) return left;

        if (left.percent <= right.percent &&
                left.span <= right.span) return right;

        int required = settings.getWidth();
        if (left.getTotalLength() < required) return right;
        if (right.getTotalLength() < required) return left;

        float thresh = 4;
        float powerLeft = 1;
        float percentLeft = Math.min(100, left.percent);
        float percentRight = Math.min(100, right.percent);

        percentLeft = (powerLeft * left.getCoverage()) + (thresh * percentLeft);
        percentRight =
                (powerLeft * right.getCoverage()) + (thresh * percentRight);

        if (percentLeft >= percentRight) return left;
        else return right;
    }

    @Override
    public synchronized void cancel() {

        if (sequenceIndex != null) {
            sequenceIndex.dispose();
        }
        try {
            boolean wasActive = active;
            active = false;
            sleepUntilStopped();
            if (wasActive) {
                if (reporter != null) {
                    reporter.clear();
                }
            }
            if (pages != null) {
                for (Enumeration pageCursor = pages.elements();
                     pageCursor.hasMoreElements(); ) {
                    TrackedItem item =
                            (TrackedItem) (pageCursor.nextElement());
                    if (item != null) {
                        item.dispose();
                    }
                }
                pages.clear();
                pages = null;
                currentPage = null;
            }
            releaseResources();
        } catch (Throwable error2) {
            App.reportError(error2, stringTable[71] + error2, null);
        }

    }

    private void releaseResources() {
        entries = null;
        settings = null;
        releaseHandles();
        sequenceIndex = null;
        reporter = null;
        records = null;
        network = null;
        log = null;
    }

    private synchronized void releaseHandles() {
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
        if (writer != null) {
            writer.release();
            writer = null;
        }
    }

    private void sleepUntilStopped() {
        int delay = 100, slept = 0, limit = 10000;
        while (running && slept <= limit) {
            if (slept == limit) {
                App.showWarning(stringTable[39] + limit +
                        stringTable[63]);
            }
            AppRuntime.sleepMillis(delay);
            slept += delay;
        }
    }

    private void reportGapLimit(int count, int size) {
        String alignmentDesc = stringTable[20] + (count - size) +
                stringTable[7];
        if (isDirectMode()) {
            alignmentDesc += stringTable[10] + ((count - size) == 1 ? "" : "");
        } else {
            alignmentDesc += stringTable[56] +
                    ((count - size) == 1 ? "" : stringTable[66]);
        }
        alignmentDesc += stringTable[64];
        AppRuntime.getLogSink().appendDetail(alignmentDesc);
    }

    private boolean isDirectMode() {
        if ((mode == 1) || (mode == 6)) return true;
        return false;
    }

    private boolean checkActive() {
        if (!active) return false;
        if (cancelled) return false;
        cancelled = AppRuntime.isMemoryLow();
        return !cancelled;
    }

    private synchronized boolean isPaused() {
        return paused;
    }

    private synchronized void setPaused(boolean pause) {
        paused = pause;
    }

    @Override
    public boolean isFinished() {
        if (stopped) return true;
        setPaused(true);
        OptionDialog dialog =
                new OptionDialog(App.getMainFrame(), stringTable[28],
                        stringTable[27] + description + "", 0,
                        true, stringTable[34], stringTable[31]);
        setPaused(false);
        if (dialog.isAccepted()) {
            aborted = true;
            log.appendDetail(stringTable[33] + description + stringTable[43]);
            return false;
        }
        return true;
    }

    private static char[] buildKeyChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length == 1) chars[0] = (char) (107 ^ (int) chars[0]);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int b = key;
        int n = chars.length;
        while (n > i) {
            int c;
            switch (i % 7) {
                case 0:
                    c = 110;
                    break;
                case 1:
                    c = 36;
                    break;
                case 2:
                    c = 98;
                    break;
                case 3:
                    c = 81;
                    break;
                case 4:
                    c = 115;
                    break;
                case 5:
                    c = 40;
                    break;
                default:
                    c = 107;
                    break;
            }
            chars[i] = (char) (c ^ (b ^ chars[i]));
            i++;
        }
        return new String(chars).intern();
    }

    private static final String[] stringTable;

    static {
        String[] table = new String[74];
        int idx = 0;
        // The table is stored in two encoded segments, each decoded with its own key.
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        java.util.Arrays.fill(table, "");
        while (encodedLength > 0) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            table[idx++] = decodeString(95, buildKeyChars(chunk));
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        encodedLength = "".length();
        chunkLength = '\u000f';
        pos = -1;
        while (encodedLength > 0) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            table[idx++] = decodeString(106, buildKeyChars(chunk));
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        stringTable = table;
        String[] strings = SequenceWorker.stringTable;
        localTitle = strings[8];
        remoteTitle = strings[14];
        localSubtitle = strings[22];
        remoteSubtitle = strings[17];
        instanceCount = 0;
        percentFormat = NumberFormat.getInstance();
        percentFormat.setMinimumFractionDigits(1);
        percentFormat.setMaximumFractionDigits(1);
    }
}
