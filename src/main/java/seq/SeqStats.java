/*
 * Computes summary statistics over integer sequences held in a PrimitiveList: percentile samples,
 * per-bucket counts, averages over a key range, a percentile position within a histogram array,
 * and the mode with a distinct-value count. The methods are static and independent.
 * samplePercentiles and bucketCounts sort the list first and return TreeMaps keyed by percentile
 * or cutoff, which logMap and averageInRange consume. The class-wide logger is created once, after
 * the string table it is named from.
 */
package seq;

import gnu.trove.map.TIntIntMap;
import gnu.trove.map.hash.TIntIntHashMap;
import keyserver.LogSetup;

import java.util.TreeMap;
import java.util.logging.Logger;

public class SeqStats {
    private static final Logger log;
    private static final String[] strings;

    static {
        String[] _decoded = new String[2];
        int _decodedIndex = 0;
        String _encoded = "";
        int _encodedLength = _encoded.length();
        int _charCount = 6;
        int _offset = -1;
        java.util.Arrays.fill(_decoded, "");
        while (_encodedLength > 0) {
            _offset++;
            _decoded[_decodedIndex++] = decryptString(110, xorChars(_encoded.substring(_offset, _offset
                    + _charCount)));
            _offset += _charCount;
            if (_offset < _encodedLength) _charCount = _encoded.charAt(_offset);
            else break;
        }
        strings = _decoded;
        log = LogSetup.getLogger(strings[0]);
    }

    public static TreeMap<Integer, Integer> samplePercentiles(
            PrimitiveList p, int LOWER, int UPPER,
            int step) {
        TreeMap<Integer, Integer> res = new TreeMap<Integer, Integer>();
        // The indexing below assumes p is in order after this call.
        p.sort();
        int Nelem = p.size();
        for (int q = LOWER; q <= UPPER; q += step) {
            // This is the floor of q percent of the last index. With 11 elements, q=50 gives
            // 50*10/100=5, and q=100 gives the last element.
            int index = q * (Nelem - 1) / 100;
            int x = p.get(index);
            res.put(q, x);
        }
        return res;
    }

    public static void logMap(TreeMap<Integer, Integer> res, String msg) {
        log.fine(msg);
        for (int q : res.keySet()) {
            int x = res.get(q);
            // Each key-value pair is logged at FINE with strings[1] between them and a trailing
            // newline.
            log.fine(q + strings[1] + x + "\n");
        }
    }

    public static TreeMap<Integer, Integer> bucketCounts(PrimitiveList p,
                                                         int LOWER, int UPPER, int NUMBINS) {
        TreeMap<Integer, Integer> counts = new TreeMap<Integer, Integer>();
        int lastIndex = 0;
        p.sort();
        int Nelem = p.size();
        // The width comes from UPPER alone, not from UPPER-LOWER; for UPPER=8 and NUMBINS=4 it is
        // 2.
        int binWidth = UPPER / NUMBINS;
        for (int cutoff = LOWER; cutoff <= UPPER; cutoff += binWidth) {
            int index;
            // Scanning resumes at lastIndex, so on the sorted list the whole pass is linear. The
            // loop stops at the first value at or above cutoff.
            for (index = lastIndex; index < Nelem; index++) {
                int x = p.get(index);
                if (x >= cutoff) break;
            }
            // Key cutoff gets the count of values at or above the previous cutoff and below this
            // one. The first key counts everything below LOWER, and values at or above the last
            // cutoff are not counted. For [1,3,5,7] with LOWER=0, UPPER=8 and NUMBINS=4 the map is
            // 0→0, 2→1, 4→1, 6→1, 8→1.
            int binCount = index - lastIndex;
            lastIndex = index;
            counts.put(cutoff, binCount);
        }
        return counts;
    }

    public static int averageInRange(TreeMap<Integer, Integer> stats,
                                     int LOWER, int UPPER) {
        int sumCounts = 0;
        int numCounts = 0;
        for (int cutoff : stats.keySet()) {
            if (cutoff < LOWER || cutoff > UPPER) continue;
            numCounts++;
            sumCounts += stats.get(cutoff);
        }
        // Integer division truncates the mean. With no key in range, numCounts is zero and this
        // throws ArithmeticException.
        return sumCounts / numCounts;
    }

    /**
     * Walks the cumulative fraction of counts and returns the first bin where it reaches f; for
     * {1,1,2} and f=0.5 the sums are 0.25 then 0.5, giving 1. If the sum never reaches f,
     * including float rounding just below it, the result is counts.length.
     */
    public static int percentileIndex(float f, int[] counts) {
        long total = 0;
        for (int cnt : counts) total += cnt;
        float pctl = 0;
        for (int i = 0; i < counts.length; i++) {
            pctl += ((float) counts[i]) / total;
            if (pctl > f) return i;
            if (pctl == f) return i;
        }
        return counts.length;
    }

    public static SeqSummary summarize(PrimitiveList p) {
        SeqSummary res = new SeqSummary();
        // The no-entry value 0 makes get return 0 for unseen values, so the first occurrence of a
        // value stores 1.
        TIntIntMap freqs = new TIntIntHashMap(
                2 * p.size(), 0.5f, Integer.MIN_VALUE, 0);
        res.length = p.size();
        res.modeCount = 0;
        res.mode = 0;
        for (int i = 0; i < res.length; i++) {
            int e = p.get(i);
            int cnt = freqs.get(e) + 1;
            freqs.put(e, cnt);
            // The strict comparison keeps, on ties, the value that first reached the top count;
            // for [4,7,4,7] the mode is 4.
            if (cnt > res.modeCount) {
                res.modeCount = cnt;
                res.mode = e;
            }
        }
        res.distinct = freqs.size();
        // For [4,4,7] this is (3-2)/3 ≈ 0.333; an empty list gives 0/0, which is NaN in double
        // arithmetic.
        res.otherFraction =
                ((double) res.length - res.modeCount) / res.length;
        return res;
    }

    private static char[] xorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) data[0] ^= 'l';
        return data;
    }

    private static String decryptString(int _decryptionKey, char[] _data) {
        for (int _dataIndex = 0, _dataLength = _data.length; _dataIndex < _dataLength; _dataIndex++) {
            _data[_dataIndex] ^= _decryptionKey;
            int _mod = _dataIndex % 7;
            switch (_mod) {
                case 0:
                    _data[_dataIndex] ^= 'b';
                    break;
                case 1:
                    _data[_dataIndex] ^= 'I';
                    break;
                case 2:
                    _data[_dataIndex] ^= 'I';
                    break;
                case 3:
                    _data[_dataIndex] ^= 'T';
                    break;
                case 4:
                    _data[_dataIndex] ^= 'V';
                    break;
                case 5:
                    _data[_dataIndex] ^= '~';
                    break;
                default:
                    _data[_dataIndex] ^= 'l';
            }
        }
        return new String(_data).intern();
    }
}
