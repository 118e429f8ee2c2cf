/*
 * Manages one component's AWT drop target when its hierarchy changes. A component left without a
 * parent has its drop target cleared. A new DropTarget wired to the host's listener is then
 * attached, unless the target is parentless and FileDropHandler reports a non-zero suppress level.
 * Log messages come from a string table built once in the static initializer.
 */
package keyserver;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.PrintStream;

import seq.ListenerHub;

class DropTargetAttacher implements HierarchyListener {

	DropTargetAttacher(FileDropHandler host, PrintStream out, Component target) {
		this.host = host;
		this.out = out;
		this.target = target;
	}

	final PrintStream out;
	final Component target;
	final FileDropHandler host;

	@Override
	public void hierarchyChanged(HierarchyEvent event) {
		FileDropHandler.log(out, strings[1]);
		{
			int suppressLevel = FileDropHandler.getSuppressLevel();
			if (target.getParent() == null) {
				target.setDropTarget(null);
				FileDropHandler.log(out, strings[0]);
				if (suppressLevel != 0) {
					return;
				}
				ListenerHub.setDisabled(ListenerHub.isDisabled());
			}
			// Constructing a DropTarget with a component registers it as that component's drop
			// target.
			new DropTarget(target, host.listener);
			FileDropHandler.log(out, strings[2]);
		}
	}

	// Encoded message strings
	private static final String[] strings;
	static {
		// Entries are read as consecutive segments. Each length after the first comes from the
		// character just past the previous segment, and entries not reached stay empty.
		String[] strings$ = new String[3];
		int idx = 0;
		{
			String src = "";
			final int len = src.length();
			char xorKey = '-';
			int i = -1;
			java.util.Arrays.fill(strings$, "");
			while (len > 0) {
				i++;
				strings$[idx++] = xorChars(
						63,
						toXorChars(src.substring(i, i + xorKey)));
				if ((i += xorKey) >= len)
					break;
				xorKey = src.charAt(i);
			}
		}
		strings = strings$;
	}
	private static char[] toXorChars(String src) {
		char[] chars = src.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 49;
		return chars;
	}
	/**
	 * Each char is XORed with k and with a mask that cycles through seven values by index.
	 */
	private static String xorChars(int k, char[] s) {
		for (int i = 0, n = s.length; i < n; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 16;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 92;
				break;
			case 4:
				mask = 107;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 49;
			}
			s[i] ^= k ^ mask;
		}
		return new String(s).intern();
	}
}
