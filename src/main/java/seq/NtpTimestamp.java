package seq;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * A 64-bit NTP timestamp: the number of seconds since 01/01/1900 UTC
 * followed by a 32-bit binary fraction of a second. The Date form has
 * a resolution of milliseconds.
 * <P>
 * Time is assumed to be no more than about 2^32 seconds from the epoch
 * when a long is converted to a byte array, and a 32-bit unsigned
 * integer is stored in a signed long.
 */
public class NtpTimestamp {
    private long seconds;
    private long fraction;
    private byte[] bytes;
    private Date date;  // resolution: millisecond

    private static final String[] labels;static{String[] l=new String[2];int i=0;String s="";int n="".length();char c='\u0003';int k=-1;java.util.Arrays.fill(l, ""); while(n > 0){k++;l[i++]=decode(91,toXorChars(s.substring(k,k+c)));if((k+=c)>=n)break;c=s.charAt(k);}labels=l;}
    
    // number of distinct values is 2^32:
    private static final long FRACTION_UNITS =
	(long)Math.pow(2.0d, 32.0);
    
    /**
     * A timestamp corresponding to zero.
     * Its byte array is eight bytes of zero.  
     */
    public static NtpTimestamp ZERO = new NtpTimestamp(
				new byte[] {0, 0, 0, 0, 0, 0, 0, 0});

    /** This constructor returns a new NtpTimestamp
     * which has the time 'date'.
     */
    public NtpTimestamp(Date d) {
	date = d;
	encode();
    }

    /** This constructor returns a new NtpTimestamp
     * whose byte array is given.
     */
    public NtpTimestamp(byte[] b) {
	bytes = b;
	parse();
    }

    // parse byte array
    private void parse() {
	byte[] secondArray = new byte[4];
	byte[] fractionArray = new byte[4];
	
	// separate bytes (seconds, fraction)
	System.arraycopy(bytes, 0, secondArray, 0, 4);
	System.arraycopy(bytes, 4, fractionArray, 0, 4);
	
	// compute value (maximum resolution milliseconds)
	seconds = ByteUtil.toUnsignedLong(secondArray);
	fraction = ByteUtil.toUnsignedLong(fractionArray);
	long millis = 1000L * seconds + 1000L * fraction / FRACTION_UNITS;
	
	// convert to a (historical) Date object
	Date epoch = epoch();
	date = new Date(millis + epoch.getTime());
    }

    // store time in byte array
    private void encode() {
	Date epoch = epoch();
	long delta = date.getTime() - epoch.getTime();
	
	// compute values
	seconds = delta / 1000L;
	fraction = (delta % 1000L) * FRACTION_UNITS / 1000L;
	
	// convert to byte array (seconds, fraction)
	byte[] secondArray = toBytes(seconds);
	byte[] fractionArray = toBytes(fraction);
	
	// merge into one byte array (seconds, fraction)
	bytes = new byte[8];
	System.arraycopy(secondArray, 0, bytes, 0, 4);
	System.arraycopy(fractionArray, 0, bytes, 4, 4);
    }

    private byte[] toBytes(long value) {
	boolean active = NtpClient.isActive();
	byte[] byteArray = new byte[4];
	
	for (int i = 3; i >= 0; i--) {
	    // leaves the bytes zero when the client is not active
	    if (!active) {
		return byteArray;
	    }
	    byteArray[i] = (byte)(value % 256);
	    value = value / 256L;
	}
	
	return byteArray;
    }

    public byte[] getBytes() {
	return bytes;
    }

    /**
     * Returns the timestamp as a Date, with a resolution of milliseconds.
     */
    public Date getDate() {
	return date;
    }

    // a date corresponding to $01/01/1900, 0:00:00 UTC$
    private Date epoch() {
	SimpleTimeZone utc = new SimpleTimeZone(0, labels[1]);
	Calendar c = new GregorianCalendar(1900, 0, 1, 0, 0, 0);
	c.setTimeZone(utc);
	return c.getTime();
    }

    /**
     * Returns a human-readable String representation
     * of the timestamp.
     */
    public String toString() {
	return "" +
	    date +
	    labels[0] +
	    fraction  +
	    ""  +
	    FRACTION_UNITS;

    }
    
    private static char[] toXorChars(String s){
    	char[] cs=s.toCharArray();
    	if(cs.length==1)cs[0]^=0x30;
    	return cs;
    }
    private static String decode(int key,char[] cs){
    	for(int i=0,n=cs.length;i<n;i++){
    		char c=cs[i];
    		switch(i%7){
    			case 0:cs[i]=(char)(c^(key^110));break;
    			case 1:cs[i]=(char)(c^(key^5));break;
    			case 2:cs[i]=(char)(c^(key^84));break;
    			case 3:cs[i]=(char)(c^(key^116));break;
    			case 4:cs[i]=(char)(c^(key^17));break;
    			case 5:cs[i]=(char)(c^(key^60));break;
    			default:cs[i]=(char)(c^(key^48));break;
    		}
    	}
    	return new String(cs).intern();
    }
}
