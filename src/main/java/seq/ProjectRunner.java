package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import keyserver.DefaultMessageException;

/**
 * A run of a tool: {@link #execute()} prepares it, starts it, watches it until
 * it ends, checks what it made and reports the outcome, in a thread of its own.
 */
public abstract class ProjectRunner {
    DialogModel model;
    String title;
    String label;
    String tag;
    String command;
    String arguments;
    int level;
    File directory;
    String status;
    String logPath;
    BufferedWriter logWriter;

    abstract void start() throws IOException, DefaultMessageException;

    abstract void monitor() throws DefaultMessageException, IOException;

    /** 0 when the run's results could be read, else an error code with {@link #status} set. */
    protected abstract int exitCode() throws SizeException, IOException, DefaultMessageException;

    abstract boolean needsInput();

    protected abstract void prepare() throws IOException;

    abstract void initOutput();

    /** 0 when every output file is there and not empty, 1 for a reported failure, 9 when outputs lack. */
    abstract int checkOutputs();

    abstract void cleanup();

    /** The outcome of the run: the given text and the summary of the outputs. */
    String describe(String working, int level) {
        return working + getSummary();
    }

    String getSummary() {
        return "";
    }

    /** Runs all the steps in a thread of its own; the thread is returned started. */
    public Thread execute() {
        Thread t = new Thread(this::run, title);
        t.start();
        return t;
    }

    /** Runs all the steps; gives the code of the outcome (0 for success). */
    int run() {
        int code = 9;
        try {
            prepare();
            start();
            monitor();
            code = exitCode();
            if (code == 0) {
                code = checkOutputs();
            }
            status = describe(code == 0 ? label : status, code);
        } catch (Exception e) {
            status = e.toString();
            AppRuntime.printError(e, title, null);
        } finally {
            cleanup();
        }
        return code;
    }

    String getOutputDirectory() {
        return directory.getAbsolutePath() + File.separator;
    }

    File resolveName(String name) {
        return new File(directory, name);
    }

    static File canonicalFile(File file, File base) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return new File(base.getAbsoluteFile(), file.getName());
        }
    }
}
