/*
 * Holds static macOS glue: a hidden host frame that carries the menu bar, an event source created
 * by reflection whose callbacks reach a ScanListener through proxy handlers, and the target that
 * CompleteHandler stores for stopTarget. Reflected class and method names come from a table
 * decoded when the class loads, which also sets depth to 92.
 */
package seq;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class FrameHost {
	/**
	 * Null until a completion callback with at least two arguments arrives.
	 */
	static Object target;
	private static JFrame hostFrame;

	public static void showMenuBar(JMenuBar menuBar) {
		if (!Platform.isMac()) return;
		ensureHostFrame();
		if (!hostFrame.isVisible()) hostFrame.setVisible(true);
		hostFrame.setJMenuBar(menuBar);
	}

	/**
	 * Builds the frame once: undecorated, zero-sized, placed at 10000,10000 and ignoring close. It
	 * is made visible on every call, and null is returned off macOS.
	 */
	public static JFrame ensureHostFrame() {
		if (!Platform.isMac()) return null;
		if (hostFrame == null) {
			hostFrame = new JFrame();
			hostFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			hostFrame.setUndecorated(true);
			hostFrame.setLocation(10000, 10000);
			hostFrame.setSize(0, 0);
		}
		if (!hostFrame.isVisible()) hostFrame.setVisible(true);
		return hostFrame;
	}

	public static void installListeners(ScanListener obj) {
		try {
			String[] s = strings; Class microTask = Class.forName(s[12]);
			Class[] emptyParamTypesX = new Class[]{};
			Method factoryMethod = microTask.getDeclaredMethod(s[13], emptyParamTypesX);
			Method setupMethod = microTask.getDeclaredMethod(s[5], emptyParamTypesX);
			// The factory is static, so it takes a null receiver, and setup runs on the result
			// before any listener is registered.
			Object instance = factoryMethod.invoke(null, (Object[]) null);
			setupMethod.invoke(instance, (Object[]) null);
			Object compat;

			Class startType = Class.forName(s[16]);
			// Each proxy forwards to obj through its handler and is registered by a one-argument
			// method found on the instance's runtime class.
			compat = Proxy.newProxyInstance(startType.getClassLoader(), new Class[]{ startType }, new StartHandler(obj));
			Method registerStart = instance.getClass().getMethod(s[10], startType);
			registerStart.invoke(instance, compat);

			Class pauseType = Class.forName(s[9]);
			compat  = Proxy.newProxyInstance(pauseType.getClassLoader(), new Class[]{ pauseType }, new PauseHandler(obj));
			Method registerPause = instance.getClass().getMethod(s[6], pauseType);
			registerPause.invoke(instance, compat);

			Class completeType = Class.forName(s[8]);
			compat  = Proxy.newProxyInstance(completeType.getClassLoader(), new Class[]{ completeType }, new CompleteHandler(obj));
			Method registerComplete = instance.getClass().getMethod(s[3], completeType);
			registerComplete.invoke(instance, compat);

			Class doneType = Class.forName(s[15]);
			compat  = Proxy.newProxyInstance(doneType.getClassLoader(), new Class[]{ doneType }, new DoneHandler(obj));
			Class[] doneParamTypes = new Class[1]; doneParamTypes[0] = Class.forName(s[17]);
			Method registerDone = instance.getClass().getMethod(s[14], doneParamTypes);
			registerDone.invoke(instance, compat);

			Class filesType = Class.forName(s[2]);
			compat  = Proxy.newProxyInstance(filesType.getClassLoader(), new Class[]{ filesType }, new FilesHandler(obj));
			Class[] filesParamTypes = new Class[1]; filesParamTypes[0] = Class.forName(s[2]);
			Method registerFiles = instance.getClass().getMethod(s[7], filesParamTypes);
			registerFiles.invoke(instance, compat);
		} catch (Throwable ignore) {
			AppRuntime.printError(ignore, strings[4], null);
		}
	}

	public static void stopTarget() {
		if (!Platform.isMac()) return;
		if (target == null) {
			AppRuntime.printLine(strings[1]);
			return;
		}
		Class[] paramTypes = {};
		try {
			// getDeclaredMethod searches only the target's own class, not its superclasses, and
			// failures are reported.
			Method method = target.getClass().getDeclaredMethod(strings[0], paramTypes);
			method.invoke(target);
		} catch (Exception exHost) {
			AppRuntime.printError(exHost, strings[11], null);
		}
	}

	private static int depth;

	public static void setDepth(int x) {
		depth = x;
	}

	public static int getDepth() {
		return depth;
	}

	public static int getCode() {
		// Gives 'w' (119) only when depth is zero. After the static block sets 92, it stays 0
		// until depth returns to zero.
		return (getDepth() == 0) ? 'w' : 0;
	}

	private static final String[] strings;

	// Decodes two packed message tables (keys 51 and 2); each part is prefixed by its length.
	static {
		String[] decoded = new String[18];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		setDepth(92);
		char partLength = '\n';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		// The first table is read with key 51 and first length 10. When it runs out, the loop
		// switches to the second with key 2 and first length 27, and stage 0 ends the loop once
		// that one is exhausted. Both fill one 18-slot array in order.
		outer: while (packedLength > 0) {
			int key = 51;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				String value = decode(key, prepare(part));
				switch (stage) {
				case 0:
					decoded[index++] = value;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[index++] = value;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = ""
							.length();
					partLength = '\u001b';
					pos = -1;
					break;
				}
				key = 2;
				pos++;
				part = packed.substring(pos, pos + partLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	/**
	 * Single-char parts get an extra XOR with 0x57.
	 */
	private static char[] prepare(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x57;
		}
		return chars;
	}

	// XORs each char with the key and a position-dependent mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 113;
				break;
			case 5:
				mask = 116;
				break;
			default:
				mask = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
