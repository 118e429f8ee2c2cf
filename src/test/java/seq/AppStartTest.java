package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workspace program as its start sets it going, under Xvfb: the menu jobs and the entries of its menus. */
class AppStartTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", home.toString());
        App.main(new String[0]);
    }

    @Test
    void opensAFastaFileFromTheMenuIntoTheSession() throws Exception {
        assertTrue(App.getMainFrame().isShowing());
        assertSame(App.getMenuBar(), App.getMainFrame().getJMenuBar());
        assertFalse(App.getSession().isClosed());
        File fasta = Files.writeString(home.resolve("probe.fasta"), ">probe one\nACGTAC\nGTNN\n").toFile();
        File gzipped = home.resolve("probe.fa.gz").toFile();
        try (java.io.OutputStream out = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(gzipped))) {
            out.write(">packed\nTTGA\n".getBytes());
        }

        final JMenuItem open = findItem(App.getMenuBar().getMenu(0), FileOpenAction.getInstance());
        assertNotNull(open);
        SwingUtilities.invokeLater(open::doClick);
        final JFileChooser chooser = waitForChooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] { fasta, gzipped });
            chooser.approveSelection();
        });

        Document2 document = null;
        for (int i = 0; i < 100 && document == null; i++) {
            Thread.sleep(100);
            document = App.getSession().findDocument("probe.fasta");
        }
        assertNotNull(document, "the file's document did not reach the session");
        assertTrue(awaitRow(document), "a row of the column view");
        assertEquals("ACGTACGTNN", document.getItems()[0].getResidues());
        assertEquals(10, document.getLength(), "its length is its track's");
        assertEquals("TTGA", App.getSession().findDocument("probe.fa.gz").getItems()[0].getResidues());

        File second = Files.writeString(home.resolve("second.fasta"), ">second\nGGCC\n").toFile();
        SwingUtilities.invokeLater(findItem(App.getMenuBar().getMenu(0), FileOpenAction.getInstance())::doClick);
        final JFileChooser again = waitForChooser();
        SwingUtilities.invokeAndWait(() -> {
            again.setSelectedFile(second); // one file, chosen alone
            again.approveSelection();
        });
        for (int i = 0; i < 100 && App.getSession().findDocument("second.fasta") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("GGCC", App.getSession().findDocument("second.fasta").getItems()[0].getResidues());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(second.getPath(), RecentFiles.getInstance().getFiles()[0].getPath(), "opened files are recent files");
    }

    @Test
    void theErrorLogsHeaderHoldsNoNullText() throws Exception {
        // the log is named after the program's class (its folder and extension are hidden strings)
        String header = String.join("\n", Files.readAllLines(home.resolve("App")).subList(0, 5));
        assertFalse(header.contains("null"), header);
    }

    @Test
    void saveAsFromTheMenuMakesTheNamedFolderARowOfTheColumnView() throws Exception {
        SwingUtilities.invokeLater(findItem(App.getMenuBar().getMenu(0), SaveAsAction.getInstance())::doClick);
        JOptionPane ask = null;
        for (int i = 0; i < 100 && ask == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                ask = ask == null && w.isShowing() ? find(w, JOptionPane.class) : ask;
            }
        }
        JOptionPane named = ask;
        SwingUtilities.invokeAndWait(() -> {
            find(named, JTextField.class).setText("kept");
            find(named, JButton.class).doClick(); // its first button takes the name
        });
        Document2 kept = null;
        for (int i = 0; i < 50 && kept == null; i++) {
            Thread.sleep(100);
            kept = App.getSession().findDocument("kept");
        }
        assertNotNull(kept, "the saved folder is a document of the session");
        assertTrue(awaitRow(kept), "a row of the column view");
    }

    /** Whether the document is a row of the column view within a few seconds (the view reloads a moment after it is told). */
    private static boolean awaitRow(Document2 document) throws InterruptedException {
        for (int i = 0; i < 50 && !App.getKeyInfo().getItems().contains(document); i++) {
            Thread.sleep(100);
        }
        return App.getKeyInfo().getItems().contains(document);
    }

    @Test
    void thePageViewOpenedFromTheToolbarHasAUsableHeight() throws Exception {
        Item track = new Item("paged", "ACGT".repeat(40));
        App.getSession().insertItems(new Item[] { track }, false);
        App.getDocumentSet().clear();
        App.getDocumentSet().addItem(track);
        SwingUtilities.invokeAndWait(() -> ArgCheckOperation.getInstance().actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> { }); // the view's frame is added on the event thread
        AbstractDetailPanel view = App.getWorkspace().findFrame(4, track);
        assertTrue(view instanceof PageViewPanel);
        assertTrue(view.getHeight() >= 200, "height " + view.getHeight());
        SwingUtilities.invokeAndWait(() -> { // the toolbar's help-load notice (its text is hidden)
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
    }

    @Test
    void editCopyPutsTheSelectedBasesOfTheCurrentItemOnTheClipboard() throws Exception {
        Item item = new Item("copied", "ACGTTGCA");
        App.getSession().addItems(new java.util.Vector<Item>(java.util.List.of(item)), true);
        App.getDocumentSet().setCurrent(item);
        item.setSelection(2, 5);
        SwingUtilities.invokeAndWait(findItem(App.getMenuBar().getMenu(1), ClipboardAction.getInstance())::doClick);
        assertEquals("GTTG", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
        App.getDocumentSet().setCurrent(null);
    }

    @Test
    void editPasteAddsTheClipboardsSequencesToTheSession() throws Exception {
        // the check of the text counts line ends and '>' as foreign (its character classes are hidden): a long record passes
        String bases = "ACGT".repeat(50);
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(">pasted\n" + bases + "\n"), null);
        SwingUtilities.invokeAndWait(findItem(App.getMenuBar().getMenu(1), ClipboardAction2.getInstance())::doClick);
        Item pasted = App.getSession().getRecent().get(0);
        assertEquals("pasted", pasted.getName());
        assertEquals(bases, pasted.getBases());
    }

    @Test
    void everyMenuEntryReachesAnAction() throws Exception {
        List<String> bare = new ArrayList<>();
        for (int i = 0; i < App.getMenuBar().getMenuCount(); i++) {
            collectBare(App.getMenuBar().getMenu(i), bare);
        }
        for (Object entry : new MainToolBar().getActions()) {
            ConfigEntry config = (ConfigEntry) entry;
            if (config != ConfigEntry.EMPTY && config.getContext() == null) {
                bare.add("toolbar entry " + config.getIndex());
            }
        }
        for (Component c : new ContextMenu2(new JButton()).getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == null) {
                bare.add("context menu " + ((JMenuItem) c).getText());
            }
        }
        assertEquals(List.of(), bare);
    }

    private static void collectBare(JMenu menu, List<String> bare) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                collectBare((JMenu) c, bare);
            } else if (c instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) c;
                boolean acts = item.getAction() != null;
                for (ActionListener l : item.getActionListeners()) {
                    acts |= l instanceof Action;
                }
                if (!acts) {
                    bare.add(menu.getText() + " > " + item.getText());
                }
            }
        }
    }

    private static JMenuItem findItem(JMenu menu, Action action) {
        for (Component c : menu.getMenuComponents()) {
            JMenuItem found = c instanceof JMenu ? findItem((JMenu) c, action)
                    : c instanceof JMenuItem && ((JMenuItem) c).getAction() == action ? (JMenuItem) c : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JFileChooser waitForChooser() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                if (chooser != null) {
                    return chooser;
                }
            }
            Thread.sleep(100);
        }
        fail("no file dialog");
        return null;
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
