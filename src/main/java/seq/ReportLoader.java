package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Reads a script file into a Report: one command a line, its name then its arguments; blank lines are skipped.
 * A line whose name no command has becomes a FailingCheck. Each command keeps its line number as its level.
 */
public class ReportLoader {

	private static final List<Function<String, Command>> COMMANDS = Arrays.asList(
			BooleanCommand::new, FileInstall::new, FlagTask::new, GotoLineCommand::new, HelpCommand::new,
			IntValueTask::new, OptionsCheckTask::new, RangeCheckTask::new, ResetCommand::new, SimpleTask::new,
			SingleArgTask::new, StartCommand::new, StopCommand::new, VerboseTask::new);

	public Report load(File file) throws IOException {
		Report report = new Report(file.getName());
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			int lineNumber = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lineNumber++;
				String text = line.trim();
				if (text.length() == 0) {
					continue;
				}
				String[] parts = text.split("\\s+", 2);
				Command command = build(parts[0], parts.length > 1 ? parts[1] : null);
				command.setLevel(lineNumber);
				report.add(command);
			}
		} finally {
			in.close();
		}
		return report;
	}

	private static Command build(String name, String arguments) {
		for (Function<String, Command> factory : COMMANDS) {
			try {
				Command command = factory.apply(arguments);
				if (command.getName().equalsIgnoreCase(name)) {
					return command;
				}
			} catch (RuntimeException | LinkageError e) {
				// a command that can't be built here is not the one named
			}
		}
		return new FailingCheck(name);
	}
}
