package seq;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Generates scrambled codes built from a time stamp and random digits.
 */
public class TokenGenerator {
    private Random rng = new Random();
    private final static String[] labels;
    
    // and this for random calculations
    private int limit = 5,
	minPieces = 1,
	maxPieces = 3;
    private int seed;
    private int nZeros;
    private int zeroPieces;
    private int randomPieces;

    private String accessKey;
    private String checkKey;
    
    /** value checked by currentStamp() before the time stamp is used */
    private static int counter;

    // decode the packed label strings
    static {
	String[] decoded = new String[5];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '?';
	int pos = -1;
	java.util.Arrays.fill(decoded, "");
	outer: while (true) {
	    int key = 45;
	    pos++;
	    String part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
	    int stage = -1;
	    while (true) {
		String value = decode(key, unpack(part));
		switch (stage) {
		    case 0:
			decoded[count++] = value;
			if ((pos += partLength) < packedLength) {
			    partLength = packed.charAt(pos);
			    break;
			}
			labels = decoded;
			counter = 0;
			break outer;
		    default:
			decoded[count++] = value;
			if ((pos += partLength) < packedLength) {
			    partLength = packed.charAt(pos);
			    continue outer;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0006';
			pos = -1;
			break;
		}
		key = 26;
		pos++;
		part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
		stage = 0;
	    }
	}
    }
    
    /** constructor */
    public TokenGenerator() {
	accessKey = labels[1];
	checkKey  = labels[0];
    }
    
    /**
     *  Sets the counter from n and a random value.
     *
     *  @param n    base value for the counter
     *  @return     the random value that was used
     */
    public static int advance(int n) {
	int aggregate = new TokenGenerator().randomInRange(51, 79);
	counter = n + aggregate;
	counter -= aggregate - 1;
	return aggregate;
    }
    
    /**
     * @return a scrambled code built from the current time stamp
     */
    public static String currentStamp(int thresh) {
	TokenGenerator gen = new TokenGenerator();
	int delta = thresh - thresh + 17; 
	int offset = 300;
	Date ti = new Date();

	int[] flags = Environment.getFlags();
	DateFormat.getDateInstance(DateFormat.SHORT);
	DateFormat formatter = new SimpleDateFormat(labels[3]);
	TimeZone zone = TimeZone.getDefault();
	formatter.setTimeZone(zone);
	
	String timestamp = labels[2];
	if ((counter) == (offset + delta + 1)) {
	    timestamp = formatter.format(ti);
	    if (flags == null) {
		timestamp = labels[2];
	    }
	}
       
	return gen.buildCode(timestamp);
    }
    
    /** builds the scrambled code for the time stamp after re-rolling the random values */
    private String buildCode(String timestamp) {

	initValues();
	
	// ---- make some random numbers ----
	
	String rand1 = randomDigits(zeroPieces);
	String rand2 = randomDigits(randomPieces);
	String rand3 = randomDigits(nZeros);
	String rand4 = randomDigits(nZeros);
	String rand5 = randomDigits(nZeros);
	String rand6 = randomDigits(nZeros);
	String rand7 = randomDigits(nZeros);
	
	String concat = rand1 + timestamp + rand3 + rand4 + rand5 +
	    rand6 + rand7;
	concat += seed;
	
	int checksum = checksum(concat);
	String checksum2 = "" + checksum % 9 + checksum % 7 +
	    checksum % 5 + checksum % 8 ;
	
	// interleave the random digit groups with the time stamp pieces
	String mapped = mapChars(rand1 + timestamp.substring(0, 1)
	    + rand3 + timestamp.substring(1, 2)
	    + rand4 + timestamp.substring(2, 3)
	    + rand5 + timestamp.substring(3, 4)
	    + rand6 + timestamp.substring(4, 5)
	    + rand7 + timestamp.substring(5) + checksum2 + rand2 + seed);
	
	int split = checksum(mapped) % (mapped.length() - 1);
	
	// rotate the code at a position derived from its checksum
	return mapped.substring(split)
	    + mapped.substring(0, split);
    }
    
    /**
     * @return a random number between a and b inclusive.
     */
    private int randomInRange(int a, int b) {
        return a + rng.nextInt(b - a + 1);
    }
    
    /**
     * Map the number string s into another string by mapping the ith
     * digit to the (i + digit)th position in the access key.
     * Used to scramble the original numbers.
     */
    private String mapChars(String number) {
        int[] flags = Environment.getFlags();
	int check1 = number.length();
	String mappedCode = "";
	
	try {
	    if (check1 + 10 > accessKey.length()) {
		throw new RuntimeException(labels[4]);
	    }
	}
	catch (RuntimeException ex) {
	    throw ex;
	}
	
	for (int i = 0; i < check1; i++) {
	    int index = Integer.parseInt(number.substring(i, i + 1));
	    mappedCode += accessKey.charAt(i + index);
	    if (flags == null) {
		return mappedCode;
	    }
	}
	return mappedCode;
    }

   /**
     * @return the sum of the positions of the characters in the check key
     */
    private int checksum(String letters) {
	int checksum = 0,
	    limit_ = letters.length();
        int[] flags = Environment.getFlags();
	for (int i = 0; i < limit_; i++) {
	    checksum += checkKey.indexOf(letters.charAt (i)); 
	    if (flags == null) {
		return checksum;
	    }
	}
	return checksum;
    }

    private String randomDigits(int n) {
        int[] flags = Environment.getFlags();
	String r = "";
	for (int i = 0; i < n; i++) {
	    r += rng.nextInt(10);
	    if (flags == null) {
		return r;
	    }
	}
	return r;
    }
    
    /**
     * init the random number variables
     */
    private void initValues() {
	seed = randomInRange(111, 999);
	int numPieces = seed % (limit + 1);
	zeroPieces = numPieces;
	randomPieces = limit - numPieces;
	nZeros = minPieces + seed % (maxPieces - minPieces + 1);
    }

    private static char[] unpack(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x58;
	}
	return chars;
    }

    private static String decode(int key, char[] chars) {
	for (int pos = 0; pos < chars.length; pos++) {
	    int mask;
	    switch (pos % 7) {
		case 0:
		    mask = 61;
		    break;
		case 1:
		    mask = 71;
		    break;
		case 2:
		    mask = 126;
		    break;
		case 3:
		    mask = 8;
		    break;
		case 4:
		    mask = 70;
		    break;
		case 5:
		    mask = 41;
		    break;
		default:
		    mask = 88;
		    break;
	    }
	    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
	}
	return new String(chars).intern();
    }
}
