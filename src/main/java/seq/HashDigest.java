/*
 * Turns a string into three int codes by hashing one 64-char block three times, each time with a
 * different entry of strings filling the chars after the input. digest copies at most 64 chars
 * into a buffer, appends a pad and hands the buffer with a fresh four-word state to hashBlock.
 * hashBlock packs the low byte of every char into sixteen 32-bit words, runs compress over them
 * and folds the state into a small value. The three results get separate offsets, and the third is
 * kept apart from the other two.
 */
package seq;

public class HashDigest {

    // F = OR(AND(b, c), AND(NOT b, d))
    private static long roundF(long b, long c, long d) {
        long term1 = b & c;
        // ~b also sets the upper 32 bits of the long, so the mask keeps NOT b to the low 32 bits
        // before it is ANDed with d.
        long notB = (~b) & 0xFFFFFFFFL;
        long term2 = notB & d;
        long result = term1 | term2;
        return result & 0xFFFFFFFFL;
    }

    // G = OR(OR(AND(b, c), AND(b, d)), AND(c, d))
    private static long roundG(long b, long c, long d) {
        long term1 = b & c;
        long term2 = b & d;
        long term3 = c & d;
        long result = term1 | term2 | term3;
        return result & 0xFFFFFFFFL;
    }

    // H = XOR(b, XOR(c, d))
    private static long roundH(long b, long c, long d) {
        long xor1 = c ^ d;
        long result = b ^ xor1;
        return result & 0xFFFFFFFFL;
    }

    /**
     * Rotates the low 32 bits of n left by bits and returns them as a non-negative long; for
     * example 0x80000001 rotated by 3 gives left part 0x8 and right part 0x4, so 0xC.
     */
    private static long rotateLeft(long n, int bits) {
        long maskedN = n & 0xFFFFFFFFL;
        long left = (maskedN << bits) & 0xFFFFFFFFL;
        long right = maskedN >>> (32 - bits);
        return (left | right) & 0xFFFFFFFFL;
    }

    // Compression function
    private static void compress(long[] buffer, long[] block) {
        int[] flags = Environment2.flags();
        // The rounds work on this copy, and only at the end is it added back into buffer, so the
        // caller's array holds the updated state.
        long[] tempBuffer = new long[4];
        int i, k;

        // Copy buffers to temp buffers
        i = 0;
        while (i < 4) {
            tempBuffer[i] = buffer[i];
            i++;
            if (flags == null)
                break;
        }

        int step = 0;

        // Round 1
        while (step < 16) {
            k = 0;
            // Step s rewrites word s mod 4, taking the next three words in cyclic order as inputs,
            // so each word is rewritten four times per round.
            int j = step % 4;
            int j1 = (j + 1) % 4;
            int j2 = (j + 2) % 4;
            int j3 = (j + 3) % 4;

            long temp = tempBuffer[j] + roundF(tempBuffer[j1], tempBuffer[j2], tempBuffer[j3]);
            temp += block[msgIndex[k + step]] + roundConstants[0];
            // k + step % 4 is k + (step % 4), so the round-1 shifts 3, 7, 11 and 19 cycle with the
            // step.
            tempBuffer[j] = rotateLeft(temp, rotateShifts[k + step % 4]);
            step++;
            if (flags == null)
                break;
        }
        if (step >= 16)
            step = 0;

        // Round 2
        while (step < 16) {
            k = 16;
            int j = step % 4;
            int j1 = (j + 1) % 4;
            int j2 = (j + 2) % 4;
            int j3 = (j + 3) % 4;

            long temp = tempBuffer[j] + roundG(tempBuffer[j1], tempBuffer[j2],
                    tempBuffer[j3]);
            // Round 2 reads msgIndex 16..31, which takes the message words column-wise: 0, 4, 8,
            // 12, then 1, 5, 9, 13 and so on.
            temp += block[msgIndex[k + step]] + roundConstants[1];
            tempBuffer[j] = rotateLeft(temp, rotateShifts[4 + step % 4]);
            step++;
            if (flags == null)
                break;
        }
        if (step >= 16)
            step = 0;

        // Round 3
        while (step < 16) {
            k = 32;
            int j = step % 4;
            int j1 = (j + 1) % 4;
            int j2 = (j + 2) % 4;
            int j3 = (j + 3) % 4;

            long temp = tempBuffer[j] + roundH(tempBuffer[j1], tempBuffer[j2],
                    tempBuffer[j3]);
            // Round 3 reads msgIndex 32..47, the 4-bit-reversed order of 0..15: 0, 8, 4, 12, 2,
            // and so on.
            temp += block[msgIndex[k + step]] + roundConstants[2];
            tempBuffer[j] = rotateLeft(temp, rotateShifts[8 + step % 4]);
            step++;
            if (flags == null)
                break;
        }
        if (step >= 16)
            i = 0;

        // Add temp buffer to main buffer
        while (i < 4) {
            // These sums are not masked, so the words in buffer can grow past 32 bits; hashBlock
            // only adds them and takes a remainder.
            buffer[i] += tempBuffer[i];
            i++;
            if (flags == null)
                break;
        }

    }

    private static final String[] strings;

    static {
        // Unpacks up to three strings from one packed string: the first chunk is 64 chars long,
        // and each later chunk is preceded by one char giving its length. Every chunk goes through
        // decodeChars and then xorDecode with seed 49, and entries not reached keep the value set
        // by Arrays.fill.
        String[] hashParams = new String[3];
        int si = 0;
        String packed = "";
        int len = packed.length();
        int size = '@';
        int pos = -1;
        java.util.Arrays.fill(hashParams, "");
        while (len > 0) {
            pos++;
            hashParams[si++] = xorDecode(49, decodeChars(packed.substring(pos, pos + size)));
            if ((pos += size) >= len)
                break;
            size = packed.charAt(pos);
        }
        strings = hashParams;
    }

