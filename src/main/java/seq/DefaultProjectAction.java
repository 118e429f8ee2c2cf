package seq;

/**
 * A tool of the profile menu: its subclasses fill the dialog with the
 * options they check and offer, and run the tool on the chosen input and
 * output paths.
 */
public class DefaultProjectAction extends BaseTool {
    private String inputPath;
    private String outputPath;

    public DefaultProjectAction(String key) {
        super(key);
        dialog = new DialogModel();
    }

    /** The menu text of a tool of the given title. */
    String actionValue(String s) {
        return LayoutHelper.fitLabel(s);
    }

    /** Adds the rules that the inputs must pass. */
    void addCheckRule() {
    }

    /** Adds the options that the dialog offers first. */
    void addDefaultItems() {
    }

    public void setInputPath(String path) {
        inputPath = path;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    String getTaskInput() {
        return inputPath;
    }

    String getTaskOutput() {
        return outputPath;
    }
}
