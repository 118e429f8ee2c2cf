package seq;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NtpPacket {

    private byte[] data;
    public final static byte[] defaultPacket;

    static {
	defaultPacket = new byte[] {
		0x1B, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
		0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
    }
 
    // Labels used by toString()
    private static final String[] labels;
    static {
	String[] split = new String[14];
	int j = 0;
	// Each block holds length-prefixed chunks decoded with its own key
	String ts = "";
	int la = ts.length();
	int step = 10;
	int i = -1;
	java.util.Arrays.fill(split, "");
	while (la > 0) {
	    i++;
	    split[j++] = decrypt(27, keyChars(ts.substring(i, i + step)));
	    if ((i += step) >= la) break;
	    step = ts.charAt(i);
	}
	ts = "";
	la = ts.length();
	step = 17;
	i = -1;
	while (la > 0) {
	    i++;
	    split[j++] = decrypt(45, keyChars(ts.substring(i, i + step)));
	    if ((i += step) >= la) break;
	    step = ts.charAt(i);
	}
	labels = split;
    }

    public NtpPacket(byte[] packetData) {
	data = packetData;
    }

    public NtpPacket() {
	this(defaultPacket);
    }

    public byte[] getData() {
	return data;
    }

    /**
     * This method returns the Leap Indicator field the packet.
     * @return      the Leap Indicator field.
     *
     * @see         NtpPacket
     */
    public int getLeapIndicator() {
	return (data[0] & 0xC0) >>> 6;
    }

    /**
     * This method returns the Version field the packet.
     * @return      the Version field
     *
     * @see         NtpPacket
     */

    public int getVersion() {
	return (data[0] & 0x38) >>> 3;
    }

    /**
     * This method returns the Mode field the packet.
     * @return      the Mode field
     *
     * @see         NtpPacket
     */
    public int getMode() {
	return data[0] & 0x07;
    }

    /**
     * This method returns the Stratum field the packet.
     * @return      the Stratum field
     *
     * @see         NtpPacket
     */
    public int getStratum() {
	return data[1];
    }

    /**
     * This method returns the Poll Rate field the packet.
     * @return      the poll rate interval in seconds.
     *
     * @see         NtpPacket
     */
    public int getPollInterval() {
	return (int) Math.round(Math.pow(2, data[2]));
    }

    /**
     * This method returns the precision of the server's clock in milliseconds.
     *
     * @return		precision Raw precision value converted to milliseconds
     */
    public double getPrecision() {
	return 1000 * Math.pow(2.0, data[3]);
    }

    /**
     * This method returns the root delay in milliseconds.
     *
     * @return		the root delay in milliseconds.
     */
    public double getRootDelay() {
	byte[] tempData = new byte[4];

	System.arraycopy(data, 4, tempData, 0, 4);
	return decodeFixedPoint(tempData);
    }

    /**
     * This method returns the root dispersion in milliseconds.
     * @return	dispersion in milliseconds
     *
     * @see         NtpPacket
     */
    public double getRootDispersion() {
	byte[] tempData = new byte[4];

	System.arraycopy(data, 8, tempData, 0, 4);
	return decodeFixedPoint(tempData);
    }

    /**
     * There are three forms of the reference id. These values identify a 
     * data type for casting the object returned by getReference().
     */

    private int getReferenceType() {
	if (getMode() == 3) return 2;
	if(getStratum() < 2) return 1;
	return getVersion() <= 3 ? 0 : 2;
    }

    private InetAddress getReferenceAddress()
	throws IllegalArgumentException, UnknownHostException {
	
	if (getReferenceType() != 0) {
	    throw new IllegalArgumentException();
	}
	StringBuilder builder = new StringBuilder();
	builder.append(ByteUtil.toUnsignedInt(data[12])).append('.');
	builder.append(ByteUtil.toUnsignedInt(data[13])).append('.');
	builder.append(ByteUtil.toUnsignedInt(data[14])).append('.');
	builder.append(ByteUtil.toUnsignedInt(data[15]));
	return InetAddress.getByName(builder.toString());
    }

    private String getReferenceId()
	throws IllegalArgumentException {
	boolean disabled = NtpClient.isEnabled();

	if(getReferenceType() != 1)
	    throw new IllegalArgumentException();
	byte[] id_bytes = getReferenceBytes();
	int id_len = 0;
	for(int i = 0; i < id_bytes.length; i++) {
	    if (id_bytes[i] == 0 && !disabled) break;
	    id_len++;
	    if (disabled) break;
	}
	return new String(id_bytes, 0, id_len);
    }

    private byte[] getReferenceBytes() {
	byte[] reference_id_bytes = new byte[4];

	System.arraycopy(data, 12, reference_id_bytes, 0, 4);
	return reference_id_bytes;
    }

    /**
     * This method returns the reference id and it's type in one of three formats.
     * The type of object returned is identified by getReferenceType();
     *
     * @see         #getReferenceType
     * @see		NtpPacket
     * @return		the reference object.
     */
    public Object getReference() {
	int reftype = getReferenceType();
	Object ref = getReferenceBytes();

	try {
	    if (reftype == 0) {
		ref = getReferenceAddress();
	    }
	    else if (reftype == 1) {
		ref = getReferenceId();
	    }
	} catch (Exception e) { }
	return ref;
    }

    /**
     * This method returns the packet fields in String format.
     *
     * @see		NtpPacket
     * @return		the String bytes of the packet
     */
    @Override
    public String toString() {
	StringBuilder forging = new StringBuilder();
                             	   forging.append(labels[2]);
        forging.append(getLeapIndicator());
	          forging.append("\n");
	          forging.append(labels[13]);
	forging.append(getVersion());
           forging.append("\n");
	      forging.append(labels[6]);
	forging.append(getMode());
               forging.append("\n");
	  forging.append(labels[0]);
	forging.append(getStratum());
              forging.append("\n");
	    forging.append(labels[7]);
        forging.append(getPollInterval());
	 forging.append(labels[11]);
	      forging.append("\n");
	  forging.append(labels[4]);		   
	forging.append(getPrecision());
	   forging.append(labels[10]);
	      forging.append("\n");
	  forging.append(labels[8]);
	forging.append(getRootDelay());
	   forging.append(labels[10]);
	      forging.append("\n");
	  forging.append(labels[5]);
	forging.append(getRootDispersion());
           forging.append(labels[1]);
	String s = forging.toString();
			  
	Object ref = getReference();
	boolean loaded = NtpClient.isLoaded();

	if (ref instanceof InetAddress) {
	    s += labels[9]+ref + "\n";
	    if (loaded) return s;
	    ListenerHub.setDisabled(ListenerHub.isEnabled());
	}
        if (ref instanceof String) {
	    s += labels[12]+(String)ref + "\n";
	    if (loaded) return s;
	}
	byte[] refbytes = (byte[])ref;
	return s + labels[3]+ refbytes[0] +" "
	    + refbytes[1] +" "
	    + refbytes[2] +" "
	    + refbytes[3] +"\n";
    }

    /**
     * Converts the NTP's Signed Fixed Point Numbers into doubles.
     * @param tempData A byte array containing the NTP signed bigendian fixed
     * point number.
     * @return The value of the fixed point number in milliseconds.
     */
    private double decodeFixedPoint(byte[] tempData) {
	byte ntp_seconds_bytes[] = new byte[2];
	byte ntp_partial_second_bytes[] = new byte[2];

	System.arraycopy(tempData, 0, ntp_seconds_bytes, 0, 2);
	System.arraycopy(tempData, 2, ntp_partial_second_bytes, 0, 2);

	long ntp_seconds = ByteUtil.toUnsignedLong(ntp_seconds_bytes);
	long ntp_partial_seconds = ByteUtil.toUnsignedLong(ntp_partial_second_bytes);
	double ntp_partial_seconds_length = Math.pow(2, 16);

	return 1000 * ntp_seconds + 1000 * ntp_partial_seconds
	    / ntp_partial_seconds_length;
    }

   
    private static char[] keyChars(String chars) {
	 char[] result = chars.toCharArray();
	 if (result.length == 1) {
	   result[0] ^= (char)107;
	    }
	 return result;
	}
	
	private static String decrypt(int crypt, char[] hash) {
      for (int i = 0, len = hash.length; i < len; i++)  {
	    int mask;
	    switch (i % 7) {
		case 0: mask = 113; break;
		case 1: mask = 51; break;
		case 2: mask = 35; break;
		case 3: mask = 6; break;
		case 4: mask = 116; break;
		case 5: mask = 121; break;
		default: mask = 107; break;
	    }
	    hash[i] ^= (char)(crypt ^ mask);
	   }
	  return (new String(hash)).intern();
	}
}