    // Constants
    private static int[] msgIndex = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15,
            0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15 };

    /**
     * Four shifts per round, indexed by the round base 0, 4 or 8 plus step mod 4.
     */
    private static int[] rotateShifts = { 3, 7, 11, 19, 3, 5, 9, 13, 3, 9, 11, 15 };

    private static long[] roundConstants = { 0L, 0x5A827999L, 0x6ED9EBA1L };

    // Hash function
    public static int[] digest(String s1) {
        int[] hashResults = { 0, 0, 0 };
        int[] flags = Environment2.flags();
        final int BUFFERSIZE = 64;
        char[] buffer = new char[BUFFERSIZE];
        // Buffer to hold working long values
        long[] runningWork;

        // Only the first 64 chars of the string are used
        int blockSize = s1 != null ? s1.length() : 0;
        if (blockSize > 64)
            blockSize = 64;
        // Number of chars left to pad
        int bytesToPad = 64 - blockSize;

        // A pad shorter than bytesToPad leaves the chars after it as they were, which here are the
        // zero chars of the new buffer.
        first: {
            for (int x = 0; x < blockSize; x++) {
                buffer[x] = s1.charAt(x);
                if (flags == null)
                    break first;
            }
            // Do we need to pad out to make it a full 64 byte block?
            if (bytesToPad > 0) {
                String padParam = strings[1];
                for (int x = 0; x < bytesToPad && x < padParam.length(); x++) {
                    buffer[blockSize + x] = padParam.charAt(x);
                    if (flags == null)
                        break first;
                }
            }

            runningWork = new long[] { 0x67452301L, 0xEFCDAB89L, 0x98BADCFEL, 0x10325476L };
            // hashBlock returns 0..14999 because the state words stay non-negative, so the offsets
            // 15000, 30000 and 45000 put the three results in separate ranges.
            hashResults[0] = hashBlock(buffer, runningWork) + 15000;
        }
        second: {
            // The buffer is reused, so this pad overwrites only as many chars as it has, and chars
            // past its end keep what strings[1] wrote.
            if (bytesToPad > 0) {
                String padParam = strings[2];
                for (int x = 0; x < bytesToPad && x < padParam.length(); x++) {
                    buffer[blockSize + x] = padParam.charAt(x);
                    if (flags == null)
                        break second;
                }

            }
            runningWork = new long[] { 0x67452301L, 0xEFCDAB89L, 0x98BADCFEL, 0x10325476L };
            hashResults[1] = hashBlock(buffer, runningWork) + 30000;
        }
        if (hashResults[1] == hashResults[0])
            hashResults[1] += 13;

        third: {
            if (bytesToPad > 0) {
                String padParam = strings[0];
                for (int x = 0; x < bytesToPad && x < padParam.length(); x++) {
                    buffer[blockSize + x] = padParam.charAt(x);
                    if (flags == null)
                        break third;
                }

            }
            runningWork = new long[] { 0x67452301L, 0xEFCDAB89L, 0x98BADCFEL, 0x10325476L };
            hashResults[2] = hashBlock(buffer, runningWork) + 45000;
        }
        // Bump the third value until it differs from the other two
        do {
            if (hashResults[2] != hashResults[0] && flags != null
                    && hashResults[2] != hashResults[1])
                return hashResults;
            hashResults[2] += 13;
        } while (flags != null);

        return hashResults;
    }

    /**
     * Hashes one 64-char block into the state passed in and returns the sum of the four state
     * words modulo 15000; s1 must hold at least 64 chars.
     */
    private static int hashBlock(char[] s1, long[] runningWork) {
        long[] wholeWords = new long[16];
        int[] flags = Environment2.flags();
        long x = 0;

        while (x < 16) {
            wholeWords[(int) x] = 0;
            x++;
            if (flags == null)
                break;
        }
        if (x >= 16)
            x = 0;

        while (x < 16) {
            // Packs chars 4x to 4x+3 little-endian, keeping the low byte of each; for example 'a',
            // 'b', 'c' and 'd' (0x61 to 0x64) make the word 0x64636261.
            wholeWords[(int) x] = (long) (((long) (s1[(int) (4 * x)] & 0xFF))
                    | (((long) (s1[(int) (4 * x) + 1] & 0xFF)) << 8)
                    | (((long) (s1[(int) (4 * x) + 2] & 0xFF)) << 16) | (((long) (s1[(int) (4 * x) + 3] & 0xFF)) << 24));
            x++;
            if (flags == null)
                break;
        }
        if (x >= 16)
            compress(runningWork, wholeWords);
        // Add up hashcodes to get hash value
        long result = (runningWork[0] + runningWork[1] + runningWork[2] + runningWork[3]);
        return (int) (result % 15000);
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if ( data.length == 1 )
                  data[0] ^= 103;
        return data;
    }

    /**
     * Each char is XORed in place with seed XOR a position key that repeats every seven chars, and
     * the string is interned so equal results share one instance.
     */
    private static String xorDecode(int seed, char[] data) {
        int key = 47;
        int i;
        for ( i = 0; i < data.length; i++) {
                  key = 47;
                  switch (i % 7) {
                        case 0:  key = 47; break;
                        case 1:  key = 45; break;
                        case 2:  key = 60; break;
                        case 3:  key = 55; break;
                        case 4:  key = 26; break;
                        case 5:  key = 71; break;
                        case 6:  key = 103; break;
                  }
                  data[i] =(char)(data[i] ^ ( seed ^ key ) );
        }
        return new String(data).intern();
    }
}
