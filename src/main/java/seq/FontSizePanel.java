/*
 * Shows the configured header font size as a short key beside an icon, and routes mouse clicks on
 * the panel or either label to one PopupOpenListener. Every panel shares a static array of
 * RecentFileAction2 items, one per FontManager font key, which the first constructor builds.
 * changeSize writes a new header font into the runtime config, and updateSize then refreshes the
 * label text from that config.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontSizePanel extends JPanel {

	private JLabel valueLabel;
	/**
	 * Shared by all instances and filled once, in FontManager.getFontKeys order, when the first
	 * panel is constructed.
	 */
	static RecentFileAction2[] fontSizes;

	public FontSizePanel() {
		super(new GridBagLayout());
		if (fontSizes == null) load();
		Color bg = new Color(240, 240, 240);
		valueLabel = new JLabel(strings[0]);
		valueLabel.setText(sizeLabel());

		Font font = valueLabel.getFont();
		// The label is drawn two points below its default size, so a 12-point font becomes 10, and
		// that smaller font also measures the width below.
		int size12 = font.getSize() - 2;
		font = FontManager.deriveFontSize(font, size12);
		valueLabel.setFont(font);

		ImageIcon imageIcon = IconLoader.loadIcon(strings[1]);
		JLabel iconLabel = new JLabel(imageIcon);

		valueLabel.setBackground(bg);
		iconLabel.setBackground(bg);
		setBackground(bg);

		this.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.GRAY));

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 2, 0, 2);
		add(valueLabel, c);
		add(iconLabel, c);
		Dimension d = getPreferredSize();
		FontMetrics fm = getFontMetrics(font);
		// Only widens the preferred size, never narrows it, so the panel is at least as wide as
		// the third table entry drawn in the smaller font.
		int width12 = fm.stringWidth(strings[2]);
		d.width = Math.max(d.width, width12);
		setPreferredSize(d);
		PopupOpenListener listener = new PopupOpenListener(this, null);
		valueLabel.addMouseListener(listener);
		iconLabel.addMouseListener(listener);
		addMouseListener(listener);
	}

	private static void load() {
		String[] files = FontManager.getFontKeys();
		fontSizes = new RecentFileAction2[files.length];
		for (int i = 0; i < files.length; i++) {
			fontSizes[i] = new RecentFileAction2(files[i]);
		}
	}

	private String sizeLabel() {
		return FontManager.sizeKey(AppRuntime.getConfig().getHeaderFont().getSize());
	}

	/**
	 * Acts only when the key maps to a size different from the current header font, so choosing
	 * the current size leaves the font and print mode untouched; the label is not refreshed here.
	 */
	static void changeSize(String fontSize) {
		int size = FontManager.sizeForKey(fontSize);
		ThemeSettings conf = AppRuntime.getConfig();
		Font f = conf.getHeaderFont();
		if (size != f.getSize()) {
			f = FontManager.deriveFontSizeFromAll(f, size);
			conf.setHeaderFont(f);
			conf.setPrintMode(115);
		}
	}

	public void updateSize() {
		String s = sizeLabel();
		valueLabel.setText(s);
	}

	final RecentFileAction2 getCurrentItem() {
		// The key is trimmed before the comparison; the first item whose name equals it is
		// returned, or null when no item matches.
		String current = sizeLabel().trim();
		for (int i = 0; i < fontSizes.length; i++) {
			RecentFileAction2 item = fontSizes[i];
			if (RecentFileAction2.getFileName(item).equals(current)) return item;
		}
		return null;
	}

	private static final String[] strings;

	// Decodes the string table from a length-prefixed data block.
	static {
		String[] deobf = new String[3];
		int index = 0;
		String data = "";
		int length = data.length();
		int marker = 6;
		char mode = 36;
		int pos = -1;
		
		java.util.Arrays.fill(deobf, "");
		// Each chunk's length comes from the character just before it, except the first, which
		// uses the starting marker; pos steps over that length character before each substring,
		// and entries never reached keep the empty string from Arrays.fill.
		while (length > 0) {
			pos += 1;
			String chunk = deobfS(mode, toCharsXor(data.substring(pos, pos + marker)));
			deobf[index++] = chunk;
			pos += marker;
			
			if (pos >= length) {
				break;
			}
			
			marker = (int) data.charAt(pos);
		}
		strings = deobf;
	}

	private static char[] toCharsXor(String element) {
		char[] data = element.toCharArray();
		if (data.length == 1) {
			data[0] ^= 1;
		}
		return data;
	}

	/**
	 * XORs each character with the key combined with one of seven masks picked by index modulo 7,
	 * so the pattern repeats every seven characters, then interns the result.
	 */
	private static String deobfS(int skey, char[] value) {
		int length = value.length;
		
		for (int i = 0; length > i; ++i) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 1;
			}
			
			value[i] ^= (char) (skey ^ mask);
		}
		
		return (new String(value)).intern();
	}
}
