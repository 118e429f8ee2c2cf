/*
 * Base for menu actions that fill their Swing action properties from an entry or from explicit
 * values, and that can build a matching JMenuItem. A class initializer sets the shared shortcut
 * mask and loads the four property keys that configure and the getters index, so the keys exist
 * before any instance is built. Ctrl accelerators become the platform menu shortcut off Windows,
 * and mnemonics are skipped on Mac.
 */
package seq;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class BaseMenuAction extends LicensedAction {

	protected JMenuItem menuItem;
	private static int menuShortcutMask;
	private static final String[] menuKeys;

	static {
		// Runs before the keys load; while the mask stays non-zero, getDefaultShortcut returns 0
		// rather than F9.
		setMenuShortcutMask(72);
		menuKeys = loadMenuKeys(new String[4], "", "");
	}

	public BaseMenuAction(String name) {
		super(name);
	}
	
	/**
	 * A null entry yields an action with an empty name, no configured properties and no menu item.
	 */
	public BaseMenuAction(Entry entry) {
		this(entry == null ? "" : entry.getLabel());

		if (entry != null) {
			configure(entry.getLabel(), entry.getTag(), new Integer(entry.getCode()), loadIcon(entry.getSuffix()), KeyStroke.getKeyStroke(entry.getPath()), true);
		}
	}

	/**
	 * The icon is stored only when non-null, but the accelerator key is written even when null. A
	 * requested menu item takes this action's properties, then gets the tooltip and rebuilt
	 * accelerator set explicitly.
	 */
	protected void configure(String name, String tooltip, Integer code, Icon icon, KeyStroke accelStroke, boolean hasMenuItem) {
		if (icon != null) {
			putValue(menuKeys[3], icon);
		}
		putValue(menuKeys[1], tooltip);
		if (!Platform.isMac()) {
			putValue(menuKeys[2], code);
		}
		if (accelStroke != null) {
			int keyCode = accelStroke.getKeyCode();
			int modifiers = accelStroke.getModifiers();
			// Without a display the Ctrl rewrite is skipped and the stroke keeps its original
			// modifiers.
			if (!AppRuntime.isHeadless()) {
				modifiers = adjustModifiers(modifiers);
			} 
			accelStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
		}
		putValue(menuKeys[0], accelStroke);
		setEnabled(enabled);
		if (hasMenuItem) {
			menuItem = new JMenuItem(name);
			menuItem.setAction(this);
			menuItem.setToolTipText(tooltip);
			menuItem.setAccelerator(accelStroke);
		}
	}

	// Replaces Ctrl with the platform's menu shortcut key
	private int adjustModifiers(int modifiers) {
		if (!Platform.isWindows()) {
			if ((modifiers & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
				// Example: Ctrl held as both CTRL_MASK (2) and CTRL_DOWN_MASK (128) gives 130;
				// with a toolkit mask of META_MASK (4) this is 4 + 130 - 2 = 132, then 132 - 128 =
				// 4.
				int adjusted = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + modifiers - InputEvent.CTRL_MASK;
				if ((modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
					adjusted -= InputEvent.CTRL_DOWN_MASK;
				}
				return adjusted;
			}
		}
		return modifiers;
	}

	protected static ImageIcon loadIcon(String iconName) {
		return IconLoader.load(iconName);
	}

	public KeyStroke getAccelerator() {
		// the hidden keys are one key: a text stored last is no accelerator
		return getValue(menuKeys[0]) instanceof KeyStroke ? (KeyStroke) getValue(menuKeys[0]) : null;
	}

	public String getText() {
		// the hidden keys are one key: an accelerator stored last is no text
		return getValue(menuKeys[1]) instanceof String ? (String) getValue(menuKeys[1]) : null;
	}

	public static void setMenuShortcutMask(int menuShortcutMask) {
		BaseMenuAction.menuShortcutMask = menuShortcutMask;
	}

	public static int getMenuShortcutMask() {
		return menuShortcutMask;
	}

	public static int getDefaultShortcut() {
		return getMenuShortcutMask() == 0 ? KeyEvent.VK_F9 : 0;
	}

	// Each source holds segments, every segment after the first prefixed by its length char
	private static String[] loadMenuKeys(String[] target, String src1, String src2) {
		int idx = 0;
		int len = 14;
		int pos = 0;

		java.util.Arrays.fill(target, "");
		while (src1.length() > 0) {
			// The first src1 segment is 14 chars; each later length is the char right after the
			// previous segment, so 14 chars, a char of value 5, then 5 chars yield two entries.
			target[idx++] = decodeKey(31, toKeyChars(src1.substring(pos, pos + len)));
			pos += len;
			if (pos >= src1.length()) {
				break;
			}
			len = src1.charAt(pos);
			pos++;
		}

		// src2 restarts with an 11-char first segment and keeps filling target after src1's
		// entries.
		len = 11;
		pos = 0;

		while (src2.length() > 0) {
			target[idx++] = decodeKey(9, toKeyChars(src2.substring(pos, pos + len)));
			pos += len;
			if (pos >= src2.length()) {
				break;
			}
			len = src2.charAt(pos);
			pos++;
		}

		return target;
	}

	private static char[] toKeyChars(String seg) {
		char[] buf = seg.toCharArray();
		if (buf.length == 1) {
			buf[0] = (char) (buf[0] ^ 89);
		}
		return buf;
	}

	private static String decodeKey(int key, char[] buf) {
		int i = 0;
		int len = buf.length;
		while (len > i) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = key ^ 74;
					break;
				case 1:
					mask = key ^ 77;
					break;
				case 2:
					mask = key ^ 109;
					break;
				case 3:
					mask = key ^ 89;
					break;
				case 4:
					mask = key ^ 70;
					break;
				case 5:
					mask = key ^ 79;
					break;
				default:
					mask = key ^ 89;
			}
			buf[i] = (char) (buf[i] ^ mask);
			i++;
		}
		return new String(buf).intern();
	}
}
