package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LayoutHelperTest
{
	@Test
	void placeAddsTheComponentWithItsGridBagConstraints()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel();
		JLabel plain = new JLabel();
		LayoutHelper.place(panel, label, 1, 2, 3, 1, 0.5, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST, new Insets(1, 2, 3, 4));
		LayoutHelper.addComponent(panel, plain, 0, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);

		GridBagConstraints c = ((GridBagLayout) panel.getLayout()).getConstraints(label);
		assertEquals(1, c.gridx);
		assertEquals(2, c.gridy);
		assertEquals(3, c.gridwidth);
		assertEquals(0.5, c.weightx);
		assertEquals(GridBagConstraints.HORIZONTAL, c.fill);
		assertEquals(GridBagConstraints.WEST, c.anchor);
		assertEquals(new Insets(1, 2, 3, 4), c.insets);

		GridBagConstraints p = ((GridBagLayout) panel.getLayout()).getConstraints(plain);
		assertEquals(0.0, p.weightx);
		assertEquals(GridBagConstraints.NORTHWEST, p.anchor);
		assertEquals(new Insets(0, 0, 0, 0), p.insets);
	}

	@Test
	void formatDecimalFollowsDecimalsGroupingAndTheLocaleAfterReset()
	{
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.US);
			LayoutHelper.reset();
			assertEquals("1,234.6", LayoutHelper.formatDecimal(1234.56, 1, true));
			assertEquals("1235", LayoutHelper.formatDecimal(1234.56, 0, false));
			assertEquals("7.00", LayoutHelper.formatDecimal(7, 2, true));
			assertEquals("2.5", LayoutHelper.formatDuration(2500L, 1, true));

			Locale.setDefault(Locale.GERMANY);
			LayoutHelper.reset();
			assertEquals("1.234,6", LayoutHelper.formatDecimal(1234.56, 1, true));
		} finally {
			Locale.setDefault(saved);
			LayoutHelper.reset();
		}
	}

	@Test
	void namesSplitAtTheirExtensionAndPathsAtTheirFolder()
	{
		assertEquals(".fasta", LayoutHelper.normalizeName("reads.fasta", true));
		assertEquals("reads", LayoutHelper.normalizeName("reads.fasta"));
		assertEquals("", LayoutHelper.normalizeName("reads", true));
		assertEquals("reads", LayoutHelper.normalizeName("reads"));

		String path = "dir" + File.separator + "file.txt";
		assertEquals("file.txt", LayoutHelper.fileLabel(path));
		assertEquals("dir" + File.separator, LayoutHelper.folderPath(path));
		assertEquals("", LayoutHelper.folderPath("file.txt"));
	}
}
