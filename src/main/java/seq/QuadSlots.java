/*
 * Holds four NtpTimestamp values in independent get/set slots and renders them with toString. The
 * output order is second, third, fourth, first, and each value is preceded by a label from the
 * static labels table.
 */
package seq;

public class QuadSlots {
    private      NtpTimestamp first, second, third, fourth;

    private final	static   String[] labels;
    static{
	// Slots are prefilled with empty strings so that any slot the loops below do not reach is
	// still non-null when toString appends it.
	String[] split = new String[4];
	int j = 0;
	// Each block holds length-prefixed chunks decoded with its own key
	String ts = "";
	int la = ts.length();
	int step = 22;
	int i = -1;
	java.util.Arrays.fill(split, "");
	// Each pass decodes step characters after i, then reads the character at the chunk's end as
	// the length of the next chunk; j advances one slot per chunk.
	while (la > 0) {
	    i++;
	    split[j++] = decrypt(73, keyChars(ts.substring(i, i + step)));
	    if ((i += step) >= la) break;
	    step = ts.charAt(i);
	}
	ts = "";
	la = ts.length();
	step = 21;
	i = -1;
	while (la > 0) {
	    i++;
	    split[j++] = decrypt(48, keyChars(ts.substring(i, i + step)));
	    if ((i += step) >= la) break;
	    step = ts.charAt(i);
	}
	labels = split;
	}
  
    @Override
    public String toString() {
	// Unset slots are null and append as the text "null".
	StringBuilder forging = new StringBuilder();
    forging.append(						labels[2]);
	forging.append(getSecond());
	forging.append(						labels[1]);
	forging.append(getThird());
	forging.append(						labels[0]);
	forging.append(getFourth());
	forging.append(						labels[3]);
	forging.append(getFirst());
	return forging.toString();
    }

    public  NtpTimestamp getFirst() {
	return first;
    }

    public  void setFirst(NtpTimestamp t) {
	first = t;
	    }

    public  NtpTimestamp getSecond() {
	return second;
    }

    public  void setSecond(NtpTimestamp t) {
	second = t;
    }

    public  NtpTimestamp getThird() {
	return third;
    }

    public  void setThird(NtpTimestamp t) {
	third = t;
    }

    public  NtpTimestamp getFourth() {
	return fourth;
    }

    public  void setFourth(NtpTimestamp t) {
	fourth = t;
    }
    
   /**
    * Only single-character chunks get the extra XOR with 55 before decrypt runs.
    */
   private static char[] keyChars(String chars) {
	 char[] result = chars.toCharArray();
	 if (result.length == 1) {
	   result[0] ^= (char)55;
	    }
	 return result;
	}
	
	private static String decrypt(int crypt, char[] hash) {
      for (int i = 0, len = hash.length; i < len; i++)  {
	    int mask;
	    switch (i % 7) {
		case 0: mask = 62; break;
		case 1: mask = 45; break;
		case 2: mask = 28; break;
		case 3: mask = 56; break;
		case 4: mask = 53; break;
		case 5: mask = 2; break;
		default: mask = 55; break;
	    }
	    hash[i] ^= (char)(crypt ^ mask);
	   }
	  return (new String(hash)).intern();
	}
}
