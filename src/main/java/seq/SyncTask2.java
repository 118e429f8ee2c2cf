package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;
import keyserver.DefaultMessageException;

// Runs the user's script (the settings' file path) on the chosen reads: writes them as FASTA into a work folder,
// runs the script there on that file and logs what it prints. Status: 0 done, -10 cancelled, -20 failed.
public class SyncTask2 extends SyncTask {
    private static boolean running;
    private final Item[] items;
    private boolean active = true;
    private int status = -1;
    private File workDir;
    private File input;
    private int exitCode;

    public SyncTask2(Item[] items) {
        this.items = items;
        Vector<Item3> reads = new Vector<Item3>();
        for (Item item : items) {
            if (item instanceof Item3) {
                reads.add((Item3) item);
            }
        }
        targets = reads.toArray(new Item3[reads.size()]);
    }

    // The steps that a run shows in the progress list: write, run, read back.
    public static Vector getSteps() {
        Vector steps = new Vector();
        for (int i = 0; i < 3; i++) {
            steps.add(new TrackedItem("", "", false, false, i));
        }
        return steps;
    }

    // Whether the run shows itself as the program's active task.
    public void setActive(boolean active) {
        this.active = active;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void run() {
        if (active) {
            App.setBusyState(1);
        }
        try {
            runTask();
            if (status == -1) {
                status = progress.isCancelled() ? -10 : -20;
            }
        } finally {
            running = false;
            if (active) {
                App.setBusyState(0);
            }
        }
    }

    @Override
    boolean canStart() {
        // true while another run is still going: runTask then only says so
        if (running) {
            return true;
        }
        running = true;
        return false;
    }

    @Override
    void initialize() throws IOException {
        workDir = Files.createTempDirectory("seqscript").toFile();
        logPath = new File(workDir, "out.log").getPath();
        errorLogPath = new File(workDir, "err.log").getPath();
    }

    @Override
    void prepareData() throws IOException {
        input = new File(workDir, "reads.fasta");
        try (BufferedWriter out = new BufferedWriter(new FileWriter(input))) {
            for (Item3 read : targets) {
                out.write(">" + read.getName());
                out.newLine();
                out.write(read.getSequence().replace("-", ""));
                out.newLine();
            }
        }
    }

    @Override
    void loadData() throws DefaultMessageException, IOException {
        String script = AppRuntime.getConfig().getFilePath();
        Process process = new ProcessBuilder(script, input.getPath()).directory(workDir).start();
        final String[] errorText = new String[1];
        Thread errorReader = new Thread(() -> {
            try {
                errorText[0] = read(process.getErrorStream());
            } catch (IOException e) {
                errorText[0] = "";
            }
        });
        errorReader.start();
        StringBuffer output = new StringBuffer(read(process.getInputStream()));
        try {
            errorReader.join();
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw new DefaultMessageException();
        }
        StringBuffer errors = new StringBuffer(errorText[0]);
        writeOutput(output, errors);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes());
    }

    @Override
    int countItems() {
        return exitCode == 0 ? 0 : 1;
    }

    @Override
    protected int computeResult() {
        status = exitCode == 0 ? 0 : -20;
        return targets.length;
    }

    @Override
    void finish() {
        if (workDir != null) {
            for (File f : workDir.listFiles()) {
                f.delete();
            }
            workDir.delete();
        }
    }
}
