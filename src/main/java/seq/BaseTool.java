package seq;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

/**
 * A menu action that runs a tool in-process: it shows the tool's option
 * dialog and, when the user runs it, hands the options to the tool's main
 * method in a thread of its own, with its error output captured into a log.
 */
public abstract class BaseTool extends MenuAction {
    String toolName;
    String title;
    String description;
    /** The tool's main method. */
    Consumer<String[]> runner;
    DialogModel dialog;

    public BaseTool(String key) {
        super(key);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MultiPanelDialog d = new MultiPanelDialog(App.getMainFrame2(), dialog);
        d.setVisible(true);
        if (d.isSucceeded()) {
            launch();
        }
    }

    /** Runs the tool on the dialog's options. */
    void launch() {
        new ExternalToolTask(dialog, toolName, title, runner).execute();
    }
}
