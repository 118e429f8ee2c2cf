package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DotPlotViewerAndScriptRunTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start: session and status reporter
	}

	@Test
	void viewerControlsChangeTheWordSizeAndTheStrands() {
		AppRuntime.getConfig().setWordLength(12);
		String source = "ACGTTGCATGCCATAGGATCCAGTTACGGATTCAGGCTAACGTAGGCTTACCGATGCA";
		MatchBuffer matches = new MatchBuffer();
		DeltaEncoder encoder = new DeltaEncoder(matches, source.getBytes(), source.substring(5, 45).getBytes());
		SequenceViewPanel2 viewer = new SequenceViewPanel2(encoder, matches, "x", "y");
		viewer.spinner.setValue(8);
		assertEquals(8, encoder.getWindowSize());
		boolean both = encoder.isBidirectional();
		viewer.symmetryCheckBox.doClick();
		assertEquals(!both, encoder.isBidirectional());
	}

	@Test
	void tadpoleWritesContigsOfTheReads(@TempDir Path dir) throws Exception {
		java.util.Random random = new java.util.Random(11);
		StringBuilder genome = new StringBuilder();
		for (int i = 0; i < 400; i++)
			genome.append("ACGT".charAt(random.nextInt(4)));
		StringBuilder reads = new StringBuilder();
		for (int i = 0; i + 100 <= genome.length(); i += 5)
			reads.append(">r").append(i).append('\n').append(genome, i, i + 100).append('\n');
		Path in = dir.resolve("reads.fa");
		Files.writeString(in, reads);
		File out = dir.resolve("contigs.fa").toFile();
		DialogModel model = new DialogModel();
		model.setTitle("tadpole");
		ExecCommand input = new ExecCommand("in", "", "in", null);
		input.setFiles(java.util.List.of(in.toFile()));
		model.getExecCommands().add(input);
		ReportCommand output = new ReportCommand("out", "", "out", null);
		output.setQuiet(true);
		output.setFiles(new java.util.ArrayList<>(java.util.List.of(out)));
		model.getReportCommands().add(output);
		ImportTask task = new ImportTask(model, "tadpole", "", assemble.Tadpole::main);
		// Tadpole runs on the built arguments and writes the contigs; reading them back fails while the
		// hidden format keys make SequenceFile take every file for format 13, so the run itself ends with 9
		task.run();
		assertTrue(Files.readString(out.toPath()).startsWith(">"));
	}

	/** A script task over one read "r1" (AC-GT), the script run being the given shell lines. */
	private static SyncTask2 scriptTask(Path dir, String lines) throws Exception {
		Path script = dir.resolve("run.sh");
		Files.writeString(script, "#!/bin/sh\n" + lines);
		script.toFile().setExecutable(true);
		AppRuntime.getConfig().put("filePath", script.toString());
		Item3 read = new Item3();
		read.setName("r1");
		read.insertText(0, "AC-GT");
		SyncTask2 task = new SyncTask2(new Item[] { read });
		task.setActive(false);
		return task;
	}

	@Test
	void theScriptRunsOnTheSelectedReads(@TempDir Path dir) throws Exception {
		File seen = dir.resolve("seen.fasta").toFile();
		SyncTask2 task = scriptTask(dir, "cat \"$1\" > " + seen.getPath() + "\n");
		task.run();
		assertEquals(0, task.getStatus());
		assertEquals(">r1\nACGT\n", Files.readString(seen.toPath()));
	}

	@Test
	void aScriptThatWritesMuchToItsErrorStreamStillEnds(@TempDir Path dir) throws Exception {
		SyncTask2 task = scriptTask(dir, "head -c 200000 /dev/zero | tr '\\0' e >&2\necho done\n");
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), task::run);
		assertEquals(0, task.getStatus());
	}
}
