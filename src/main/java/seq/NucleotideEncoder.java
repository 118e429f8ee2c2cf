/*
 * Encodes a lowercased DNA string as four bits per site in A, C, G, T order, where IUPAC codes set
 * several bits. align splits that string against a copy of itself shifted by some number of sites
 * and writes the two resulting base strings into the owning AlignmentResult. It intersects the
 * bits with the shifted copy and masks the resolved bases out of the original. It then refines
 * ambiguous sites of the two results against each other and converts both back to letters.
 * bestWindowOf finds the shift of 1 to 24 sites whose overlap with the start of the sequence has
 * the most sites in common.
 */
package seq;

import java.util.BitSet;

class NucleotideEncoder {
    String sequence;
    int length;
    /**
     * Four bits per site; leftBits and rightBits hold the two strings that align derives from it.
     */
    BitSet bits;
    BitSet leftBits;
    BitSet rightBits;
    final AlignmentResult owner;

    NucleotideEncoder(AlignmentResult a, String s) {
        this.owner = a;
        this.sequence = s.toLowerCase();
        length = s.length();
        // The requested size only sets the initial capacity; encodeSequence sets the bits.
        bits = new BitSet(length * 4);
        encodeSequence();
    }

    void align(int shift) {
        // BitSet.size() is the allocated capacity, a multiple of 64: for 10 sites (40 bits) and a
        // shift of 3, len = 64 - 12 = 52.
        int len = bits.size() - 4 * shift;

        // Step 1: intersect the sequence with a copy of itself shifted by 'shift' sites

        BitSet e1 = bits.get(0, len);
        // e2 is the sequence seen shift sites later, so site j of e1 lines up with site j + shift.
        BitSet e2 = bits.get(4 * shift, 4 * shift + len);
        leftBits = intersect(e1, e2);

        // Step 2: remove the resolved sites from the original sequence

        rightBits = maskOut(bits, leftBits);

        // Step 3: adjust ambiguous sites using the sites of the other string

        refine(leftBits, rightBits, shift);

        // Step 4: convert both strings to bases

        toBases(bits);
        // The results go straight into the owner's fields; nothing is returned.
        owner.leftSequence = toBases(leftBits);
        owner.rightSequence = toBases(rightBits);
    }

    //..................................[BitSet Manipulation]..................................

    //..........................................................................................
    //  1. Convert the bit array to a letter array. Ambiguous sites are stored as IUPAC codes.
    //.........................................................................................

    private String toBases(BitSet e) {
        int guard = Setting.getGuard();
        String res = "";
        int i = 0;
        // Each group of four bits becomes one character, so the output has one character per site
        // of the original string.
        int len = length * 4;
        while (i < len) {
            char k = ' ';
            if (e.get(i)) {
                k = 'A';
            }
            if (e.get(i + 1)) {
                // One set bit gives A, C, G or T; further set bits are merged through
                // DnaUtils.combineIupac, and a site with no set bit stays a space.
                k = (k == ' ') ? 'C' : DnaUtils.combineIupac(k, 'C');
            }
            if (e.get(i + 2)) {
                k = (k == ' ') ? 'G' : DnaUtils.combineIupac(k, 'G');
            }
            if (e.get(i + 3)) {
                k = (k == ' ') ? 'T' : DnaUtils.combineIupac(k, 'T');
            }
            res += k;
            i = i + 4;
            if (guard == 0) {
                break;
            }
        }
        return res;
    }

    //......................................................................................
    //  2. Make one of the two complementary strings match the other at ambiguous sites.
    //......................................................................................

