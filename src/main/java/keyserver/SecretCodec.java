/*
 * Encrypts strings with a key chosen by index from KeyProvider, putting eight random salt bytes in
 * front before encryption and dropping them after decryption. Strings become bytes at two per
 * char, high byte first, through toBytes, and cipher output becomes chars again the same way
 * through bytesToString, so ciphertext travels as a String; the hex variants then write each char
 * as four hex digits. The shared keys array gates those loops: the static initializer sets it
 * non-null, decrypt may replace it, and while it is null the conversion routines return after
 * their first step.
 */
package keyserver;

import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import seq.AppRuntime;
import seq.ListenerHub;

/**
 * Symmetric encryption and hex encoding of strings.
 */
public class SecretCodec {
    // Marker array; several routines stop early while it is null.
    private static String[] keys;
    /**
     * Filled once by the static initializer; entries supply the cipher transformations, the key
     * algorithm name and the log and error texts.
     */
    private static final String[] strings;
    /**
     * One SecureRandom instance serves all salt generation.
     */
    private static final SecureRandom saltRandom = new SecureRandom();

    /**
     * Builds a cipher for the transformation in strings[1] and keys it through initCipher; any
     * failure is printed and rethrown as an unchecked RuntimeException, so callers never handle
     * checked exceptions from setup.
     */
    private static Cipher createCipher(int mode, int i) {
        try {
            Cipher cipher = Cipher.getInstance(strings[1]);
            initCipher(i, mode, cipher);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(strings[0]);
        }
    }

    /**
     * Works like createCipher but uses the transformation in strings[11]; it is the public way to
     * obtain a raw keyed Cipher instead of string results.
     */
    public static Cipher createKeyedCipher(int mode, int i) {
        try {
            Cipher cipher = Cipher.getInstance(strings[11]);
            initCipher(i, mode, cipher);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(strings[0]);
        }
    }

    /**
     * The key bytes for index i serve twice, as the key material and, in their first eight bytes,
     * as the IV. A key array shorter than eight bytes makes IvParameterSpec throw, and that is
     * wrapped into a RuntimeException here. mode is a Cipher constant such as Cipher.DECRYPT_MODE.
     */
    private static void initCipher(int i, int mode, Cipher cipher) {
        try {
            byte[] bytes = KeyProvider.getKeyBytes(i);
            SecretKeySpec secretKey = new SecretKeySpec(bytes, strings[6]);
            IvParameterSpec iv = new IvParameterSpec(bytes, 0, 8);
            cipher.init(mode, secretKey, iv);
        } catch (Exception e) {
            AppRuntime.logException(strings[0], e);
            throw new RuntimeException(strings[0]);
        }
    }

