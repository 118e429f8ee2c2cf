package seq;

import java.util.Enumeration;

/** Stores base counts at each sequence position */
public class PositionProfile {

   PrimitiveList countA, countC, countG, countT, countGap, countN;
   Document2 sequence;
   int start;
   private int end;

/**
Construct a profile of the specified region in "sequence".
*/
   PositionProfile(Document2 sequence, int start, int end) {
      this.sequence = sequence;
      this.start = start;
      this.end = end;
      initColumns(end - start + 1);
      }

/** Build a profile from a set of sequences.  The profile will have as
 * many columns as there are in the longest sequence.
 */
    public PositionProfile(String[] sequences, double[] weights) {
        initColumns(maxLength(sequences));
        int index2 = 0;
        for (String seq : sequences) {
            int weight = (int) Math.round(weights[index2]);
            addWeightedSequence(seq, weight);
            index2++;
        }
    }

    private void addWeightedSequence(String seq, int weight) {
        for (int i = 0; i < seq.length(); i++) {
            addBaseWeighted(seq.charAt(i), i, weight);
        }
    }

    private int maxLength(String[] sequences) {
        int result = 0;
        for (String seq : sequences) {
            result = Math.max(result, seq.length());
        }
        return result;
    }

    private void initColumns(int length) {
        countA = createCounts(length);
        countC = createCounts(length);
        countG = createCounts(length);
        countT = createCounts(length);
        countGap = createCounts(length);
        countN = createCounts(length);
    }

    private PrimitiveList createCounts(int length) {
        PrimitiveList counts = PrimitiveList.ofByte(length);
        counts.setSize(length);
        return counts;
    }

    /**
     * Add the specified base (A, C, G, T,- or N) to the profile at position p.
     */
    public void addBase(char base, int position) {
        addBaseWeighted(base, position, 1);
    }

    public void addBaseWeighted(char base, int position, int weight) {
        PrimitiveList counts;
        switch (Character.toUpperCase(base)) {
            case 'A':
                counts = countA;
                break;
            case 'C':
                counts = countC;
                break;
            case 'G':
                counts = countG;
                break;
            case 'T':
                counts = countT;
                break;
            case '-':
                counts = countGap;
                break;
            default:
                counts = countN;
                break;
        }
        counts.set(
                counts.get(position) + weight,
                position);
    }

/** Length of profile in coordinates relative to original sequence. */
    final int length3() {
        return countA.size();  // all profiles of equal length
        }
        
/** Return total count over all bases */
    public int totalAt(int pos) {
        return
            countA.get(pos) + countC.get(pos) + countG.get(pos)
            + countT.get(pos) + countGap.get(pos) + countN.get(pos);
        }

/** Return an enumeration over "significant" columns -- ones where a base
other than the sequence's own reaches the given share of the column.
*/
    public Enumeration significantPositions(double threshold) {
        return new SignificantPositionIterator(this, threshold);
        }

    /** Get the total for the specified base at position p in the profile. */
    public int countAt(char base, int pos) {
        switch (base) {
            case 'A':
                return countA.get(pos);
            case 'C':
                return countC.get(pos);
            case 'G':
                return countG.get(pos);
            case 'T':
                return countT.get(pos);
            case '-':
                return countGap.get(pos);
            default:
                return countN.get(pos);
            }
        }

/**
 * Return the absolute (document) coordinate corresponding to the specified
 * column of the profile
 */
    public int absolutePosition(int index) {
        return index + start;
        }

    /**
     * @return a consensus string for the sequence, with one symbol at each position; where no base dominates, the two leading bases are combined via DnaUtils.combineIupac.
     * @param threshold ratio of winning base vs. runner-up at or above which the winner will be cited alone.
     */
    public String consensusString(float threshold) {
        StringBuilder result = new StringBuilder(length3());
        for (int i = 0; i < length3(); i++) {
            result.append(consensusBase(i, threshold));
        }
        return result.toString();
    }

    private char consensusBase(int pos, float threshold) {
        int max = 0, runnerup = 0;
        char consensusChar = 'N';
        char secondBase = 'N';
        for (int chNum = 0; chNum < symbols.length(); chNum++) {
            char b = symbols.charAt(chNum);
            int count = countAt(b, pos);
            if (count > max) {
                if (max > runnerup) {
                    runnerup = max;
                    secondBase = consensusChar;
                }
                max = count;
                consensusChar = b;
            } else if (count > runnerup) {
                runnerup = count;
                secondBase = b;
            }
        }
        if (runnerup == 0) {
            return consensusChar;
        } else {
            float ratio = max / (float) runnerup;
            if (ratio >= threshold) {
                return consensusChar;
            } else {
                return DnaUtils.combineIupac(consensusChar, secondBase);
            }
        }
    }

    /** Average total count at each position */
    public double meanDepth() {
        double total = 0;
        for (int i = 0; i < length3(); i++) {
            total += totalAt(i);
        }
        return total / length3();
    }
  private static final int[] MASKS={0x6,0x31,0x27,0x53,0x66,0x6d,0x6c};
  private static final String  symbols = decode(111, toChars(""));
  private static char[] toChars(String text) {
  char[] chars = text.toCharArray();
  if(chars.length==1) chars[0] ^= 0x6c;
  return chars;
 }
  private static String decode(int seed,char[] input){int i;int length;char[] buffer=input;int mask=seed;
for(i=0, length=buffer.length;length>i;i++){buffer[i]^=mask^MASKS[i%7];}
  return (new String(buffer)).intern();}
}
