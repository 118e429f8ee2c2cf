/*
 * Classifies a user-agent string at construction into device type, browser and OS labels, each
 * picked from a static pool of 32 strings by ordered prefix, suffix and substring tests. The
 * static helpers instead test a whole string for exact membership in fixed lists. The OS test can
 * consult the bot list, which merges six pooled entries with a list read from AppRuntime's
 * configuration, so detection depends on that configuration being reachable. Setters change one
 * field alone and never rerun detection.
 */
package seq;

import java.util.Arrays;

/**
 * virtual user agent
 *
 */
public class UserAgent {
	/**
	 * Filled once at class load; every index used in this class falls within its 32 slots.
	 */
	private static final String[] strings; //a string pool
	static { //initialize string literals
		String[] a = new String[32]; int n = 0;
		String e = ""; int l = e.length(), s = 15, p = -1;
		// Every slot starts as an empty string, so a slot the loop does not fill reads as empty
		// rather than null.
		java.util.Arrays.fill(a, "");
		outer: while (true) { int k = 20; p++;
		String v = l > 0 ? e.substring(p, p + s) : ""; int t = -1;
		while (true) { v = decode(k, toCharArray(v));
		switch (t) { case 0: a[n++] = v; if ((p += s) < l) { s = e.charAt(p); break; } strings = a; break outer;
		default: a[n++] = v; if ((p += s) < l) { s = e.charAt(p); continue outer; } e = ""; l = e.length(); s = 9; p = -1; break; }
		k = 13; p++; v = l > 0 ? e.substring(p, p + s) : ""; t = 0; } }
	}
	
	private boolean enabled = true;
	private String userAgent;
	private String deviceType;
	private String browser;
	private String os;
	/**
	 * Starts as an empty array rather than null, so callers can read its length before any
	 * setExtras call.
	 */
	private String[] extras = new String[0];
	
	public UserAgent() {
		this("");
	}
	
	/**
	 * A null argument throws NullPointerException in detectDeviceType, the first test that
	 * dereferences it.
	 */
	public UserAgent(String userAgent) {
		setUserAgent(userAgent);
		setDeviceType(detectDeviceType(userAgent));
		setBrowser(detectBrowser(userAgent));
		setOs(detectOs(userAgent));
		setEnabled(true);
		
	}
	private String detectOs(String userAgentString) {
		// Tests run in order and the first match wins; a branch that assigns the same value as the
		// default still stops later tests from applying.
		String os = strings[19];
		// Several tests use > 0, so a token found at position 0 does not count; only the final two
		// tests accept a match at the start.
		if (userAgentString.indexOf(strings[2]) > 0) {
			os = strings[27];
		}else if (userAgentString.indexOf(strings[24]) > 0) {
			os = strings[19];
		}else if (userAgentString.indexOf(strings[9]) > 0) {
			// Here the choice depends on the bot list, including configured extras, not on the
			// user-agent string.
			if (hasBotToken())
				os = strings[28];
			else
				os = strings[19];
		} else if (userAgentString.endsWith(strings[5])) {
			os = strings[19];
		}else if (userAgentString.indexOf(strings[18]) > 0) {
			os = strings[7];
		}else if (userAgentString.indexOf(strings[29]) >= 0) {
			os = strings[6];
		}else if (userAgentString.indexOf(strings[26]) >= 0) {
			os = strings[22];
		}
		return os;
	}
	/**
	 * Case-insensitive search of the merged, sorted bot list for one pooled entry; it reads
	 * configuration on every call.
	 */
	private boolean hasBotToken() {
		String[] botList = getBotList();
		for (int i=0; i < botList.length; i++) {
			if (botList[i].equalsIgnoreCase(strings[28]))
				return true;
		}
		return false;
	}
	private String detectBrowser(String userAgentString) {
		String browser = strings[13];
		// Either token selects the same value as the default, which keeps the later tests from
		// overriding it.
		if ((userAgentString.indexOf(strings[12]) > 0) || (userAgentString.indexOf(strings[21]) > 0)) {
			browser = strings[13];
		} else if (userAgentString.indexOf(strings[3]) > 0) {
			browser = strings[4];
		}else if (userAgentString.indexOf(strings[25]) >= 0) {
			browser = strings[0];
		}
		return browser;
	}
	private String detectDeviceType(String userAgentString) {
		String deviceType = strings[14];
		// Any match here keeps the default and blocks the second branch; the substring test
		// ignores a match at position 0.
		if (userAgentString.startsWith(strings[23]) || userAgentString.startsWith(strings[15]) || (userAgentString.indexOf(strings[31]) > 0)) {
			deviceType = strings[14];
			
		} else if (userAgentString.startsWith(strings[16]) || userAgentString.startsWith(strings[30])) {
			deviceType = strings[10];
		}
		return deviceType;
	}
	/**
	 * Exact, case-sensitive equality against whole list entries, not a substring search; null
	 * input throws NullPointerException because the list is never empty.
	 */
	public static boolean isBot(String userAgent) {
		String[] botList = getBotList();
		return containsString(botList, userAgent);
		
	}
	
	
	public static boolean isTablet(String userAgent) {
		String[] tabletList = getTabletList();
		return containsString(tabletList, userAgent);
		
	}
	public static boolean isMobile(String userAgent) {
		String[] tabletList = getMobileList();
		return containsString(tabletList, userAgent);
		
	}

