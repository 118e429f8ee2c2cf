package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TLongObjectHashMap;
import keyserver.Base4Codec;

public class PositionIndex {

    private TLongObjectHashMap<TIntArrayList> positions;
    private int k;
    private static final String[] STRINGS;

    // Encoded string table, decoded once at class load.
    static {
        String[] table = new String[2];
        int n = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u000e';
        int pos = -1;
        java.util.Arrays.fill(table, "");
        while (length > 0) {
            pos++;
            table[n++] = decode(110, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = table;
    }

    // Constructor
    public PositionIndex(int k, byte[] sequence) {
        if (k > 31) {
        	throw new RuntimeException(STRINGS[1]+k+STRINGS[0]+31);
        }
        this.k = k;
        index(sequence,false);
    }

    // Indexing the sequence
    private void index(byte[] sequence, boolean canonicalize) {
        positions = new TLongObjectHashMap<>(sequence.length);

        for (int i = 0, limit = sequence.length - k + 1; i < limit; i++) {
            // Create a k-length subsequence
            byte[] subArray = new byte[k];
            System.arraycopy(sequence, i, subArray, 0, k);
            if(canonicalize) {
            	subArray = KmerTable.canonicalKmer(subArray);
            }
            // Add the position to the map
            addPosition(Base4Codec.decodeBlock(subArray), i);
        }
    }

    // Adding the position of a k-length subsequence to the map
    private void addPosition(long subSeqKey, int position) {
        TIntArrayList posList = positions.get(subSeqKey);
        if (posList == null) {
            posList = new TIntArrayList(2);
            positions.put(subSeqKey, posList);
        }
        posList.add(position);
    }

    // Get the positions of a k-length subsequence
    public TIntArrayList getPositions(byte[] subSequence) {
    	long key=Base4Codec.decodeBlock(subSequence);
        return positions.get(key);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 125;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
