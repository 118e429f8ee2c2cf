package seq;

// A workspace task that runs on its own thread and ends by opening the items it worked on in a table panel.
public abstract class BaseTask extends Thread {

    // Opens the items in a titled table panel whose columns are the notes that the options name.
    protected void showAssignments(Item[] items, FormatOptions options, String title, String header, String footer) {
        App.getWorkspace().addFrameLater(new TitledDataPanel(title, items, options));
    }
}
