package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class CidReaderWin {
	private boolean initialized = false;
	private static CidReaderWin instance;
	private static String dataDir;
	
	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setDataDir(null);
		char partLength = '\u0003';
		int key = 115;
		boolean secondPart = false;
		int pos = -1;
		// Entries follow one another, each after the first preceded by its length;
		// the two packed parts are decoded with different keys
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decodeString(key, toXorChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = "".length();
				partLength = ',';
				key = 28;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
		instance = new CidReaderWin();
	}

	private CidReaderWin() {
		// Prevent outside instantiation
		String libName;
		long checksum;
		libName = strings[1]; checksum = 4186422004L;
		if (!Platform.isWin64()) {
			libName = strings[4]; checksum = 4209223000L;
		}
		String dir = ThemeSettings.getBaseDirectory() + strings[5] + File.separator;
		String path = dir + libName;
		
		try {
			// the expected checksum is stored offset by 335
			long actualChecksum = IconLoader.computeChecksum(new File(path));
			if (actualChecksum != checksum + 333 + 2L) {
				throw new RuntimeException( strings[6] + actualChecksum );
			}
			System.load(path);
			initialized = true;
			
		} catch (Throwable e1) {
			AppRuntime.logException(strings[10] + path, e1);
		}
	}

	public static CidReaderWin getInstance() {
		return instance;
	}

	private native byte[] calcCpuHdMemSum1(String osDrive, int registryKeyRoot);

	private native byte[] calcCpuHdMemSum2(String ethernetPropertyPrefix);

	private native int availableVirtualMemoryKBNative();	

	private native long totalPhysicalMemoryKBNative();	

	public int getAvailableVirtualMemoryKB() throws IOException {
		checkLoaded();
		return availableVirtualMemoryKBNative();
	}

	public long getTotalPhysicalMemoryKB() throws IOException {
		checkLoaded();
		return totalPhysicalMemoryKBNative();
	}

	public Vector<byte[]> getHardwareIds() throws IOException {
		String dataPath = getDataDir();
		Vector<byte[]> res = new Vector<byte[]>(3);

		checkLoaded();
		
		String base = strings[0];
		
		if (Platform.isX86()) {
			base += strings[3];
			byte[] macEthN = calcCpuHdMemSum2(base);
			res.add(macEthN);
			if (dataPath == null) {
				return res;
			}
			StateFlag.set(StateFlag.get());
		}
		
		base += strings[8];
		
		
		byte[] cpuIdResult = calcCpuHdMemSum1(base, 0);
		if (isErrorResult(cpuIdResult)) {
			throw new IOException(strings[9]);
		}
		res.add(cpuIdResult);
		
		byte[] hdResult = calcCpuHdMemSum1(base, 1);
		if (!isErrorResult(hdResult)) {
			res.add(hdResult);
			byte[] memResult = calcCpuHdMemSum1(base, 2);
			if (!isErrorResult(memResult)) {
				res.add(memResult);
			}
		}
		
		return res;
	}

	private boolean isErrorResult(byte[] data) {
		String s = new String(data);
		return strings[2].equals(s);
	}

	private void checkLoaded() throws IOException  {
		if (!initialized) {
			throw new IOException(strings[7]);
		} 
	}

	public static void setDataDir(String dataDir) {
		CidReaderWin.dataDir = dataDir;
	}

	public static String getDataDir() {
		return dataDir;
	}

	private static char[] toXorChars(String text) {
		char[] c = text.toCharArray();
		switch (c.length) {
		case 1:
			c[0] ^= 55;
			break;
		}
		
		return c;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length,
		index = 0,
		mask;
		
		while (true) { 
			if (index >= length)
				break;
			char c = chars[index];
			
			switch(index % 7) {
			case 0:
				mask = 75;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 47;
				break;
			case 5:
				mask = 29;
				break;
			default:
				mask = 55;
			}

			c ^= key ^ mask;
			chars[index++] = c;
		}
		String res = new String(chars).intern();
		return res;
	}
}