    /**
     * Takes the char-packed form that encrypt returns, not hex. After doFinal the first eight
     * bytes are the salt and are discarded; a plaintext shorter than eight bytes gives a negative
     * array size and throws NegativeArraySizeException.
     */
    public static String decrypt(String encodedInput, int i)
            throws BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, i);
        byte[] inputBytes = toBytes(encodedInput);
        byte[] decrypted = cipher.doFinal(inputBytes);
        byte[] unsalted = new byte[decrypted.length - 8];
        System.arraycopy(decrypted, 8, unsalted, 0, unsalted.length);
        String result = bytesToString(unsalted);
        AppRuntime.logLine(strings[3] + strings[8] + encodedInput + strings[7] + i);
        // keys is replaced with a fresh one-element array, which is still non-null, so later
        // conversions keep running over their full input.
        if (ListenerHub.isEnabled())
            setKeys(new String[1]);
        return result;
    }

    /**
     * Empty input is returned unchanged without touching the cipher; otherwise the hex text
     * becomes chars first, so "0041" reaches decrypt as "A".
     */
    public static String decryptHex(String encodedInput, int i)
            throws BadPaddingException, IllegalBlockSizeException {
        return encodedInput.length() > 0 ? decrypt(fromHex(encodedInput), i)
                : encodedInput;
    }

    /**
     * For "AB" the plaintext bytes are {0,65,0,66}; with the 8-byte salt in front, 12 bytes are
     * encrypted, and the resulting bytes are packed two per char.
     */
    public static String encrypt(String input, int keyIndex)
            throws BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, keyIndex);
        byte[] inputBytes = toBytes(input);
        // Read at entry; when it is null the ListenerHub flag is rewritten after encryption.
        String[] keys = getKeys();
        byte[] salt = randomSalt();
        // Salt comes first and plaintext after, matching decrypt, which strips exactly the first
        // eight bytes.
        byte[] combined = new byte[salt.length + inputBytes.length];
        System.arraycopy(salt, 0, combined, 0, salt.length);
        System.arraycopy(inputBytes, 0, combined, salt.length, inputBytes.length);
        byte[] encrypted = cipher.doFinal(combined);
        String result = bytesToString(encrypted);
        AppRuntime.logLine(strings[2] + strings[4] + result + strings[7] + keyIndex);
        if (keys == null)
            ListenerHub.setDisabled(ListenerHub.isEnabled());
        return result;
    }

    /**
     * Each char becomes two bytes, high then low, so the array is always twice the string length;
     * "A" (0x0041) gives {0x00, 0x41}. While keys is null only the first high byte is written and
     * the remaining bytes stay zero.
     */
    public static byte[] toBytes(String input) {
        byte[] bytes = new byte[input.length() * 2];
        String[] keys = getKeys();
        int idx = 0;
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            bytes[idx++] = (byte) (c >>> 8);
            if (keys == null)
                return bytes;
            bytes[idx++] = (byte) c;
            i++;
        }
        return bytes;
    }

    /**
     * Inverse of toBytes: each pair (hi, lo) becomes one char hi*256+lo, so {0x00,0x41} gives "A".
     * The & 255 maps negative Java bytes into 0..255. The length must be even, because an odd last
     * byte makes bytes[i+1] throw ArrayIndexOutOfBoundsException.
     */
    public static String bytesToString(byte[] bytes) {
        String[] keys = getKeys();
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i < bytes.length) {
            int hi = bytes[i] & 255;
            int lo = bytes[i + 1] & 255;
            if ((hi | lo) < 0) {
                AppRuntime.logLine(strings[10]);
                System.err.println(strings[9] + hi + strings[5] + lo);
            }
            buffer.append((char) ((hi << 8) + lo));
            i += 2;
            // While keys is null only the first char is produced.
            if (keys == null)
                break;
        }
        return new String(buffer);
    }

    /**
     * Empty input skips encryption and comes back unchanged, so an empty string round-trips
     * through decryptHex as empty.
     */
    public static String encryptHex(String input, int keyIndex)
            throws BadPaddingException, IllegalBlockSizeException {
        return input.length() > 0 ? toHex(encrypt(input, keyIndex)) : input;
    }

    /**
     * Eight independent bytes, each drawn from 0..255 and cast to a signed byte.
     */
    private static byte[] randomSalt() {
        byte[] salt = new byte[8];
        salt[0] = randomByte();
        salt[1] = randomByte();
        salt[2] = randomByte();
        salt[3] = randomByte();
        salt[4] = randomByte();
        salt[5] = randomByte();
        salt[6] = randomByte();
        salt[7] = randomByte();
        return salt;
    }

    private static byte randomByte() {
        return (byte) saltRandom.nextInt(256);
    }

    /**
     * Math.random stays below 1.0, so the result lies in 0..3499.
     */
    public static int randomDelay() {
        return (int) (3500.0 * Math.random());
    }

    /**
     * Writes the hex digits of each char in turn; Integer.toHexString omits leading zeros, and
     * fromHex reads fixed groups of four. While keys is null only the first char's digits are
     * returned.
     */
    public static String toHex(String input) {
        StringBuffer buffer = new StringBuffer();
        String[] keys = getKeys();
        int i = 0;
        while (i < input.length()) {
            String hex = Integer.toHexString(input.charAt(i));
            if (keys == null)
                return hex;
            while (hex.length() < 4) {
                hex = "" + hex;
            }
            buffer.append(hex);
            i++;
        }
        return new String(buffer);
    }

    /**
     * Reads four hex digits per char, so "00410042" gives "AB". The length must be a multiple of
     * four, because a shorter tail makes getChars throw StringIndexOutOfBoundsException; non-hex
     * digits make parseInt throw NumberFormatException.
     */
    public static String fromHex(String hex) {
        String[] keys = getKeys();
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i < hex.length()) {
            char[] chars = new char[4];
            hex.getChars(i, i + 4, chars, 0);
            String substr = new String(chars);
            if (keys == null)
                return substr;
            int value = Integer.parseInt(substr, 16);
            buffer.append((char) value);
            i += 4;
        }
        return new String(buffer);
    }

    /**
     * Setting null here switches every conversion routine above to its first-step return.
     */
    public static void setKeys(String[] arr) {
        keys = arr;
    }

    public static String[] getKeys() {
        return keys;
    }

    /**
     * A single-char input gets an extra XOR with 0x34 before unmask sees it.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    /**
     * Each char is XORed with seed ^ key, with key cycling through seven fixed values by position,
     * and the result is interned.
     */
    private static String unmask(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    static {
        // Fills the table chunk by chunk: each pass cuts chunkLength chars from input, runs them
        // through unmask with the current seed and stores the result, and the char after a chunk
        // gives the next chunk's length. When the first input runs out the loop moves to a second
        // input and seed, and when that runs out the array is published to strings.
        String[] decoded = new String[12];
        int count = 0;
        // keys becomes non-null during class loading, so the conversions process full inputs from
        // then on.
        setKeys(new String[4]);

        String input = "";
        int length = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int seed = 45;
            pos++;
            String chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String value = unmask(seed, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            continue outer;
                        }
                        input = "";
                        length = "".length();
                        chunkLength = '3';
                        pos = -1;
                        break;
                }
                // Second phase: the seed changes, and every later chunk is stored through case 0,
                // which ends the loop once input is exhausted.
                seed = 64;
                pos++;
                chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }
}
