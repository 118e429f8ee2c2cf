package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The partition task, which nothing in the program constructs, run on its own like the assembly task. */
class PartitionRecordsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void partitionReadsItsLimitsThenStopsAtInputWhoseFormatIsHidden(@TempDir Path dir) throws Exception
	{
		Path reads = Files.writeString(dir.resolve("reads.fa"), ">r1\nACGTACGTACGTTGCA\n>r2\nTTGCAACGTACGT\n");
		DialogModel model = new DialogModel();
		model.setTitle("partition");
		// the limits' setting names are hidden strings, so both limits are read from the first setting
		model.getItems().addItem(new CommandSpec("", "", 1, 100, 1, 21, 21, ""));
		ExecCommand input = new ExecCommand("in", "", "in", null);
		input.setFiles(List.of(reads.toFile()));
		model.getExecCommands().add(input);
		PartitionTask task = new PartitionTask(model, "partition", "");
		// the hidden format keys make SequenceFile take the FASTA file for format 13, whose reader gives no
		// records, so the task ends at its input with the failure code
		assertEquals(9, task.run());
		assertTrue(task.status.contains("AppException2"), task.status);
	}
}
