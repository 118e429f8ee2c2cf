package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContigAssemblyJobsTest {

	@TempDir
	static Path home;

	/** The dialogs that the runs opened, each closed at once. */
	static final java.util.List<java.awt.Window> shown = new java.util.concurrent.CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		Thread closer = new Thread(() -> {
			try {
				while (true) {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof java.awt.Dialog && w.isShowing()) {
							shown.add(w);
							javax.swing.SwingUtilities.invokeAndWait(w::dispose);
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	private static Item[] reads;

	@BeforeEach
	void selectTwoOverlappingReads() {
		java.util.Random random = new java.util.Random(3);
		StringBuilder genome = new StringBuilder();
		for (int i = 0; i < 600; i++)
			genome.append("ACGT".charAt(random.nextInt(4)));
		reads = new Item[] { new Item("r1", genome.substring(0, 400)), new Item("r2", genome.substring(200, 600)) };
		App.getSession().insertItems(reads, false);
		App.getSession().setItems(reads, false);
		shown.clear();
	}

	@Test
	void theAssemblyCommandIsRefusedWithoutALicence() {
		// the command hands the selection to the assembly pipeline only when licensed; unlicensed nothing changes
		int items = App.getSession().getItems().length, documents = App.getSession().getDocuments().length;
		SyncAction3.getInstance().actionPerformed(null);
		assertEquals(items, App.getSession().getItems().length);
		assertEquals(documents, App.getSession().getDocuments().length);
	}

	@Test
	void theScriptedServerStartStepIsRefusedWithoutALicence() {
		// the script's style check runs the start step (type 5) forced, as a command of the pipeline's checks:
		// unlicensed its licence level turns it down before its work (emptying the documents) and the pipeline
		Selection3 documents = App.getDocumentSet();
		documents.addItem(reads[0]);
		int held = documents.getItems().size();
		ServerStartAction step = ServerStartAction.getInstance();
		assertTrue(step instanceof Checks);
		step.setForced(true);
		step.actionPerformed(null);
		assertEquals(held, documents.getItems().size());
		assertTrue(documents.contains(reads[0]));
	}

	@Test
	void assemblingTheSelectedReadsEndsWithNothingAssembled() {
		// the pipeline's own steps: load the selection, then run it (headless, without the progress dialog)
		int documents = App.getSession().getDocuments().length;
		ResultBuilder run = new ResultBuilder();
		run.setMode(2);
		run.init();
		assertEquals(2, run.getItems().size());
		run.run(false);
		// every parameter name is hidden: each reads the form's first setting, so no pair is tried
		assertEquals(1, shown.size());
		assertEquals(documents, App.getSession().getDocuments().length);
	}

	@Test
	void groupingByListRunsToItsEndWithAFolderThatTheDictionaryNames() {
		// type 6 reads the list note of each selected read and groups the folders by their dictionary value
		SpellDictionary dictionary = new SpellDictionary();
		dictionary.addEntry("ctg", "gene");
		SpellDictionary.setInstance(dictionary);
		Document2 folder = new Document2();
		folder.setName("ctg1");
		folder.addChild(new Item("x", reads[0].getSequence()));
		App.getSession().getInbox().addChild(folder);
		try {
			ResultBuilder run = new ResultBuilder();
			run.setMode(6);
			run.init();
			run.run(false);
			// no list joins the folder to a read: the run ends telling that nothing was joined
			assertEquals(1, shown.size());
		} finally {
			App.getSession().getInbox().removeChild(folder);
			SpellDictionary.setInstance(null);
		}
	}

	@Test
	void aRunTurnsItsReadsIntoOneContigFolder() {
		ResultBuilder run = new ResultBuilder();
		run.setMode(4);
		run.init();
		Profile[] members = (Profile[]) run.getItems().toArray(new Profile[0]);
		Segment2 contig = (Segment2) run.createFeature(0, "contig", new byte[0], 600f, "", members);
		Document2 folder = (Document2) contig.getNode();
		assertTrue(folder.contains(reads[0]));
		assertTrue(folder.contains(reads[1]));
		run.reset();
		assertTrue(java.util.Arrays.asList(App.getSession().getDocuments()).contains(folder));
	}

	@Test
	void endsThatMatchTheReferenceSetAreTrimmed(@TempDir Path refs) throws Exception {
		String vector = "GATTACAGATTACACCGGTTAAGGCCTTAGCATGCAATTCCGG";
		Files.writeString(refs.resolve("v.fa"), ">vector\n" + vector + "\n");
		ThemeSettings prefs = App.getPreferences();
		prefs.put("marginLeft", "2");
		prefs.put("prefixText", refs.toString());
		prefs.put("indices", "0");
		Item read = new Item("t", vector + reads[0].getSequence().substring(0, 300));
		App.getSession().insertItems(new Item[] { read }, false);
		App.getSession().setItems(new Item[] { read }, false);
		// the end trimming (type 3) runs only from the progress dialog: no command has that type
		ResultBuilder run = new ResultBuilder();
		ProgressDialog3 dialog = new ProgressDialog3(null, run, App.getSettingsWriter());
		try {
			assertTrue(dialog.initializeTask(3, false));
			dialog.startTask();
			((Thread) dialog.task).join(30000);
		} finally {
			dialog.dispose();
		}
		// the matching vector end is cut off, the rest stays
		assertEquals(reads[0].getSequence().substring(0, 300), read.getSequence());
	}

	@Test
	void theParameterFormsReadTheirFirstSettingForEveryName() {
		SettingsBase form = GameOptions.getInstance();
		assertEquals(12, form.items.size());
		// every setting name is hidden: each lookup finds the first setting, a choice, so the numbers read 0
		assertEquals(0, ((GameOptions) form).getValue());
		assertEquals(0f, form.getSpeed());
		assertSame(form, App.getConfig().getDisplaySettings());
	}
}
