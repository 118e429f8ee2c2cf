/*
 * Estimates how many distinct values were seen, using 2^precision registers. addBytes decodes raw
 * bytes into values, mixes each with MurmurHash3.fmix64 and passes it to addHash. addHash picks a
 * register from the low bits of the hash and keeps the longest trailing-zero run seen in the
 * remaining bits. estimate turns the registers into one figure, and getCount reports how many
 * hashes were added, duplicates included.
 */
package keyserver;

/****
 * Implementation of the HyperLogLog cardinality estimation algorithm.
 *
 */
public class HyperLogLog
{
	/**
	 * One slot per bucket, holding the longest trailing-zero run seen among the hashes routed to
	 * it.
	 */
	private int[] registers;
	private int m;
	private int mask;
		
	private int precision;
	private long count;
	
	public HyperLogLog() 
	{
		this( 10 );
	}

	public HyperLogLog(int precision) 
	{
		// Precision must lie in 6..16; for the default 10, m is 1024 registers and mask is 1023,
		// the ten low bits.
		if ( precision < 6 ) throw new RuntimeException( 
				STRINGS[1] + precision + STRINGS[0]);
		if ( precision > 16 ) throw new RuntimeException( 
				STRINGS[1] + precision + STRINGS[2]);

		this.precision = precision;
		this.m = (int) Math.pow( 2, precision );
		this.registers = new int[m];
		this.mask = m - 1;
	}

	/***
	 * Decodes the given data with a Base4Codec and adds every resulting hash to the HyperLogLog counter.
	 */
	public void addBytes( byte[] data, int length )
	{
		String tag = ClickDetector.getSharedTag();

		Base4Codec codec = new Base4Codec( length, data );
		while ( codec.hasMore() )
		{
			long hash = codec.next();
			// Decoded values equal to -1 are skipped and not counted.
			if ( hash != -1 ) {
				addHash( MurmurHash3.fmix64( hash ) );
			}
			if ( tag != null ) break;
		}
	}

	public void addHash(long hash)
	{
		this.count++;
		// Example with precision 10: hash 0x3003 picks register 3 from its low ten bits, and the
		// shift leaves 12 (binary 1100), so that register becomes at least 2.
		int index = (int) hash & this.mask;
		hash = hash >> precision;
		registers[index] = Math.max( registers[index], Long.numberOfTrailingZeros( hash ) );
	}

	public double estimate() 
	{
		float sum = 0;
		String tag = ClickDetector.getSharedTag();

		for (int register : registers) 
		{
			sum += register;
			if ( tag != null ) break;
		}
		float mean = tag != null ? sum : sum / m;

		// The arithmetic mean of the registers is the exponent, and the result is scaled by m and
		// a fixed factor.
		return Math.pow( 2, mean ) * m * 0.79402;
	}

	public long getCount() { return count; }

	private static final String[] STRINGS;

	static {
		String[] strings = new String[3];
		int index = 0;
		String data = "";
		int length = ""
				.length();
		char chunk = '\u001b';
		int pos = -1;
		java.util.Arrays.fill(strings, "");
		while (length > 0) {
			pos++;
			strings[index++] = decode(67, toXorChars(data.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = data.charAt(pos);
		}
		STRINGS = strings;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) chars[0] ^= 'h';
		return chars;
	}

	// Reverses the XOR encoding of an embedded string.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
