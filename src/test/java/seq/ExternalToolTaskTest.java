package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jgi.BBDuk2;

/** Runs BBTools in-process through the launchers' task, on files the test makes. */
class ExternalToolTaskTest {
    @TempDir
    Path dir;

    // The workspace's start creates the settings; the task keeps its output files in their cache folder.
    @org.junit.jupiter.api.BeforeAll
    static void startedSettings() {
        App.initSettings();
    }

    private DialogModel model(File in, File out) {
        DialogModel model = new DialogModel();
        model.setTitle("bbduk");
        ExecCommand input = new ExecCommand("in", "", "in", null);
        input.setFiles(List.of(in));
        model.getExecCommands().add(input);
        ReportCommand output = new ReportCommand("out", "", "out", null);
        output.setQuiet(true);
        output.setFiles(new ArrayList<>(List.of(out)));
        model.getReportCommands().add(output);
        return model;
    }

    private File reads() throws Exception {
        Path in = dir.resolve("reads.fq");
        Files.writeString(in, "@r1\nACGTACGTACGTACGTACGTACGTACGTAC\n+\nIIIIIIIIIIIIIIIIIIIIIIIIIIIIII\n"
                + "@r2\nTTTTGGGGCCCCAAAATTTTGGGGCCCCAA\n+\nIIIIIIIIIIIIIIIIIIIIIIIIIIIIII\n");
        return in.toFile();
    }

    @Test
    void runsBBDukOnTheDialogsFilesAndChecksItsOutput() throws Exception {
        File out = dir.resolve("clean.fq").toFile();
        ExternalToolTask task = new ExternalToolTask(model(reads(), out), "bbduk", "", BBDuk2::main);
        assertEquals(0, task.run(), task.status);
        assertTrue(out.length() > 0);
        assertEquals(List.of(out), task.outputFiles);
    }

    @Test
    void buildsKeyValueArgumentsFromTheFilesAndOptions() throws Exception {
        File in = reads(), out = dir.resolve("o.fq").toFile();
        DialogModel model = model(in, out);
        SettingTree tree = new SettingTree();
        ItemList2 group = new ItemList2();
        CommandSpec k = new CommandSpec("k", "", 15, 31, 2, 27, 27, "k");
        CommandSpec minlen = new CommandSpec("minlen", "", 0, 100, 1, 10, 10, "minlen");
        group.addItem(k);
        group.addItem(minlen);
        tree.addGroup("g", group);
        model.setSettingTree(tree);
        k.setExtra(Integer.valueOf(21));
        String[] argv = new ExternalToolTask(model, "bbduk", "").buildArguments();
        assertArrayEquals(new String[] { "in=" + in.getAbsolutePath(), "out=" + out.getAbsolutePath(), "k=21", "minlen=10" },
                argv);
    }

    @Test
    void theAssemblyDialogsHeaderOptionsReachTheArguments() throws Exception {
        DialogModel model = new LaunchAction("").dialog;
        CommandSpec k = (CommandSpec) model.getItems().getItems().get(0);
        k.setLabel("k"); // its key is hidden, and a blank key marks a placeholder that is left out
        k.setExtra(Integer.valueOf(41));
        assertTrue(List.of(new ExternalToolTask(model, "tadpole", "").buildArguments()).contains("k=41"));
    }

    @Test
    void missingOrEmptyOutputFailsTheRun() throws Exception {
        File out = dir.resolve("none.fq").toFile();
        ExternalToolTask task = new ExternalToolTask(model(reads(), out), "bbduk", "", args -> { });
        assertEquals(9, task.run());
        assertFalse(out.exists());
    }

    @Test
    void errorOutputIsGivenBackWhenTheLogFileCannotBeOpened() throws Exception {
        PrintStream err = System.err;
        ExternalToolTask task = new ExternalToolTask(model(reads(), dir.resolve("o.fq").toFile()), "bbduk", "", args -> { });
        task.directory = dir.resolve("absent").toFile(); // the log file's folder is missing
        task.run();
        assertSame(err, System.err);
    }
}
