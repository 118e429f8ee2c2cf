package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import readers after the workspace start (FASTQ, SAM-like, binary traces, the flat formats whose tags are
 * hidden strings), a project loaded with its reads' files, a trace warped onto a reference, the session log and
 * the splash screen.
 */
class FlatReadersTracesWarpAndSplashTest
{
	@TempDir
	static Path home;

	@TempDir
	Path dir;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start: settings, session and the log sink the readers report to
	}

	private EntryList2 read(PacketReader reader) throws Exception
	{
		EntryList2 list = new EntryList2();
		reader.process(list);
		return list;
	}

	@Test
	void fastqRecordsGetTheirQualitiesShiftedBy33() throws Exception
	{
		Files.writeString(dir.resolve("r.fq"), "@r1\nACGT\n+\nIIII\n@r2\nGGCA\n+r2\n!!5I\n");
		EntryList2 list = read(new RecordReader(dir.toString(), "r.fq"));
		assertEquals(2, list.size());
		assertArrayEquals("GGCA".getBytes(), list.getByKey("r2").getData());
		assertArrayEquals(new byte[] { 40, 40, 40, 40 }, list.getByKey("r1").getQualities());
		assertArrayEquals(new byte[] { 0, 0, 20, 40 }, list.getByKey("r2").getQualities());
	}

	@Test
	void samRecordGetsItsReferenceAndADeletionGap() throws Exception
	{
		Files.writeString(dir.resolve("s.sam"), "@SQ\tSN:ref\tLN:20\nr1\t0\tref\t3\t60\t2M1D2M\t*\t0\t0\tACGT\tI5+!\n");
		EntryList2 list = read(new SequenceImporter(dir.toString(), "s.sam"));
		assertEquals(1, list.size());
		assertEquals("r1", list.get(0).getKey());
		assertEquals("ref", list.get(0).getLabel());
		// the deleted reference base is a gap after the two matched bases, with quality 0
		assertArrayEquals("AC-GT".getBytes(), list.get(0).getData());
		assertArrayEquals(new byte[] { 40, 20, 0, 10, 0 }, list.get(0).getQualities());
		// soft-clipped bases stay in the read at either end
		Files.writeString(dir.resolve("c.sam"), "r2\t0\tref\t5\t60\t1S2M2S\t*\t0\t0\tTACGG\t*\n");
		assertArrayEquals("TACGG".getBytes(), read(new SequenceImporter(dir.toString(), "c.sam")).get(0).getData());
	}

	@Test
	void genBankLikeFileWithHiddenTagsGivesNoRecordOrFails() throws Exception
	{
		// every tag is "", so each line starts a record that is never completed, and an indented
		// block reads on for its hidden continuation marker until the file ends
		Files.writeString(dir.resolve("h.gb"), "LOCUS seq1\nDEFINITION test\n");
		assertEquals(0, read(new ResponseReader(dir.toString(), "h.gb")).size());
		Files.writeString(dir.resolve("g.gb"), "LOCUS seq1\nORIGIN\n        1 acgtacgt\n//\n");
		assertThrows(RuntimeException.class, () -> read(new ResponseReader(dir.toString(), "g.gb")));
	}

	@Test
	void otherTaggedFlatFileWithHiddenTagsGivesOneRecordWithoutBases() throws Exception
	{
		// every line is taken for a title, so one record named by the first
		Files.writeString(dir.resolve("e.txt"), "ID   x\nSQ   seq\n     acgt\n//\n");
		EntryList2 list = read(new RecordParser(dir.toString(), "e.txt"));
		assertEquals(1, list.size());
		assertEquals("ID   x", list.get(0).getName());
		assertNull(list.get(0).getData());
	}

	@Test
	void abifTraceIsChosenByItsMagicAndRefusedForItsHiddenTag() throws Exception
	{
		Files.write(dir.resolve("t.ab1"), ("ABIF" + "\0".repeat(40)).getBytes());
		BaseLoader loader = PacketFactory.openStream(dir.toString(), "t.ab1");
		assertTrue(loader instanceof TableParser);
		assertThrows(IOException.class, () -> read(loader));
	}

	@Test
	void flowgramFileGivesItsReadWithBasesQualitiesAndSamples() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// header: magic, version 1, no index, one read, header length 40, key length 4, 4 flows, format 1
		out.writeBytes(".sff");
		out.writeInt(1);
		out.writeLong(0);
		out.writeInt(0);
		out.writeInt(1);
		out.writeShort(40);
		out.writeShort(4);
		out.writeShort(4);
		out.writeByte(1);
		out.writeBytes("TACGTCAG");
		out.write(new byte[40 - out.size()]);
		// read: header length 24, name length 2, 3 bases, no clips, name; flows, flow index, bases, qualities
		out.writeShort(24);
		out.writeShort(2);
		out.writeInt(3);
		out.writeLong(0);
		out.writeBytes("rd");
		out.write(new byte[64 - out.size()]);
		for (int flow : new int[] { 100, 95, 210, 5 })
			out.writeShort(flow);
		out.write(new byte[] { 1, 2, 1, 'A', 'C', 'G', 30, 31, 32, 0, 0, 0, 0, 0, 0, 0 });
		Files.write(dir.resolve("x.sff"), bytes.toByteArray());
		BaseLoader loader = PacketFactory.openStream(dir.toString(), "x.sff");
		assertTrue(loader instanceof CacheFileReader);
		EntryList2 list = read(loader);
		assertEquals("rd", list.get(0).getName());
		assertArrayEquals("ACG".getBytes(), list.get(0).getData());
		assertArrayEquals(new byte[] { 30, 31, 32 }, list.get(0).getQualities());
		assertEquals(3, list.get(0).getSamples().length);
	}

	@Test
	void projectLoadGivesReadsTheirBaseCallFileAndNotesTheMissingTrace() throws Exception
	{
		Files.createDirectories(dir.resolve("edit_dir"));
		// the read lies complemented and padded in the project; its base-call file holds it as it was read
		Files.writeString(dir.resolve("edit_dir/p.ace"), "AS 1 1\n\nCO C1 4 1 1 U\nAC*T\n\nAF r1 C 1\n\n"
				+ "RD r1 4 0 0\nAC*T\n\nDS CHROMAT_FILE: r1.ab1 PHD_FILE: r1.phd.1 TIME: x\n\n");
		Files.writeString(dir.resolve("r1.phd.1"), "BEGIN_SEQUENCE r1\n\nBEGIN_COMMENT\nEND_COMMENT\n"
				+ "BEGIN_DNA\na 9 5\ng 30 17\nt 20 28\nEND_DNA\nEND_SEQUENCE\n");
		// the project kinds are told apart by hidden suffixes, so every file is opened as a project index
		BaseLoader2 loader = PacketFactory.openFile(dir.resolve("edit_dir").toString(), "p.ace");
		assertTrue(loader instanceof FileLoader);
		loader.run();
		SampleBuffer read = loader.getIndex().getAllNodes()[0];
		assertArrayEquals(new byte[] { 20, 30, 0, 9 }, read.getQualities());
		assertTrue(loader.getNotices().isNotEmpty(), "r1.ab1 is missing");
	}

	@Test
	void configFileIsRefusedAtItsHeaderWhoseKeywordsAreHidden() throws Exception
	{
		Files.writeString(dir.resolve("p.cfg"), "project config 1\nlabel first\n");
		ConfigFileParser parser = PacketFactory.createFilter(dir.toString(), "p.cfg", false);
		assertThrows(keyserver.ParseFailureException.class, parser::readFile);
		assertNull(parser.getLabel());
	}

	private static Item3 trace(String name, int shift)
	{
		Item3 read = new Item3();
		read.setName(name);
		short[][] channels = new short[4][610];
		int[] peaks = new int[60];
		StringBuilder bases = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			int base = (i * 7 + i / 3) % 4;
			bases.append("ACGT".charAt(base));
			peaks[i] = i * 10 + 5 + shift;
			for (int s = -3; s <= 3; s++)
				channels[base][peaks[i] + s] = (short) (500 - 100 * Math.abs(s));
		}
		read.insertText(0, bases.toString());
		read.setCurves(new CurveNode(channels[0], channels[1], channels[2], channels[3]));
		read.setValues(peaks);
		return read;
	}

	@Test
	void warpGivesANewItemWithItsOwnCopyOfTheReferenceTrace()
	{
		Item3 reference = trace("ref", 0);
		TrackAligner aligner = new TrackAligner();
		aligner.setReference(reference);
		aligner.setTarget(trace("target", 3));
		Item aligned = aligner.align(20);
		assertNotSame(reference, aligned);
		assertNotSame(reference.getCurves(), aligned.getCurves());
		assertEquals(610, aligned.getCurves().getCount());
		short[] kept = reference.getCurves().decode().getAScores();
		assertArrayEquals(trace("ref", 0).getCurves().decode().getAScores(), kept);
		// from the guide base on, the aligned target's signal is taken off the reference's copy
		short[] warped = aligned.getCurves().decode().getAScores();
		assertFalse(java.util.Arrays.equals(kept, warped), "the warp moved no sample");
		int keptSum = 0, warpedSum = 0;
		for (int i = 0; i < 610; i++) {
			keptSum += kept[i];
			warpedSum += warped[i];
		}
		assertTrue(warpedSum < keptSum);
	}

	@Test
	void packForTheDatabaseTakesUpTo64000BytesAndSplitsBeforeABigItem()
	{
		KeyRingBuilder ring = new KeyRingBuilder();
		assertFalse(ring.needsSplit(70000), "an empty pack takes even a big item");
		Item3 small = new Item3();
		small.insertText(0, "ACGT");
		ring.addEntry(small);
		assertTrue(ring.needsSplit(70000));
		assertFalse(ring.isFull());
		Item3 big = new Item3();
		big.insertText(0, "A".repeat(64000));
		ring.addEntry(big);
		assertTrue(ring.isFull());
		ring.clear();
		assertTrue(ring.isEmpty());
	}

	@Test
	void packedReadsComeBackWithTheirNamesBasesAndQualities()
	{
		KeyRingBuilder ring = new KeyRingBuilder();
		Item3 read = new Item3();
		read.setName("one");
		read.insertText(0, "ACGT");
		read.setQualities(new byte[] {30, 31, 32, 33});
		ring.addEntry(read);
		ring.serialize();
		TextBlock back = new TextBlock();
		ring.writeTo(back, true);
		SampleBuffer piece = back.getChildren().get(0);
		assertEquals("one", piece.getName());
		assertEquals("ACGT", new String(piece.getData()));
		assertArrayEquals(new byte[] {30, 31, 32, 33}, piece.getQualities());
	}

	@Test
	void sessionLogKeepsItsEntriesThoughItsHiddenFileNameGivesNoFile()
	{
		FileLogger log = new FolderStore().getLog();
		log.logEntry("saved", 2, "store");
		assertEquals(1, log.getEntries().size());
		assertEquals("saved", ((LogEntry) log.getEntries().get(0)).getMessage());
	}

	@Test
	void vmOptionsFileWithHiddenNameIsNeitherLoadedNorValid()
	{
		VmOptionsFile options = new VmOptionsFile();
		options.read();
		assertFalse(options.isLoaded());
		assertFalse(options.isValid());
	}

	@Test
	void droppedFilesAreOpenedIntoTheSessionOnceTheProgramIsIdle() throws Exception
	{
		Path dropped = Files.writeString(dir.resolve("drop.fa"), ">r\nACGT\n");
		// the handler that the workspace's drop target (ComponentPanel) hands the dropped file list to
		new SequenceDropHandler().accept(new java.io.File[] { dropped.toFile() });
		Document2 document = null;
		for (int i = 0; i < 100 && document == null; i++) {
			Thread.sleep(100);
			document = App.getSession().findDocument("drop.fa");
		}
		assertNotNull(document, "the dropped file's document did not reach the session");
		assertEquals("ACGT", document.getItems()[0].getResidues());
	}

	@Test
	void splashShowsItsBannerUntilInterruptedAndIsThenDisposed() throws Exception
	{
		boolean fromStart = false;
		for (Window w : App.getMainFrame2().getOwnedWindows())
			fromStart |= w instanceof StartupDialog;
		assertTrue(fromStart, "the start shows the splash over its frame");
		Frame frame = new Frame();
		SplashTask splash = new SplashTask(frame);
		Thread worker = splash.worker.getThread();
		splash.start();
		Window shown = null;
		for (int i = 0; i < 200 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : frame.getOwnedWindows())
				if (w instanceof StartupDialog && w.isShowing())
					shown = w;
		}
		assertNotNull(shown);
		assertTrue(((StartupDialog) shown).getComponent(0) instanceof BannerPanel);
		worker.interrupt();
		worker.join(5000);
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(shown.isDisplayable());
		frame.dispose();
	}
}
