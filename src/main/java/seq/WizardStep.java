package seq;

import java.awt.event.ActionEvent;

import keyserver.DefaultMessageException;

/**
 * A command that runs as a step: its checks, then its settings dialog (unless
 * the step was marked done by the one who started it, or forced by a scripted
 * run), then its work, and hands the selection to the pipeline of its type
 * (see {@link Checks#runPipeline()}).
 */
public abstract class WizardStep extends Checks {

    private boolean done;
    private boolean forced;

    public WizardStep(String key) {
        super(key);
        setEnabled(true);
    }

    /** The dialog that takes the step's settings. */
    protected abstract SettingsDialog createPanel();

    @Override
    protected abstract void execute(ActionEvent event);

    /** Marks the step as settled: the next run skips the dialog. */
    public void setDone(boolean done) {
        this.done = done;
    }

    /** Runs the next step without its dialog (a scripted run). */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /** Checks the state, then runs the step's hook (the step's own run, not the one of Checks). */
    @Override
    protected void actionPerformed2(ActionEvent event) {
        try {
            checkState();
            execute(event);
        }
        catch (Throwable t) {
            App.handleError(t);
        }
        finally {
            done = false;
            forced = false;
        }
    }

    protected void runStep() {
        try {
            AppRuntime.setRunState(getType());
            checkAll();
            if (!done && !forced) {
                SettingsDialog dialog = createPanel();
                dialog.setVisible(true);
                if (!dialog.isConfirmed()) {
                    return;
                }
            }
            execute();
            runPipeline();
        }
        catch (DefaultMessageException e) {
            // the step was turned down
        }
        finally {
            AppRuntime.setRunState(0);
        }
    }
}
