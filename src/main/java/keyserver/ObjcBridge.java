package keyserver;

import ca.weblite.objc.Client;
import ca.weblite.objc.Proxy;

import seq.AppRuntime;
import seq.Platform;

/*******
 * This class contains methods for interfacing with MacOSX's Objective C with the Java bridge.
 *
 */
public class ObjcBridge
{
	/**********
	 * Sends a message with the given handle through the Objective C bridge.
	 * Returns null when not running on a Mac or on OS minor versions 7 and 8.
	 *
	 */
    public static Proxy getWindowProxy(String wHandle)
    {
        if ( !Platform.isMac() ) return null; // Must be Mac.
        int minor = Platform.getMinorVersion();
        if ( minor == 7 || minor == 8 ) {
            AppRuntime.logLine(STRINGS[4] + minor );
            return null;
        }
        AppRuntime.logLine(STRINGS[3] + minor );
        Client client = Client.getInstance();
        Proxy target = client.sendProxy( STRINGS[1], STRINGS[0], new Object[0]);        
        Proxy proxy = target.sendProxy(STRINGS[2], 
                new Object[] { 16777215L, wHandle } );

        return proxy;
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int index = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u000b';
        int pos = -1;
        int key = 105;
        boolean secondTable = false;
        java.util.Arrays.fill(strings, "");
        while (length > 0) {
            pos++;
            strings[index++] = decode(key, toXorChars(data.substring(pos, pos + chunk)));
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            // Continue with the second encoded table, which uses another key.
            secondTable = true;
            data = "";
            length = ""
                    .length();
            chunk = '#';
            pos = -1;
            key = 119;
        }
        STRINGS = strings;
    }

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) chars[0] ^= 'S';
		return chars;
	}

	// Reverses the XOR encoding of an embedded string.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
