package seq;

import java.net.InetAddress;

/**
 * The result of an NTP exchange.
 *
 * @see     NtpMessage
 * @see     NtpTimestamp
 */
public class NtpResult {
    private NtpPacket header;
    private QuadSlots timestamps;
    private NtpTimestamp destinationTimestamp;
    private InetAddress address;
    
   /**
    * Constructs a new instance with a header, four timestamps, and a 
    * local receipt time.
    * 
    * @param header           the NTP packet header
    * @param qs        the four NTP timestamps
    *                           (reference, originate, receive, and transmit)
    * @param localReceiptTimestamp the NTP timestamp representing the
    *                           time that the NTP packet was received
    */
   public NtpResult(NtpPacket header, QuadSlots qs,
			NtpTimestamp localReceiptTimestamp) {
	this.header = header;
	timestamps = qs;
	destinationTimestamp = localReceiptTimestamp;
    }
    
   /**
    * Returns an estimate of the local clock offset in milliseconds:
    * <PRE>
    *        ((b - a) + (c - d)) / 2
    * </PRE>
    * where a is the OriginateTimestamp, b is the ReceiveTimestamp,
    * c is the TransmitTimestamp, and d is the 'local receipt timestamp'
    * passed as part of the constructor (this is the time the client
    * received this NTP information).
    */
    public long getOffset() {
      boolean warning = NtpClient.isEnabled();
	   NtpTimestamp a = timestamps.getSecond();
       NtpTimestamp b = timestamps.getThird();
       NtpTimestamp c = timestamps.getFourth();
 	   NtpTimestamp d = destinationTimestamp;

       long offsetMillis =
          ( (b.getDate().getTime() - a.getDate().getTime()) +
            (c.getDate().getTime() - d.getDate().getTime()) ) / 2;
       if (!ListenerHub.isDisabled()) NtpClient.setDisabled(!warning);
 	   return offsetMillis;
    }

   /**
    * Returns the round-trip delay in milliseconds between this host and
    * the time server:
    * <PRE>
    *    (d - a) - (c - b)
    * </PRE>
    * where a is the OriginateTimestamp, b is the ReceiveTimestamp,
    * c is the TransmitTimestamp, and d is the 'local receipt timestamp'
    * passed as part of the constructor (this is the time the client
    * received this NTP information).
    */
   public long getDelay() {
	   NtpTimestamp a = timestamps.getSecond(); // originate timestamp
	   NtpTimestamp b = timestamps.getThird();  // receive timestamp
	   NtpTimestamp c =
            timestamps.getFourth(); // transmit timestamp
	   NtpTimestamp d = destinationTimestamp;

       long delayMillis =
            (d.getDate().getTime() - a.getDate().getTime()) -
            (c.getDate().getTime() - b.getDate().getTime());
 	return delayMillis;
    }

    public void setAddress(InetAddress addr) {
	address = addr;
    }

    public String toString() {
        return header.toString() +
                timestamps.toString() +
                labels[3] +
                destinationTimestamp.toString() +
				labels[1] +
				address.getHostAddress() +
				labels[4] +
				getDelay() +
				labels[0] +
				labels[2] +
				getOffset() +
				labels[0];
    }

    private static final String[] labels;static{String[] l=new String[5];int i=0;String s="";int n="".length();char c='\u0003';int k=-1;java.util.Arrays.fill(l, ""); outterloop:while(true){int j=73;k++;String eb=n > 0 ? s.substring(k,k+c) : "";int phase=-1;while(true){String decoded=decode(j,toXorChars(eb));switch(phase){case 0:l[i++]=decoded;if((k+=c)<n){c=s.charAt(k);break;}labels=l;break outterloop;default:l[i++]=decoded;if((k+=c)<n){c=s.charAt(k);continue outterloop;}s="";n="".length();c='\u001a';k=-1;break;}j=54;k++;eb=n > 0 ? s.substring(k,k+c) : "";phase=0;}}}
    private static char[] toXorChars(String s){
    	char[] cs=s.toCharArray();
    	if(cs.length==1)cs[0]^=0xe;
    	return cs;
    }
    private static String decode(int key,char[] cs){
    	for(int i=0,n=cs.length;i<n;i++){
    		char c=cs[i];
    		switch(i%7){
    			case 0:cs[i]=(char)(c^(key^69));break;
    			case 1:cs[i]=(char)(c^(key^3));break;
    			case 2:cs[i]=(char)(c^(key^70));break;
    			case 3:cs[i]=(char)(c^(key^28));break;
    			case 4:cs[i]=(char)(c^(key^41));break;
    			case 5:cs[i]=(char)(c^(key^56));break;
    			default:cs[i]=(char)(c^(key^14));break;
    		}
    	}
    	return new String(cs).intern();
    }
}
