/*
 * Holds StrengthScorer elements and builds one display label for each. getLabels first has every
 * scorer compute its score, then finds the index with the highest score. That index gets
 * SpellDictionary.defaultLabel, and every other index gets labelPrefix followed by its 1-based
 * position. labelPrefix is built once, when the class loads, by the two private static helpers.
 * The loops also depend on whether Guard.tokens() returns null.
 */
package seq;

import java.util.Vector;

class RankedList extends Vector {

    private static final String labelPrefix = decodeString(10, toXorChars(""));

    public String[] getLabels() {
        GuardToken[] tokens = Guard.tokens();
        String[] labels = new String[size()];
        refreshAll();
        // With scores 3, 7 and 5 the best index is 1, so the labels become prefix+"1", the default
        // label and prefix+"3".
        int best = bestIndex();
        for (int i = 0; i < labels.length;++i) {
            if (i == best) {
                labels[i] = SpellDictionary.defaultLabel;
                if (tokens != null) {
                    continue;
                }
            }
            labels[i] = labelPrefix + (i + 1);
            // When Guard.tokens() is null, the loop writes prefix+"1" at index 0 and stops, and
            // the later slots stay null.
            if (tokens == null) {
                break;
            }
        };
        return labels;
    };

    private void refreshAll() {
        GuardToken[] tokens = Guard.tokens();
        for (int i = 0; i < size();++i) {
            ((StrengthScorer) elementAt(i)).computeScore();
            if (tokens == null) {
                break;
            }
        }
    };

    private int bestIndex() {
        // The start value sits below the expected scores, so the first scorer sets the best. Ties
        // keep the earlier index because the comparison is strict, and an empty list gives 0.
        int best = -9999;
        GuardToken[] tokens = Guard.tokens();
        int n = 0;
        for (int i = 0; i < size();++i) {
            int score = ((StrengthScorer) elementAt(i)).score;
            if (tokens == null) {
                return score;
            }
            if (score > best) {
                best = score;
                n = i;
            };
        };
        return n;
    }

    /**
     * The private constructor means no instance can be created outside this class.
     */
    private RankedList() {
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        // A one-character string gets one extra XOR with a fixed value before the per-position
        // pass.
        if (chars.length == 1)
            chars[0] ^= 67;

        return chars;

    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++)
        {
            // Each char is XORed with the key and with a value chosen by its position modulo 7;
            // intern() makes equal results share one String instance.
            chars[i] ^= key ^ switch (i % 7)
            {
                case 0 -> 83;
                case 1 -> 62;
                case 2 -> 110;
                case 3 -> 77;
                case 4 -> 22;
                case 5 -> 47;
                default -> 67;
            };

        }

        return new String(chars).intern();
    }
};