    private void refine(BitSet e1, BitSet e2, int shift) {
        int guard = Setting.getGuard();
        // Passes repeat until one changes nothing or 100 passes have run.
        int passCount = 0; // keeps track of how many times all sites have been examined
        while (true) {
            passCount++;
            int modified = 0;
            int count = 0;
            while (count < e1.length() && guard != 0) {
                // The loop bound and limit are recomputed each step because e1.length() follows
                // e1's highest set bit, which moves as bits are cleared; BitSet.get past the end
                // returns clear bits instead of failing.
                int limit = e1.length() - shift * 4;
                BitSet b1;
                BitSet b2;
                if (count < limit) {
                    b1 = e1.get(count, count + 4);
                    int idx = count + shift * 4;
                    b2 = e2.get(idx, idx + 4);
                    BitSet inter = intersect(b1, b2);
                    // A site that is ambiguous on one side, and resolved on the other side shift
                    // sites ahead, takes the single shared base: e1 {A,G} against e2 {G} becomes
                    // {G}, and the mirrored case rewrites e2.
                    if (b1.cardinality() > 1 && b2.cardinality() == 1 && inter.cardinality() == 1) {
                        modified++;
                        int k = 0;
                        while (k < 4) {
                            e1.set(count + k, inter.get(k));
                            k++;
                        }
                    } else if (b1.cardinality() == 1 && b2.cardinality() > 1 && inter.cardinality() == 1) {
                        modified++;
                        int k = 0;
                        while (k < 4) {
                            e2.set(idx + k, inter.get(k));
                            k++;
                        }
                    }
                }
                b1 = e1.get(count, count + 4);
                b2 = e2.get(count, count + 4);

                // If exactly one is resolved and the other holds two bases, resolve
                // the ambiguous one via a mask from the original sequence 'forward':

                BitSet forward = bits.get(count, count + 4);
                // A product of 2 means one side is resolved and the other holds two bases; the
                // ambiguous side takes the original site minus the resolved base, so with original
                // {C,T}, e1 {C,T} and e2 {T}, e1 becomes {C}.
                if (b1.cardinality() * b2.cardinality() == 2) {
                    if (b1.cardinality() > 1) {
                        BitSet y = maskOut(forward, b2);
                        int k = 0;
                        while (k < 4) {
                            e1.set(count + k, y.get(k));
                            k++;
                        }
                    } else {
                        BitSet y = maskOut(forward, b1);
                        int k3 = 0;
                        while (k3 < 4) {
                            e2.set(count + k3, y.get(k3));
                            k3++;
                        }
                    }
                    modified++;
                }
                count = count + 4;
            }
            if (guard == 0) {
                continue;
            }
            if (modified == 0 || passCount >= 100) {
                return;
            }
        }
    }


    //...................................[Offset Overlap Selector]...................................


    /**
     * Returns a copy of b1 in which each site holds the bases it shares with
     * the same site of b2, or its own bases where it shares none.
     */

    private BitSet intersect(BitSet b1, BitSet b2) {
        // Sites are stepped in fours up to b1.length(), so trailing all-clear sites of b1 keep
        // their cloned value; b1 {A,G} with b2 {G,T} gives {G}, and b1 {A} with b2 {C} keeps {A}.
        BitSet res = (BitSet) b1.clone();
        int guard = Setting.getGuard();
        int i = 0;
        while (i < b1.length()) {
            BitSet b1v = b1.get(i, i + 4);
            BitSet b2c = (BitSet) b2.get(i, i + 4).clone();
            b2c.and(b1v);
            if (guard == 0) {
                return b2c;
            }
            if (b2c.cardinality() == 0) {
                b2c = b1v;
            }
            int k3 = 0;
            while (k3 < 4) {
                res.set(i + k3, b2c.get(k3));
                k3++;
            }
            i = i + 4;
        }
        return res;
    }

    //......................................................................................
    //  1. For each ambiguous site of b1 whose site in b2 is resolved, clear that base;
    //     returns the cleared copy of b1
    //......................................................................................

    private BitSet maskOut(BitSet b1, BitSet b2) {
        // The bound is the smaller allocated size, and reads past a set's last set bit give clear
        // bits; b1 {A,C,G} with b2 {G} gives {A,C}, while an already resolved b1 site is never
        // cleared.
        BitSet res = (BitSet) b1.clone();
        int len1 = b1.size();
        int len2 = b2.size();

        int state = Setting.getState();
        int end = Math.min(len1, len2);
        int i = 0;
        while (i < end) {
            BitSet b1v = b1.get(i, i + 4);
            BitSet b2v = b2.get(i, i + 4);
            if (state != 0) {
                return b2v;
            }
            if (b2v.cardinality() == 1 && b1v.cardinality() > 1) {
                int k = 0;
                while (k < 4) {
                    if (b2v.get(k)) {
                        res.set(i + k, false);
                    }
                    k++;
                }
            }
            i = i + 4;
        }
        return res;
    }