	private static boolean containsString(String[] list, String userAgent) {
		for (int i=0; i < list.length; i++) {
			if (userAgent.equals(list[i]))
				return true;
		}
		return false;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getUserAgent() {
		return userAgent;
	}
	/**
	 * Only stores the string; device type, browser and OS keep the values computed earlier.
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String[] getExtras() {
		return extras;
	}
	public void setExtras(String[] extras) {
		this.extras = extras;
	}
	/**
	 * Returns a new array on each call, so a caller may change it without affecting later calls.
	 */
	public static String[] getMobileList() {
		String[] mobileList = {strings[13], strings[11], strings[4], strings[0], strings[20], strings[8] };
		return mobileList;
	}
	public static String[] getBotList() {
		// six built-in entries plus any configured extras
		String[] extras = AppRuntime.getConfig().getList(strings[17]);
		// With two configured extras the array holds eight entries, built-ins first, then the
		// extras in their given order.
		int len = 6;
		if (extras != null)
			len += extras.length;
		String[] botList = new String[len];
		int n = 0;
		botList[n++] = strings[27];
		botList[n++] = strings[1];
		botList[n++] = strings[19];
		botList[n++] = strings[22];
		botList[n++] = strings[7];
		botList[n++] = strings[6];
		if (extras != null) {
			for (int i=0; i < extras.length; i++) {
				botList[n++] = extras[i];
			}
		}
		// Natural String ordering after the fill, so positions no longer follow insertion; a null
		// extra would make the sort throw NullPointerException.
		Arrays.sort(botList);
		return botList;
	}
	public static String[] getTabletList() {
		String[] tabletList = {strings[10], strings[14], strings[8]};
		return tabletList;
	}
	/**
	 * Builds through the constructor, which reruns detection and may read configuration, then
	 * overwrites every field from this instance; the extras array is shared with the copy rather
	 * than duplicated.
	 */
	@Override
	public Object clone() {
		
	    UserAgent result = new UserAgent(getUserAgent());
	    result.setEnabled(isEnabled());
	    result.setDeviceType(getDeviceType());
	    result.setExtras(getExtras());
	    result.setBrowser(getBrowser());
	    result.setOs(getOs());
	    return result;
	}
	/**
	 * Only a one-character string gets an extra XOR with 79 before decode; longer ones pass
	 * through unchanged.
	 */
	private static char[] toCharArray(String s) {
		char[] c = s.toCharArray();
		if(c.length == 1)
		c[0] = (char) ((int) c[0] ^ 79);
		return c;
	}
	/**
	 * XORs each character with k and with a value that cycles every seven positions, then interns
	 * the result so equal pool entries share one instance.
	 */
	private static String decode(int k, char[] c) {
		int i, j, a; for(a=c.length, i=0; a>i; i++) {
		int m;switch(i%7) {case 0:m=96;break; case 1:m=100;break; case 2:m=97;break; case 3:m=55;break; case 4:m=67;break; case 5:m=91;break; default:m=79;break;}
		int v=c[i];j=k;v^=j;m^=v; c[i] = (char) m;}return new String(c).intern();
	}
}
