/*
 * Builds two range sets for each payload. The first holds stretches covered by k-mers whose table
 * node has an in-count above one; the second holds the gaps between those stretches that are at
 * least minLength long. The constructor counts every windowSize-mer of every payload, gaps
 * removed, into one shared KmerTable. It then scans each payload against that table, stores both
 * sets in hashtables keyed by payload and prints a summary of each. The lookups return null for
 * payloads that were not passed to the constructor.
 */
package seq;

import java.util.Collection;
import java.util.Hashtable;

public class SegmentIndex {
    private Hashtable<Payload,RangeSet> firstRanges;
    private Hashtable<Payload,RangeSet> secondRanges;
    private int windowSize;
    private int minLength;

    public SegmentIndex(int windowSize, Collection<? extends Payload> payloads, int minLength ) {
        this.windowSize = windowSize;
        this.minLength = minLength;
        // Capacity is twice the payload count, so every payload fits without rehashing.
        firstRanges = new Hashtable<Payload, RangeSet>(payloads.size() * 2);
        secondRanges = new Hashtable<Payload, RangeSet>(payloads.size() * 2);
        // The total length of all payloads sizes the k-mer table.
        int lengths = DnaUtils.sumSizes(payloads);
        KmerTable table = new KmerTable(windowSize, lengths);
        for (Payload payload : payloads) {
            try {
                byte[] data = DnaUtils.removeGaps(payload.getData());
                table.countKmers(data, null, 0);
            } catch (RuntimeException e) {
                throw e;
            }
        }
        for (Payload payload: payloads) {
            RangeSet first = new RangeSet();
            firstRanges.put(payload, first);
            RangeSet second = new RangeSet();
            secondRanges.put(payload, second);
            scan(payload, table, first, second);
            System.out.println(messages[0] + first.describe());
            System.out.println(messages[1]+ minLength + messages[2] + second.describe());
        }
    }
    /**
     * Static initialisation finishes before any constructor runs, so messages is filled before the
     * constructor prints with it, even though it is declared below.
     */
    private static final String[] messages =decodeStrings ("");

    public RangeSet firstRangesOf(Payload payload) {
        return firstRanges.get(payload);
    }

    public RangeSet secondRangesOf(Payload payload) {
        return secondRanges.get(payload);
    }

    // Splits the payload into runs of k-mers seen more than once (first ranges)
    // and the stretches between them that reach minLength (second ranges).
    private void scan(Payload payload,
               KmerTable table,
               RangeSet firstRanges,
               RangeSet secondRanges) {
        byte[] data = payload.getData();
        // Number of window start positions; for example, a length of 10 with windowSize 4 gives
        // offsets 0 to 6. If the data is shorter than the window, the loop does not run and only
        // the trailing step below applies.
        int range =  data.length - windowSize + 1;  

        // True while the scan is inside a run of k-mers with in-count above one.
        boolean singleCopy= false;
        int firstStart = 0;
        int secondStart = 0;
        int secondEnd;
        for (int offset = 0; offset < range; offset++) {
            byte[] kmerBytes = new byte[windowSize];
            System.arraycopy(data, offset, kmerBytes, 0, windowSize);
            byte[] canonicalKmer = KmerTable.canonicalKmer(kmerBytes);

            try {
                Kmer canonicalNode = table.get(canonicalKmer);
                if (canonicalNode.getInCount() > 1) {
                    if (!singleCopy) {
                        singleCopy = true;
                        firstStart = offset;
                        // This equals offset minus secondStart; with secondStart 0 and offset 5,
                        // bases 0 to 4 give a length of 5.
                        int length =  offset - 1 - secondStart +1;
                        if (length >= minLength) {
                            secondRanges.setRange(secondStart, offset - 1);
                        }
                    }
                } else if (singleCopy) {
                    singleCopy = false;
                    // The run's last repeated k-mer started at offset-1, so the range ends
                    // windowSize-1 bases later; for example, offset 8 with windowSize 4 ends the
                    // range at 10. The next gap then starts at 11, the first base past that k-mer.
                    firstRanges.setRange(firstStart,offset-1 + windowSize -1);
                    secondStart = offset + windowSize-1;
                }
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        // A run still open at the end extends to the last base; otherwise the trailing gap is kept
        // only if it reaches minLength.
        if (singleCopy) {
            firstRanges.setRange(firstStart, data.length-1);
        } else {
            secondEnd = data.length-1;
            int length = secondEnd - secondStart + 1;
            if (length >= minLength) {
                secondRanges.setRange(secondStart, secondEnd);
            }
        }
        
    }
    private static char[] prepKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x57;
        return chars;
    }

    // Splits the packed constants into their length-prefixed parts and decodes each one.
    private static String[] decodeStrings(String s) {
        String[] array = new String[3];
        int arrayIndex = 0;
        int count = s.length();
        char lastChar = '\t';
        int start = -1;
        java.util.Arrays.fill(array, "");
        while (count > 0) {
            start++;
            // The first part is nine chars long. Each later part's length is read from the char
            // right after the previous part, and the increment at the top of the loop steps past
            // that length char.
            array[arrayIndex++] = decodeString(70, prepKey(s.substring(start, start + lastChar)));
            if ((start += lastChar) >= count)
                break;
            lastChar = s.charAt(start);
        }
        return array;
    }

    private static String decodeString(int defaultKey, char[] chars) {
        for (int i = 0; i != chars.length;) {
            char c = chars[i];
            int m = defaultKey;
            switch (i++ % 7) {
            	case 0 : m ^= 'j'; break;
            	case 1 : m ^= '7'; break;
            	case 2 : m ^= '>'; break;
            	case 3 : m ^= '9'; break;
            	case 4 : m ^= 15; break;
            	case 5 : m ^= 127; break;
            	default : m ^= 'W';
            }

            c ^= m;
            chars[i - 1] = c;
        }
        return new String(chars).intern();
    }

}
