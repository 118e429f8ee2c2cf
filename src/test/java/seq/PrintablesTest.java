package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.lang.reflect.Field;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class PrintablesTest
{
	private static Graphics2D graphics()
	{
		return new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	@Test
	void tablePagesComeThroughThePreviewPanelsPageable() throws Exception
	{
		if (AppRuntime.getLogSink() == null) {
			Field reporter = AppRuntime.class.getDeclaredField("reporter");
			reporter.setAccessible(true);
			reporter.set(null, new ProgressPanel(null));
		}
		JTable table = new JTable(300, 3);
		table.setSize(table.getPreferredSize());
		PrintPreviewPanel2 panel = new PrintPreviewPanel2()
		{
			@Override
			protected PrintJob createPageableModel(PageFormat pf)
			{
				return new TablePrintable(pf, "t", table, graphics());
			}
		};
		PageFormat format = new PageFormat();
		Pageable pages = panel.createPageable(format);
		int count = pages.getNumberOfPages();
		assertTrue(count > 1, "300 rows need more than one page");
		Printable last = pages.getPrintable(count - 1);
		assertEquals(Printable.PAGE_EXISTS, last.print(graphics(), format, count - 1));
		assertEquals(Printable.NO_SUCH_PAGE, last.print(graphics(), format, count));
	}

	@Test
	void headerWorksWithoutItsLogo()
	{
		int top = PagePrinter3.drawHeader(graphics(), 0, 500, "title", 3, false);
		assertTrue(top > 0);
	}
}
