package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;

import org.junit.jupiter.api.Test;

class FontManagerTest
{
	@Test
	void derivedSizesStayWithinTheOfferedPointSizes()
	{
		Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
		assertEquals(18f, FontManager.deriveFontSize(font, 40).getSize2D());
		assertEquals(6f, FontManager.deriveFontSize(font, 2).getSize2D());
		assertEquals(2f, FontManager.deriveFontSizeFromAll(font, 2).getSize2D());
		assertEquals(11f, FontManager.deriveFontSize(font, 11).getSize2D());
		assertNull(FontManager.deriveFontSize(null, 11));
		// the UI font's key is hidden: the cached fonts fall back to a 12 point font
		assertEquals(12, FontManager.getCachedFont(0).getSize());
	}
}
