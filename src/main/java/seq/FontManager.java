package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Manages cached fonts and sets UI font defaults.
 * <p>
 * Provides <code>getCachedFont(type)</code> to retrieve a cached <code>Font</code> by type, and
 * <code>scaleUiFonts(size)</code> to shift the point size of a list of
 * Swing UI font keys.
 */
public class FontManager {

	private static Font baseFont;
	private static Font regularFont;
	private static Font compactFont;
	private static int antialiasMode = -1; // -1=not read yet, 0=off, 1=on, 2=GASP, 3=LCD_HRGB, other=default
	private static boolean debugLogging = false;

	/** Point sizes for the standard font size choice (minimum 6). */
	private static final Integer[] pointSizes = {
		Integer.valueOf(6), Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10),
		Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(14),
		Integer.valueOf(16), Integer.valueOf(18)
	};

	/** All point sizes, including very small ones. */
	private static final Integer[] allPointSizes = {
		1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 16, 18
	};


	/** Encoded string table (indices 0-63), decoded at class load. */
	private static final String[] S;

	static {
		String[] table = new String[64];
		int count = 0;
		// Each block is a run of length-prefixed entries; the two blocks use different keys.
		String data = "";
		int dataLength = "".length();
		char entryLength = '$';
		int pos = -1;
		int key = 72;
		boolean secondBlock = false;
		java.util.Arrays.fill(table, "");
		while (dataLength > 0) {
			pos++;
			table[count++] = decode(key, toKeyChars(data.substring(pos, pos + entryLength)));
			if ((pos += entryLength) < dataLength) {
				entryLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			data = "";
			dataLength = "".length();
			entryLength = '\b';
			pos = -1;
			key = 39;
		}
		S = table;
	}

	/**
	 * Font keys, one for each entry of allPointSizes.
	 */
	private static final String[] fontKeys = {
		S[44], S[46], S[6],
		S[18], S[32], S[50],
		S[23], S[22], S[21],
		S[3], S[63], S[61],
		S[47], S[31]
	};

	/**
	 * Returns the font key at the position of the given size in allPointSizes.
	 *
	 * @param size point size
	 * @return matching key, or the key at index 10 if the size is not listed
	 */
	public static String sizeKey(int size) {
		int result = 10;
		for (int i = 0; i < allPointSizes.length; i++) {
			if (allPointSizes[i].intValue() == size) {
				result = i;
				break;
			}
		}

		return fontKeys[result];
	}

	/**
	 * returns size relative to key by index
	 */
	public static int sizeForKey(String key) {
		int result = 10;
		key = key.trim();

		for (int j = 0; j < fontKeys.length; j++) {
			boolean mathResult = fontKeys[j].equals(key);
			if (mathResult) {
				result = j;
				break;
			}
		}

		return allPointSizes[result];
	}

	/**
	 * Returns the configured font for a font mode; other modes use the
	 * shared font.
	 */
	public static Font fontForMode(int mode) {
		ThemeSettings cfg = AppRuntime.getConfig();
		if (mode == 0)
			return cfg.getFont();
		if (mode == 1)
			return cfg.getHeaderFont();
		if (mode == 5 || mode == 6)
			return cfg.getLabelFont();
		if (mode == 7 || mode == 9) {
			Font s = ThemeSettings.getSharedFont();
			return deriveFontStyleSize(new JTextPane().getFont(), Font.PLAIN, s.getSize());
		}
		// default: use common UI font
		return ThemeSettings.getSharedFont();
	}

	/**
	 * Returns the list of font point sizes for slider controls
	 *
	 * @return Integer array of supported font sizes
	 */
	public static Integer[] getPointSizes() {
		return pointSizes;
	}
	public static Integer[] getAllPointSizes() {
		return allPointSizes;
	}

	/**
	 * Returns a plain font of a fixed family in the size of the font for the
	 * given mode, or the cached font if it could not be created
	 *
	 * @param type font mode
	 * @return font
	 */
	public static Font getFontOrDefault(int type) {
		Font modeFont = fontForMode(type);
		Font font = new Font(S[57], Font.PLAIN, modeFont.getSize());
		if (font != null)
			return font;
		return getCachedFont(type);
	}

	/**
	 * Returns a plain font of a fixed family, one point smaller than the
	 * passed in font if that is larger than 12
	 *
	 * @param f font to scale
	 * @return scaled font
	 */
	protected static Font shrinkFont(Font f) {
		int size = f == null ? 12 : f.getSize();
		if (size > 12)
			--size;

		return new Font(S[11], Font.PLAIN, size);
	}

	/**
	 * Returns a cached font for the given type, or a default if not available
	 *
	 * @param type font mode
	 * @return cached font or default
	 */
	public static Font getCachedFont(int type) {
		if (AppRuntime.isFixedFontMode())
			return new Font(S[33], Font.PLAIN, 12);

		Font font = null;
		if (FontManager.baseFont == null) {
			FontManager.initFonts();
		}
		if (type == 0)
			font = FontManager.baseFont;
		else if (type == 5 || type == 6)
			font = FontManager.compactFont;
		else if (type == 1)
			font = FontManager.regularFont;
		else
			font = FontManager.regularFont;
		return font;
	}

	private static void initFonts() {
		baseFont = loadSystemFont();
		int baseSize = baseFont.getSize();
		regularFont = new Font(S[33], Font.PLAIN, baseSize);
		compactFont = deriveFontSize(baseFont, baseSize - 2);
		compactFont = snapToPointSize(compactFont);
	}

	/**
	 * Returns a plain font of a fixed family in the size of the given font,
	 * or the given font if that fails.
	 */
	public static Font withFamily(Font f) {
		try {
			return new Font(S[41], Font.PLAIN, f.getSize());
		} catch (Exception ex) {
			return f;
		}
	}

	private static Font loadSystemFont() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
		Font ret = UIManager.getFont(S[20]);
		int size = ret == null ? 0 : ret.getSize();
		if (size > 12)
			ret = deriveFontSize(ret, size - 1);
		ret = snapToPointSize(ret);
		return ret;
	}

	/**
	 * Smallest of the standard point sizes
	 *
	 * @return min point size
	 */
	private static int getMinPointSize() {
		int ret = 8;
		if (pointSizes != null && pointSizes.length >= 1)
			ret = pointSizes[0].intValue();
		return ret;
	}

	/**
	 * Smallest of all point sizes
	 *
	 * @return min point size
	 */
	private static int getMinAllPointSize() {
		int ret = 4;
		if (allPointSizes != null && allPointSizes.length >= 1)
			ret = allPointSizes[0].intValue();
		return ret;
	}

	/**
	 * Largest of the standard point sizes.
	 *
	 * @return max point size
	 */
	private static int getMaxPointSize() {
		int ret = 18;
		if (pointSizes != null && pointSizes.length >= 1)
			ret = pointSizes[pointSizes.length - 1].intValue();
		return ret;
	}

	/**
	 * Limits the font size to the standard point sizes, rounding down
	 */
	private static Font snapToPointSize(Font font) {
		if (font == null)
			return new Font(S[57], Font.PLAIN, 12);

		final int originalSize = font.getSize();

		int newSize = originalSize;
		final int min = getMinPointSize();
		final int max = getMaxPointSize();

		boolean match = false;

		while (!match)
			if (newSize < min) {
				newSize = min;
				match = true;
			} else if (newSize > max) {
				newSize = max;
				match = true;
			} else {
				for (int i = 0; i < pointSizes.length; i++)
					if (newSize == pointSizes[i].intValue()) {
						match = true;
						break;
					}
				if (!match)
					newSize--;
			}
		if (originalSize == newSize)
			return font;

		return font.deriveFont((float) newSize);
	}

	public static Font deriveFontSize(Font font, int pointSize) {
		return deriveFontSizeClamped(font, pointSize, false);
	}
	public static Font deriveFontSizeFromAll(Font font, int pointSize) {
		return deriveFontSizeClamped(font, pointSize, true);
	}

	/**
	 * <p>
	 * New font with the passed in size
	 * </p>
	 *
	 * @param font font to change size to
	 * @param pointSize size to set
	 * @return new font
	 */
	private static Font deriveFontSizeClamped(Font font, int pointSize, boolean fromAll) {
		float f = pointSize;
		if (font != null) {
			float min = fromAll ? getMinAllPointSize() : getMinPointSize();
			float max = getMaxPointSize();
			f = Math.min(f, max);
			f = Math.max(f, min);
			return font.deriveFont(f);
		}
		return font;
	}

	/**
	 * <p>
	 * The height of the font metrics + 2
	 * </p>
	 *
	 * @param fontMetrics font metrics
	 * @return row height
	 */
	public static int lineHeight(FontMetrics fontMetrics) {
		return fontMetrics.getAscent() + fontMetrics.getDescent() + 2;
	}


	public static int wideCharWidth(FontMetrics fontMetrics) {
		return fontMetrics.charWidth('W') + 2;
	}

	public static int wideCharWidthOf(Font font, Component c) {
		return wideCharWidth(c.getFontMetrics(font));
	}

	public static int lineHeightOf(Font font, Component c) {
		return lineHeight(c.getFontMetrics(font));
	}

	/**
	 * <p>
	 * font.deriveFont(style, size) and handle null.
	 * </p>
	 *
	 * @param font a Font
	 * @param style new font style
	 * @param size new font size
	 * @return derived font
	 */
	public static Font deriveFontStyleSize(Font font, int style, int size) {
		if (font != null)
			return font.deriveFont(style, size);

		return font;
	}

	/**
	 * <p>
	 * Thin wrapper around font.deriveFont(BOLD).
	 * </p>
	 *
	 * @param font font
	 * @return derived font
	 */
	public static Font deriveBold(Font font) {
		if (font != null)
			return font.deriveFont(Font.BOLD);

		return font;
	}

	/**
	 * Adjusts the point size of a list of Swing UI font keys.
	 * <p>
	 * The delta is calculated from the size of a reference UI font and the
	 * target <code>size</code>; every listed font key is shifted by it.
	 *
	 * @param size target font point size
	 */
	public static void scaleUiFonts(int size) {
		String[] keys = {
			S[56], S[48], S[54], S[34], S[59],
			S[17], S[40], S[1], S[9], S[42],
			S[53], S[36], S[7], S[5], S[55],
			S[35], S[39], S[49], S[16], S[38],
			S[12], S[37], S[45], S[10], S[4],
			S[60], S[52], S[2], S[13], S[51],
			S[26], S[29], S[27], S[14], S[28],
			S[19], S[15], S[58]
		};

		try {
			int buttonSize = UIManager.getFont(S[39]).getSize();
			int delta = size - buttonSize;
			if (delta == 0) {
				debugLog(S[24] + buttonSize);
				return;
			}

			for (int i = 0; i < keys.length; i++) {
				Font font = UIManager.getFont(keys[i]);
				if (font == null) {
					debugLog(FontManager.S[8] + keys[i]);
					continue;
				}
				int newSize = font.getSize() + delta;
				debugLog(S[62] + keys[i] + S[30] + font.getSize()
						+ S[43] + newSize);
				UIManager.put(keys[i], deriveFontSize(font, newSize));
			}

			if (!App.isStarted())
				SettingsDialog4.reset();
		} catch (Throwable t) {
			AppRuntime.printError(t, FontManager.S[0], null);
		}
	}

	private static void debugLog(String msg) {
		if (debugLogging)
			System.err.println(msg);
	}

	public static String[] getFontKeys() {
		return fontKeys;
	}


	/**
	 * Sets text antialiasing on the given Graphics2D, reading the mode
	 * from config once and caching it statically.
	 * <p>
	 * Property values:
	 * <ul>
	 *   <li>0 = off (VALUE_TEXT_ANTIALIAS_OFF)</li>
	 *   <li>1 = on, grayscale (VALUE_TEXT_ANTIALIAS_ON)</li>
	 *   <li>2 = GASP (VALUE_TEXT_ANTIALIAS_GASP) - used if there is no config</li>
	 *   <li>3 = LCD HRGB (VALUE_TEXT_ANTIALIAS_LCD_HRGB) - horizontal RGB subpixel antialiasing</li>
	 *   <li>other = default (VALUE_TEXT_ANTIALIAS_DEFAULT)</li>
	 * </ul>
	 *
	 * @param g the Graphics2D to configure
	 */
	public static void applyTextAntialias(Graphics2D g) {
		try {
		if (antialiasMode < 0) {
			ThemeSettings cfg = AppRuntime.getConfig();
			if (cfg == null) {
				antialiasMode = 2;
			} else {
				antialiasMode = cfg.getInt(S[25], 2);
			}
		}

		try {
			switch (antialiasMode) {
				case 0:
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
					break;
				case 1:
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					break;
				case 2:
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
					break;
				case 3:
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
					break;
				default:
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
					break;
			}
		} catch (Exception t) {}
		} catch (Exception t) {}
	}

	private static char[] toKeyChars(String k) {
		char[] chars = k.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7E;
		return chars;
	}

	/** XORs each char with the key and a repeating seven-value mask. */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
