/*
 * Proxy handler that reads a file list from the first call argument by reflectively calling a
 * no-argument method named in a message table, then passes the list to a ScanListener. The table
 * is decoded once at class load. Any failure, including a missing argument, is reported through
 * AppRuntime and the proxy call returns null.
 */
package seq;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public class FilesHandler implements InvocationHandler {
	ScanListener listener;

    public FilesHandler(ScanListener x) {
        listener = x;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
    	try {
			Object zero = args[0];
			Class[] emptyParamTypes = new Class[]{};
			Method getPaths = zero.getClass().getMethod(strings[0], emptyParamTypes);
	    	@SuppressWarnings("unchecked")
			List<File> files = (List<File>) getPaths.invoke(zero, (Object[]) null);
			listener.onFilesFound(files);
		} catch (Exception exFile) {
			AppRuntime.printError(exFile, strings[1], null);
		}
		return null;
    }

	private static final String[] strings;

	// Decodes the packed message table; each part is prefixed by its length.
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\b';
		int pos = -1;
		// Slots never reached stay empty strings rather than null.
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			// pos++ steps over the length char: with partLength 8 the part is chars 0 to 7, and
			// the next length is read at 8.
			decoded[index++] = decode(51, prepare(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	private static char[] prepare(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// XORs each char with the key and a position-dependent mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 112;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 58;
				break;
			case 5:
				mask = 13;
				break;
			default:
				mask = 68;
				break;
			}
			// For key 51 at position 0 the char is XORed with 51 ^ 112 = 67.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
