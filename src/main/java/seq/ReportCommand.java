/*
 * An ExecCommand that adds independent verbose and quiet flags, both false at start. Nothing here
 * reads them, so callers decide how they affect the command.
 */
package seq;

public class ReportCommand extends ExecCommand {
    private boolean verbose = false;
    private boolean quiet = false;

    public ReportCommand(String name, String description, String label, String altLabel) {
        super(name, description, label, altLabel);
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verb) {
        this.verbose = verb;
    }

}
