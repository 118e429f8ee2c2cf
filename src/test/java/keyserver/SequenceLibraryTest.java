package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class SequenceLibraryTest {

    private static final String REFERENCE = "TTGACCGATTACAGGCTAGCTAACGGATCCATGCAAGTCGACTTGCATGCCTGCAGGTCGAC";

    // The workspace sets its settings when it starts; the aligner and the base caller read them.
    @org.junit.jupiter.api.BeforeAll
    static void startedSettings() {
        seq.App.initSettings();
    }

    private static Sequence seq(String name, String bases) {
        return new Sequence(name, bases.getBytes());
    }

    @Test
    void contigAssemblyJoinsOverlappingReads() {
        Sequence[] reads = { seq("r1", REFERENCE.substring(0, 40)), seq("r2", REFERENCE.substring(20)) };
        KeyStore store = new KeyStore(reads, 2, 2, null);
        assertEquals(2, store.getEntries().length);

        assertEquals(1, store.mergeKeys(0, 1, -20, false));
        Contig[] contigs = store.getEntries();
        assertEquals(1, contigs.length);
        assertEquals(2, contigs[0].getReadCount());
        assertEquals(REFERENCE, new String(contigs[0].getConsensus().getBases()));
    }

    @Test
    void contigAssemblyTurnsAReverseStrandReadAround() {
        byte[] reverse = Sequence.reverseComplement(REFERENCE.substring(20).getBytes());
        Sequence[] reads = { seq("r1", REFERENCE.substring(0, 40)), new Sequence("r2", reverse) };
        KeyStore store = new KeyStore(reads, 2, 2, null);
        assertEquals(1, store.mergeKeys(0, 1, -20, true));
        assertEquals(REFERENCE, new String(store.getEntries()[0].getConsensus().getBases()));
    }

    @Test
    void contigAssemblyPutsAGapIntoTheReadThatLacksABase() {
        String shorter = REFERENCE.substring(20, 30) + REFERENCE.substring(31);
        KeyStore store = new KeyStore(new Sequence[] { seq("r1", REFERENCE.substring(0, 40)), seq("r2", shorter) }, 2, 2, null);
        assertEquals(1, store.mergeKeys(0, 1, -20, false));
        assertEquals(REFERENCE, new String(store.getEntries()[0].getConsensus().getBases()));
    }

    @Test
    void anchoredContigAssemblyPutsTheGapOfAnInsertionAtItsColumn() {
        String anchor = REFERENCE.substring(20);
        Sequence[] reads = { seq("anchor", anchor), seq("left", REFERENCE.substring(0, 35)),
                seq("read", anchor.substring(0, 10) + "G" + anchor.substring(10, 35)) };
        KeyStore store = new KeyStore(reads, 3, 3, new java.util.Vector<>(List.of(0)));
        assertEquals(1, store.mergeKeys(0, 1, 20, false));
        assertEquals(1, store.mergeKeys(0, 2, 0, false));
        assertEquals(anchor.substring(0, 10) + "-" + anchor.substring(10), new String(store.getEntry(0).getConsensus().getBases()));
    }

    @Test
    void plannedExtentsAreAppliedAsOneContig() {
        Sequence[] reads = { seq("r1", REFERENCE.substring(0, 40)), seq("r2", REFERENCE.substring(20)) };
        KeyStore store = new KeyStore(reads, 2, 2, null);
        Extent extent = store.planSplit(0, 1, -20, false);
        assertEquals(20, extent.getStart());
        assertEquals(1, extent.getRightSpan());

        ExtentIndex changes = new ExtentIndex(4);
        changes.addExtent(extent);
        store.applyChanges(changes);
        Contig[] contigs = store.getEntries();
        assertEquals(1, contigs.length);
        contigs[0].buildConsensus();
        assertEquals(REFERENCE, new String(contigs[0].getConsensus().getBases()));
    }

    @Test
    void bandedPairwiseAlignmentCountsMismatches() throws Exception {
        String other = REFERENCE.substring(0, 30) + "G" + REFERENCE.substring(31);
        PairwiseAligner aligner = new PairwiseAligner();
        SpanStats stats = aligner.alignBanded(seq("a", REFERENCE), seq("b", other), 0, 4);
        assertEquals(REFERENCE.length(), aligner.getAlignedLength());
        assertEquals(REFERENCE.length(), stats.getAlignLength());
        assertTrue(aligner.getPercentIdentity() < 100f && aligner.getPercentIdentity() > 95f);
    }

    @Test
    void scoresGivenToTheConstructorChargeGapsAsSetScoringDoes() throws Exception {
        String shorter = REFERENCE.substring(0, 30) + REFERENCE.substring(31);
        PairwiseAligner doubled = new PairwiseAligner(), given = new PairwiseAligner(2, -4, -10, -2);
        doubled.setScoring(1, -2, -5, -1);
        doubled.alignBanded(seq("a", REFERENCE), seq("b", shorter), 0, 4);
        given.alignBanded(seq("a", REFERENCE), seq("b", shorter), 0, 4);
        assertEquals(doubled.getScore(), given.getScore());
    }

    @Test
    void seededPairwiseAlignmentBridgesADeletionWithGaps() {
        String reference = randomBases(300, 11);
        String other = reference.substring(0, 150) + reference.substring(154);
        PairwiseAligner aligner = new PairwiseAligner();
        aligner.setTraceback(true);
        assertNotNull(aligner.align(seq("a", reference), seq("b", other), 0, 0));
        String aligned1 = aligner.getAlignedSeq1(), aligned2 = aligner.getAlignedSeq2();
        assertEquals(aligned1.length(), aligned2.length());
        assertEquals(reference, aligned1.replace("&", ""));
        assertEquals(other, aligned2.replace("&", ""));
        assertEquals(4, aligned2.length() - other.length());
        assertEquals(296f / 3, aligner.getPercentIdentity(), 0.01f);
    }

    @Test
    void seededPairwiseAlignmentKeepsBothSequencesAroundInsertions() {
        String reference = randomBases(300, 11), longer = randomBases(341, 5851);
        StringBuilder inserted = new StringBuilder(longer).insert(152, "GATT").insert(240, "GATT").insert(167, "GATT");
        String[][] pairs = { { reference, reference.substring(0, 100) + "GA" + reference.substring(100, 250) },
                { longer, inserted.toString() } };
        for (String[] pair : pairs) {
            PairwiseAligner aligner = new PairwiseAligner();
            assertNotNull(aligner.align(seq("a", pair[0]), seq("b", pair[1]), 0, 0));
            assertEquals(pair[0], aligner.getAlignedSeq1().replace("&", ""));
            assertEquals(pair[1], aligner.getAlignedSeq2().replace("&", ""));
        }
    }

    @Test
    void kmerAlignmentFindsAQueryInsideAReference() {
        String reference = randomBases(400, 3);
        PairwiseAligner pool = new PairwiseAligner();
        pool.setTraceback(true);
        Aligner2 aligner = new Aligner2(reference.getBytes());
        aligner.setWindow(10);
        aligner.setMaxHits(25);
        aligner.setContext(pool);

        String query = reference.substring(150, 230);
        FragmentList fragments = aligner.alignOne(query.getBytes(), false);
        assertEquals(1, fragments.size());
        SpanStats hit = fragments.get(0);
        assertEquals(150, hit.getMinStart());
        assertEquals(229, hit.getMaxEnd());
        assertEquals(100f, hit.getIdentity(), 0.01f);

        SpanStats first = aligner.firstMatch(query.getBytes());
        assertEquals(150, first.getMinStart() - first.getMinB());
    }

    @Test
    void kmerAlignmentOfAnItemSearchesItsReverseStrandAndTurnsItBack() {
        String reference = randomBases(400, 3);
        String reverse = new String(Sequence.reverseComplement(reference.substring(150, 230).getBytes()));
        seq.Item read = new seq.Item("read", reverse);
        FragmentList fragments = new Aligner2(new seq.Item("page", reference)).align(read);
        assertEquals(1, fragments.size());
        assertEquals(150, fragments.get(0).getMinStart());
        assertEquals(reverse, read.getSequence());
    }

    private static String randomBases(int length, long seed) {
        java.util.Random rnd = new java.util.Random(seed);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append("ACGT".charAt(rnd.nextInt(4)));
        return text.toString();
    }

    @Test
    void baseCallerTakesTheMajorityOrAnAmbiguityCode() {
        BaseCaller caller = new BaseCaller();
        caller.pushSymbol('A', (byte) 30, false, null);
        caller.pushSymbol('A', (byte) 30, false, null);
        caller.pushSymbol('C', (byte) 20, false, null);
        assertEquals('A', caller.resolveDefault().getSymbol());

        caller.reset();
        caller.pushSymbol('A', (byte) 30, false, null);
        caller.pushSymbol('G', (byte) 30, false, null);
        assertEquals('R', Character.toUpperCase(caller.resolveDefault().getSymbol()));
    }

    @Test
    void baseCallerKeepsTheCallOfASingleItemWhenItMovesOn() {
        BaseCaller caller = new BaseCaller();
        caller.pushSymbol('a', (byte) 30, false, null);
        Token first = caller.resolveDefault();
        caller.reset();
        caller.pushSymbol('C', (byte) 20, false, null);
        caller.resolveDefault();
        assertEquals('A', first.getSymbol());
        assertEquals(30, first.getWeight());
    }

    @Test
    void cigarGivesIndelPositionsSoftClipsAndText() {
        Cigar cigar = new Cigar();
        int[] lengths = { 3, 5, 2, 4, 1, 3, 2 };
        CigarOperator[] ops = { CigarOperator.S, CigarOperator.M, CigarOperator.I, CigarOperator.M,
                CigarOperator.D, CigarOperator.M, CigarOperator.S };
        for (int i = 0; i < ops.length; i++) {
            cigar.addElement(new KeyRef(lengths[i], ops[i]));
        }
        assertEquals("3S5M2I4M1D3M2S", cigar.toString());
        assertEquals(13, cigar.getReferenceLength());
        assertNull(cigar.validate("chr1", 100));

        CigarPositions positions = new CigarPositions(cigar);
        assertEquals(3, positions.leadingSoftClip());
        assertEquals(2, positions.trailingSoftClip());
        KeyIndex deletions = positions.deletionPositions(100);
        assertEquals(1, deletions.size());
        assertEquals(108, deletions.get(0));
        assertEquals(2, positions.insertionPositions(100).size());
    }

    @Test
    void cigarValidationReportsRepeatedIndels() {
        Cigar cigar = new Cigar();
        cigar.addElement(new KeyRef(4, CigarOperator.M));
        cigar.addElement(new KeyRef(1, CigarOperator.I));
        cigar.addElement(new KeyRef(1, CigarOperator.I));
        cigar.addElement(new KeyRef(4, CigarOperator.M));
        List<CigarIssue> issues = cigar.validate("chr1", 5);
        assertNotNull(issues);
        assertEquals(CigarIssueType.INVALID_CIGAR, issues.get(0).getType());
    }

    @Test
    void kmerHashingCountsDistinctAndRepeatedKmers() {
        byte[] random = randomBases(50000, 7).getBytes();
        HyperLogLog counter = new HyperLogLog();
        counter.addBytes(random, 20);
        assertEquals(random.length - 19, counter.getCount());
        assertEquals(random.length, counter.estimate(), random.length * 0.15);

        String text = new String(random, 0, 300);
        byte[] data = (text + "N" + text.substring(0, 40)).getBytes();
        int k = 16;

        PartitionedBloomFilter filter = new PartitionedBloomFilter(1000, 0.01);
        BloomFilter repeated = filter.createChild();
        PartitionedBuffer buffer = new PartitionedBuffer(filter);
        Base4Codec codec = new Base4Codec(k, data);
        long first = -1;
        while (codec.hasMore()) {
            long code = codec.next();
            if (code != -1) {
                buffer.add(MurmurHash3.fmix64(code));
                if (first == -1) first = code;
            }
        }
        buffer.flushAll();
        assertEquals(40 - k + 1, repeated.getAddedCount());
        assertTrue(repeated.mightContain(first));
        byte[] kmer = text.substring(0, k).getBytes();
        assertArrayEquals(kmer, Base4Codec.encodeBlock(Base4Codec.decodeBlock(kmer), k));
    }

    @Test
    void bloomFilterAnswersForByteKeysWithoutAddingThem() {
        PartitionedBloomFilter filter = new PartitionedBloomFilter(1000, 0.01);
        PartitionedBuffer buffer = new PartitionedBuffer(filter);
        byte[] added = "ACGTACGTACGTACGT".getBytes(), absent = "TTTTGGGGCCCCAAAA".getBytes();
        buffer.add(MurmurHash3.hash64(added));
        buffer.flushAll();
        assertTrue(filter.mightContainBytes(added));
        assertFalse(filter.mightContainBytes(absent));
        assertEquals(1, filter.getAddedCount());
    }

    @Test
    void hitMatrixPairsSequencesThatShareKmers() {
        MatrixBuilder matrix = new MatrixBuilder(3);
        SegmentWalker walker = new SegmentWalker(matrix);
        long[][] kmers = { { 42, 43, 44 }, { 42, 43, 50 }, { 60, 61, 44 } };
        for (int id = 0; id < kmers.length; id++) {
            for (long kmer : kmers[id]) walker.emit(kmer, id, false);
            walker.report(id);
        }
        walker.flush();
        assertEquals(2, matrix.build());
        MatrixData data = matrix.getMatrix();
        assertEquals(3, data.total);
        assertEquals(MatrixData.VECTOR, data.kinds[0]);

        matrix.load(new int[] { 5, 9 });
        Tally best = matrix.next();
        assertEquals(data.rows[1], best.getFirst());
        assertEquals(data.cols[1], best.getLast());
        assertNotNull(matrix.next());
        assertNull(matrix.next());
    }

    @Test
    void hitMatrixKeepsATallyPastTheFlushedEntries() {
        MatrixBuilder matrix = new MatrixBuilder(3);
        matrix.addEntry(0, 1, false);
        matrix.flush(1);
        matrix.flush(2);
        assertEquals(1, matrix.build());
    }

    @Test
    void indexPatcherTakesABufferWithoutOldKeysAsHavingNone() {
        seq.SampleBuffer gapped = new seq.SampleBuffer(), plain = new seq.SampleBuffer();
        for (seq.SampleBuffer b : List.of(gapped, plain)) {
            b.setData("ACGTACGT".getBytes());
            b.setFirstMarker(1);
        }
        java.util.Hashtable<seq.SampleBuffer, KeyIndex> oldKeys = new java.util.Hashtable<>(), newKeys = new java.util.Hashtable<>();
        KeyIndex gap = new KeyIndex("ACG&TACGT", '&');
        gap.setMutable(false);
        oldKeys.put(gapped, gap);
        newKeys.put(gapped, KeyIndex.create());
        newKeys.put(plain, KeyIndex.create());
        new IndexPatcher().adjust(List.of(gapped, plain), newKeys, oldKeys);
        assertEquals("ACG-TACGT", new String(plain.getData()));
    }

    @Test
    void intStructuresIndexAndCountKeys() {
        PairList pairs = new PairList(4);
        pairs.add(30, 0);
        pairs.add(10, 1);
        pairs.add(20, 2);
        pairs.finalizeList();
        assertEquals(1, pairs.getValueForKey(10));
        assertEquals(2, pairs.getValueForKey(20));
        assertEquals(-1, pairs.getValueForKey(15));

        IntCountTree counts = new IntCountTree();
        assertFalse(counts.add(7));
        assertTrue(counts.add(7));
        counts.add(3);
        assertEquals(2, counts.getCount(7));
        assertTrue(counts.contains(3));
        assertFalse(counts.contains(5));
        assertEquals(2, counts.size());

        KeyIndex gaps = new KeyIndex("AC&GT&&A", '&');
        assertEquals(3, gaps.size());
        assertEquals(2, gaps.gapsBefore(3));
        gaps.shiftAll(10);
        assertEquals(11, gaps.get(0));
    }

    @Test
    void sequenceIndexOfAThousandAndOneItemsLooksUpTheirKeyIds() {
        java.util.Vector<seq.Item> items = new java.util.Vector<seq.Item>();
        for (int i = 0; i < 1001; i++) items.add(new seq.Item("read" + i, "ACGT"));
        SequenceIndex index = new SequenceIndex();
        index.build(items);
        assertNotEquals(-1, index.rank(items.get(0).getKeyId()));
    }

    @Test
    void emptyResultBufferLoadsNoPositionsWhateverTheMode() {
        int mode = KeyIndex.getMode();
        KeyIndex.setMode(1);
        try {
            ResultBuffer buffer = new ResultBuffer();
            buffer.load();
            assertNull(buffer.getPositions());
            assertNull(buffer.getScores());
        } finally {
            KeyIndex.setMode(mode);
        }
    }

    @Test
    void stopWatchShowsHundredthsAfterThePoint() {
        StopWatch watch = new StopWatch();
        watch.pause();
        watch.startTime = watch.stopTime - 1500;
        assertEquals("1.50", watch.formatElapsedSeconds());
    }

    @Test
    void blockCompressedFileIsReadAndSeekedAsKeyFileReaderDoes() throws Exception {
        java.io.File file = java.io.File.createTempFile("reads", ".bam");
        file.deleteOnExit();
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(plain);
        out.write(ByteConstants.primaryBytes);
        out.write(new byte[] { 5, 0, 0, 0 });
        out.writeBytes("@HD\tV");
        try (java.io.FileOutputStream bgzf = new java.io.FileOutputStream(file)) {
            bgzf.write(block(plain.toByteArray()));
            bgzf.write(block("second block".getBytes()));
            bgzf.write(Aligner.EOF_BLOCK);
        }

        SeekableGzipStream input = new SeekableGzipStream(file);
        BinaryReader reader = new BinaryReader(new java.io.DataInputStream(input));
        byte[] magic = new byte[4];
        reader.readFully(magic);
        assertArrayEquals(ByteConstants.primaryBytes, magic);
        assertEquals(5, reader.readInt());
        assertEquals("@HD\tV", reader.readString(5));
        long second = input.getPosition();
        assertEquals("second", reader.readString(6));
        assertEquals(' ', (char) reader.readByte());
        input.seek(second);
        assertEquals("second block", reader.readString(12));
        assertEquals(-1, input.read());
        long end = input.getPosition();
        assertEquals(-1, input.read());
        assertEquals(end, input.getPosition());
        reader.close();
    }

    // One BGZF block: a gzip member with the "BC" extra field giving its size.
    private static byte[] block(byte[] data) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        byte[] packed = new byte[data.length + 64];
        int n = deflater.deflate(packed);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(26 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] { 31, -117, 8, 4, 0, 0, 0, 0, 0, -1, 6, 0, 66, 67, 2, 0 });
        b.putShort((short) (25 + n)).put(packed, 0, n).putInt((int) crc.getValue()).putInt(data.length);
        return b.array();
    }

    @Test
    void textUtilitiesSplitFieldsAndUnquote() {
        String[] fields = new String[4];
        assertEquals(3, TextUtil.splitOnChar("r1\t\tACGT", fields, '\t'));
        assertEquals("", fields[1]);
        assertEquals("ACGT", fields[2]);
        assertEquals(2, TextUtil.splitOnChar("a\tb\tc\td\te", new String[2], '\t'));
        assertEquals("say \"hi\"", QuoteUtils.unquote("\"say \"\"hi\"\"\""));
        assertEquals("'", QuoteUtils.unquote("'"));
        assertArrayEquals(new byte[] { 10, -1 }, TextUtil.hexToBytes("0aff"));
    }

    @Test
    void clickDetectorTurnsAShortJitteryPressIntoAClick() {
        javax.swing.JPanel panel = new javax.swing.JPanel();
        int[] clicks = { 0 };
        panel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                clicks[0]++;
            }
        });
        ClickDetector detector = new ClickDetector();
        detector.mousePressed(mouse(panel, java.awt.event.MouseEvent.MOUSE_PRESSED, 10));
        detector.mouseReleased(mouse(panel, java.awt.event.MouseEvent.MOUSE_RELEASED, 12));
        assertTrue(detector.isClicked());
        assertEquals(1, clicks[0]);

        detector.mousePressed(mouse(panel, java.awt.event.MouseEvent.MOUSE_PRESSED, 10));
        detector.mouseReleased(mouse(panel, java.awt.event.MouseEvent.MOUSE_RELEASED, 60));
        assertFalse(detector.isClicked());
        assertEquals(1, clicks[0]);
    }

    private static java.awt.event.MouseEvent mouse(java.awt.Component source, int id, int x) {
        return new java.awt.event.MouseEvent(source, id, System.currentTimeMillis(), 0, x, 10, 1, false,
                java.awt.event.MouseEvent.BUTTON1);
    }
}
