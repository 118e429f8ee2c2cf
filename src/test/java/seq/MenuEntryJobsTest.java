package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Entries of the workspace's menus that were joined to the first commit's code, clicked as a user would. */
class MenuEntryJobsTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.toString());
        App.main(new String[0]);
    }

    private static void click(int menu, Action action) throws Exception {
        SwingUtilities.invokeAndWait(AppStartTest.findItem(App.getMenuBar().getMenu(menu), action)::doClick);
    }

    @Test
    void editCopyPutsTheSelectedBasesOfTheCurrentItemOnTheClipboard() throws Exception {
        Item item = new Item("copied", "ACGTTGCA");
        App.getSession().addItems(new java.util.Vector<Item>(java.util.List.of(item)), true);
        App.getDocumentSet().setCurrent(item);
        item.setSelection(2, 5);
        click(1, ClipboardAction.getInstance());
        assertEquals("GTTG", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        App.getDocumentSet().setCurrent(null);
    }

    @Test
    void editPasteAddsTheClipboardsSequencesToTheSession() throws Exception {
        // the check of the text counts line ends and '>' as foreign (its character classes are hidden): a long record passes
        String bases = "ACGT".repeat(50);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(">pasted\n" + bases + "\n"), null);
        click(1, ClipboardAction2.getInstance());
        Item pasted = App.getSession().getRecent().get(0);
        assertEquals("pasted", pasted.getName());
        assertEquals(bases, pasted.getBases());
    }
}
