/*
 * An abstract toolbar that builds its buttons from the ConfigEntry list a subclass puts into
 * actions. The constructor reads display flags from App.getSettings into static fields and lets
 * addButtons fill actions. populate then adds a button for each entry that isVisibleFor accepts,
 * with separators between groups. reload rebuilds from the same actions after reading the icon and
 * text flags again.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public abstract class MenuToolBar extends JToolBar {
	protected static final String defaultTitle = null;
	protected Vector actions = new Vector(10, 10);
	/**
	 * These fields are static, so constructing or reloading any toolbar changes them for all
	 * toolbars.
	 */
	private static boolean showText;
	private static boolean showIcon;
	private static boolean showShortcuts;

	public MenuToolBar(String name) {
		ThemeSettings ts = App.getSettings();
		showIcon = ts.isStrikethrough();
		showText = ts.isShadowed();
		// This flag is read only here, under key labels[0] with default true, so reload ignores
		// changes to it.
		showShortcuts = ts.getBoolean(labels[0], true);

		// Both listeners are created once, by the first toolbar built, and are then shared by
		// every toolbar and its buttons.
		if (hoverListener == null)
			hoverListener = new ButtonHoverListener(this, null);
		if (mouseHandler == null)
			mouseHandler = new ContextMenuListener();
		setName(name);
		setFloatable(false);
		loadFonts();
		// addButtons must fill actions before populate reads it; a subclass override runs here,
		// before that subclass's own field initializers.
		addButtons();
		populate();
		setRollover(true);
		applyButtonWidth();
		setBorder(new LineBorder(Color.darkGray));
		addMouseListener(mouseHandler);
	}

	public void reload() {
		ThemeSettings ts = App.getSettings();
		if (1 != 0) {
			showIcon = ts.isStrikethrough();
			showText = ts.isShadowed();
			boolean showing = isVisible();
			// The toolbar is hidden while its buttons are removed and rebuilt, then shown again if
			// it was showing or is now usable.
			setVisible(false);
			removeAll();
			populate();
			fitPreferredHeight();
			if (showing || isUsable())
				setVisible(true);
		}
	}

	private void fitPreferredHeight() {
		if (!isUsable())
			return;
		boolean temporaryVisible = (!isVisible() && isUsable());
		if (temporaryVisible)
			setVisible(true);
		Dimension d = getPreferredSize();
		d.height = getMinimumSize().height;
		setPreferredSize(d);
		if (temporaryVisible)
			setVisible(false);
	}

	public boolean isUsable() {
		return (App.getSettings().isToolBarShown() && getVisibleCount() > 0);
	}

	protected abstract void addButtons();

	private Font buttonFont = null;
	private static final String[] labels;

	private void loadFonts() {
		try {
			// The font comes from UIManager under key labels[7], or else is the component's own
			// font, made two points smaller on Windows; any failure is swallowed, keeping whatever
			// was set so far.
			this.buttonFont = UIManager.getFont(labels[7]);
			if (this.buttonFont == null)
				this.buttonFont = getFont();
			if (this.buttonFont != null
					&& (Platform.isWindows() ? true : false))
				this.buttonFont = FontManager.deriveFontStyleSize(
						this.buttonFont, 0, this.buttonFont.getSize() - 2);
		} catch (Throwable t) {
		}
	}

	public abstract String getTitle();

	private JButton addActionButton(Action c) {
		JButton button = (JButton) add(c);
		String s = (String) c.getValue(labels[9]);
		// The tooltip is the action's value under labels[9], followed by labels[1] and the
		// accelerator text when shortcuts are on and an accelerator exists.
		if (showShortcuts) {
			String acc = getAcceleratorText(c);
			if (acc != null && acc.length() > 0)
				s = s + labels[1] + acc + "";
		}
		styleButton(button, s);
		return button;
	}

	private String getAcceleratorText(Action c) {
		String acc = null;
		try {
			// A missing accelerator, or any exception such as a value that is not a KeyStroke,
			// leaves the result null, so no suffix is added.
			Object o = c.getValue(labels[10]);
			if (o != null) {
				KeyStroke k = (KeyStroke) o;
				int mod = k.getModifiers();
				int key = k.getKeyCode();
				acc = KeyEvent.getKeyModifiersText(mod) + " "
						+ KeyEvent.getKeyText(key);
				acc = acc.replaceFirst(labels[3], labels[2]);
				acc = acc.replaceFirst(labels[5], labels[4]);
			}
		} catch (Exception exception) {
		}
		return acc;
	}

	private static ButtonHoverListener hoverListener = null;
	private static ContextMenuListener mouseHandler = null;
	private static Insets buttonMargin = new Insets(0, 0, 0, 0);

	private void styleButton(JButton button, String text) {
		ListenerHub[] hubs = LayoutHelper.getListenerHubs();
		if (this.buttonFont != null)
			button.setFont(this.buttonFont);
		// On macOS buttons drop their border and background and get the hover listener, and the
		// zero margin applies there only when getListenerHubs returns null; on other platforms it
		// always applies.
		if (Platform.isMac() ? true : false) {
			button.setBorderPainted(false);
			button.setOpaque(false);
			button.addMouseListener(hoverListener);
			if (hubs == null)
				button.setMargin(buttonMargin);
		} else {
			button.setMargin(buttonMargin);
		}
		button.setToolTipText(text);
		button.addMouseListener(mouseHandler);
	}

	private int visibleCount;

	public static boolean isVisibleFor(ConfigEntry key) {
		String menuName = key.getPrefix();
		// The fallback is the inverse of the shadowed setting; resolveFlag may replace it based on
		// the entry's index, and the result is passed with the entry's prefix to isEnabled.
		boolean defaultValue = !(App.getSettings().isShadowed() ? true : false);
		boolean state = resolveFlag(key.getIndex(), defaultValue);
		return (App.getSettings()).isEnabled(menuName, state);
	}

	/**
	 * Index 0 gives true and index 1 gives false, but only while getListenerHubs is non-null;
	 * otherwise, or for any other index, defaultValue is returned, so index 2 with false gives
	 * false.
	 */
	public static boolean resolveFlag(int settingIndex, boolean defaultValue) {
		ListenerHub[] hubs = LayoutHelper.getListenerHubs();
		boolean value;
		if (settingIndex == 0) {
			value = true;
			if (hubs != null)
				return value;
		}
		if (settingIndex == 1) {
			value = false;
			if (hubs != null)
				return value;
		}
		value = defaultValue;
		return value;
	}

	protected void addAction(LicensedAction action, String label) {
		JButton button = addActionButton((Action) action);
		try {
			setButtonText(action, button, label);
			setButtonIcon(action, button);
		} catch (Throwable ignored) {
		}
	}

	protected void setButtonIcon(LicensedAction action, JButton button) {
		ListenerHub[] hubs = LayoutHelper.getListenerHubs();
		// With text off the icon is forced on; showIcon is static, so this holds for all toolbars
		// until the settings are read again.
		if (!showText)
			showIcon = true;
		if (showIcon) {
			button.setIcon(getIcon(action));
			if (hubs != null)
				return;
		}
		button.setIcon(null);
	}

	private ImageIcon getIcon(LicensedAction action) {
		ImageIcon icon = IconLoader.getPlaceholderIcon();
		ImageIcon actionIcon = (ImageIcon) action.getValue(labels[8]);
		// The action's own icon is used unless it is missing or its image equals the
		// placeholder's; in that case the icon named by labels[6] is loaded.
		if (actionIcon != null
				&& !actionIcon.getImage().equals(((ImageIcon) icon).getImage()))
			icon = actionIcon;
		else
			icon = IconLoader.loadIcon(labels[6]);
		return icon;
	}

	protected void setButtonText(LicensedAction action, JButton button,
			String label) {
		ListenerHub[] hubs = LayoutHelper.getListenerHubs();
		// With text shown, a null label leaves the button text unchanged; with text off, the text
		// is cleared.
		if (showText && label != null) {
			button.setText(label);
			if (hubs != null)
				return;
		}
		if (!showText)
			button.setText(null);
	}

	private void populate() {
		ListenerHub[] hubs = LayoutHelper.getListenerHubs();
		int count = 0;
		boolean flag = false;
		ListenerHub[] currentHubs = hubs;
		for (Enumeration e = this.actions.elements(); e.hasMoreElements();) {
			ConfigEntry entry = (ConfigEntry) e.nextElement();
			if (currentHubs == null)
				return;
			if (entry.isDetached()) {
				// a separator entry only marks that a separator is due before the next shown button
				if (e.hasMoreElements())
					flag = true;
			} else if (isVisibleFor(entry)) {
				// Separators fall only between shown buttons, never before the first or after the
				// last, and a run of detached entries yields at most one.
				if (flag && count > 0) {
					addSeparator();
					flag = false;
				}
				addAction(entry.getContext(), entry.getValue());
				count++;
			}
			if (currentHubs == null)
				break;
		}
		// The count is read by isUsable and getVisibleCount.
		this.visibleCount = count;
	}

	public Vector getActions() {
		return this.actions;
	}

	private void applyButtonWidth() {
		Dimension d = getPreferredSize();
		d.width = 50;
		setPreferredSize(d);
	}

	public int getVisibleCount() {
		return this.visibleCount;
	}
	static {
		// decodes the label strings from two blocks, each with its own key;
		// every char is xor-ed with the key and a position-dependent mask
		int kc = "".length();
		int count = 11;
		int index = 0;
		String raw = "";
		int i = -1;
		int shift = 114;
		char off = '\017';
		String[] out = new String[count];
		java.util.Arrays.fill(out, "");
		for (int block = 0; block < 2; block++) {
			if (block == 1) {
				raw = "";
				kc = "".length();
				i = -1;
				shift = 38;
				off = '\020';
			}
			for (; kc > 0;) {
				i++;
				String part = raw.substring(i, i + off);
				char[] ca = part.toCharArray();
				if (ca.length == 1)
					ca[0] ^= 125;
				int key = shift, n = ca.length, k = 0;
				while (n > k) {
					int m = ca[k];
					switch (k % 7) {
					case 0:
						m ^= 51;
						break;
					case 1:
						m ^= 106;
						break;
					case 2:
						m ^= 33;
						break;
					case 3:
						m ^= 57;
						break;
					case 4:
						m ^= 31;
						break;
					case 5:
						m ^= 39;
						break;
					case 6:
						m ^= 125;
					}
					ca[k] = (char) (m ^ key);
					k++;
				}
				part = new String(ca).intern();
				out[index++] = part;
				i += off;
				if (i >= kc)
					break;
				off = raw.charAt(i);
			}
		}
		labels = out;
		buttonMargin = new Insets(0, 0, 0, 0);
	}
}