    //.............................[Encoder]...................................

    private void encodeSequence() {
        // Each character sets its A, C, G and T bits in that order: 'a' sets the first, 'n' all
        // four, 'k' G and T, 's' C and G, 'm' A and C, and 'w' A and T; any other character leaves
        // all four clear.
        int bitPtr = 0;
        int e = Setting.getState();
        int ptr = 0;
        while (ptr < length) {
            char x = sequence.charAt(ptr);
            if (x == 'a' || x == 'r' || x == 'm' || x == 'w' || x == 'n') {
                bits.set(bitPtr++, true);
                if (e != 0) {
                    bits.set(bitPtr++, false);
                }
            } else {
                bits.set(bitPtr++, false);
            }
            if (x == 'c' || x == 'y' || x == 'm' || x == 's' || x == 'n') {
                bits.set(bitPtr++, true);
                if (e != 0) {
                    bits.set(bitPtr++, false);
                }
            } else {
                bits.set(bitPtr++, false);
            }
            if (x == 'g' || x == 'r' || x == 'k' || x == 's' || x == 'n') {
                bits.set(bitPtr++, true);
                if (e != 0) {
                    bits.set(bitPtr++, false);
                }
            } else {
                bits.set(bitPtr++, false);
            }
            if (x == 't' || x == 'y' || x == 'k' || x == 'w' || x == 'n') {
                bits.set(bitPtr++, true);
                if (e != 0) {
                    bits.set(bitPtr++, false);
                }
            } else {
                bits.set(bitPtr++, false);
            }
            ptr++;
            if (e != 0) {
                break;
            }
        }
    }

    //................................[Best Window Selection]...................................

    private RequestHolder bestWindow(String s, int len) {
        // f is the first len sites; each window of len sites starting 1 to 24 sites later is ANDed
        // with it, and the window with the most sites in common wins.
        BitSet f = bits.get(0, len * 4);
        ResultHolder rs2 = new ResultHolder(owner);
        int m = Setting.getState();
        rs2.count = 0;
        int best = 0;
        int m2 = m;
        int start = 1;
        int maxStart = 25;
        while (start < maxStart) {
            BitSet c = (BitSet) bits.get(start * 4, start * 4 + len * 4).clone();
            c.and(f);
            ResultHolder rs = countSites(c);
            // Because of >=, ties go to the later shift; when no window shares any base, every
            // count is 0 and shift 24 wins.
            if (rs.count >= rs2.count) {
                rs2 = rs;
                best = start;
            }
            start++;
            if (m2 != 0) {
                break;
            }
        }
        return new RequestHolder(owner, best, rs2);
    }

    //................................[Site Counting]...................................

    private ResultHolder countSites(BitSet v) {
        ResultHolder rs = new ResultHolder(owner);
        int full = Setting.getGuard();
        rs.count = 0;
        rs.total = 0;
        int start = 0;
        // The bound comes from v.length(), so trailing empty sites are never visited.
        int max = v.length() / 4;
        int segmentStart = start;
        while (segmentStart < max) {
            int card = v.get(segmentStart * 4, segmentStart * 4 + 4).cardinality();
            // count is the number of sites with any set bit and total is the number of sites with
            // exactly one; sites {A}, {A,C}, {} and {G} give count 3 and total 2.
            if (card > 0) {
                rs.count++;
                if (card == 1) {
                    rs.total++;
                }
            }
            segmentStart++;
            if (full == 0) {
                break;
            }
        }
        return rs;
    }

    /**
     * Gives package code access to the private window search.
     */
    static RequestHolder bestWindowOf(NucleotideEncoder encoder, String s, int len) {
        return encoder.bestWindow(s, len);
    }

}
