package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The print options' check box and range choice enable their fields; length statistics and the sequence index
 * take the longest items first. */
class SmallHelperJoinsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static AbstractButton buttonWith(Container root, Class<?> listener)
	{
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton)
				for (ItemListener l : ((AbstractButton) c).getItemListeners())
					if (listener.isInstance(l))
						return (AbstractButton) c;
			AbstractButton found = c instanceof Container ? buttonWith((Container) c, listener) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void printOptionChoicesEnableTheirFields()
	{
		SettingsPanel panel = new SettingsPanel("", 1, 20, 20);
		AbstractButton enable = buttonWith(panel, StateToggleListener.class);
		enable.setSelected(true);
		enable.setSelected(false);
		assertFalse(panel.countCombo.isEnabled());
		enable.setSelected(true);
		assertTrue(panel.countCombo.isEnabled());

		AbstractButton range = buttonWith(panel, DualToggleListener.class);
		range.setSelected(true);
		assertTrue(panel.startField.getEditor().isEnabled() && panel.endField.getEditor().isEnabled());
		((DefaultButtonModel) range.getModel()).getGroup().clearSelection();
		assertFalse(panel.startField.getEditor().isEnabled() || panel.endField.getEditor().isEnabled());
	}

	@Test
	void lengthStatisticsOfItemsStartFromTheLongest() throws java.io.IOException
	{
		ItemList items = new ItemList();
		for (int length : new int[] { 500, 3000, 100, 2500, 2000 })
			items.add(new Item("c" + length, "A".repeat(length)));
		java.io.File tsv = home.resolve("items.tsv").toFile();
		new Histogram(items, 0).export(tsv);
		// all five, median 2500 (3000 + 2500 pass half of 8100), longest 3000
		assertEquals("0\t5\t2500\t3000\t0\t8100", java.nio.file.Files.readAllLines(tsv.toPath()).get(1));
	}

	/** The sequence index built over the profiles, as the assembly's worker hands them on. */
	private static KeyTreeBuilder buildIndex(Vector<Profile> profiles)
	{
		Worker worker = (Worker) Proxy.newProxyInstance(SmallHelperJoinsTest.class.getClassLoader(), new Class<?>[] { Worker.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
		SeqHandler source = (SeqHandler) Proxy.newProxyInstance(SmallHelperJoinsTest.class.getClassLoader(), new Class<?>[] { SeqHandler.class },
				(proxy, method, args) -> method.getName().equals("getItems") ? profiles
						: method.getReturnType() == boolean.class ? false : null);
		KeyTreeBuilder builder = new KeyTreeBuilder(worker, source);
		builder.build(false);
		return builder;
	}

	@Test
	void sequenceIndexTakesTheLongestProfilesFirst()
	{
		Vector<Profile> profiles = new Vector<Profile>();
		for (String[] p : new String[][] { { "b", "ACGTA" }, { "x", "ACGTACGTA" }, { "a", "ACGTA" } })
			profiles.add(new Segment2(new Item(p[0], p[1]), null));
		KeyTreeBuilder builder = buildIndex(profiles);
		keyserver.Sequence[] nodes = builder.getNodes();
		assertEquals("x", nodes[0].getName());
		assertEquals("a", nodes[1].getName());
		assertEquals("b", nodes[2].getName());
	}

	@Test
	void sequenceIndexPlacesTheReadsOfAContigWhereTheyStand()
	{
		Document2 contig = new Document2();
		contig.setName("c");
		Item first = new Item("r1", "ACGTACG"), second = new Item("r2", "ACGTACG");
		second.setOffset(5);
		contig.add(first);
		contig.add(second);
		Vector<Profile> profiles = new Vector<Profile>();
		profiles.add(new Segment2(contig));
		KeyTreeBuilder builder = buildIndex(profiles);
		keyserver.Contig built = builder.getTree().getEntries()[0];
		built.rewind();
		assertEquals(0, built.next().getOffset());
		assertEquals(5, built.next().getOffset());
	}
}
