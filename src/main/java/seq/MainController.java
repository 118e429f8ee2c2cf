package seq;

import java.io.File;
import java.util.Vector;

/** Opens the files that were dropped on the program once it is idle (see FileScanThread). */
public class MainController {

    void showResults(Vector files) {
        FileOpenAction.getInstance().openFiles(App.getMainFrame2(), (File[]) files.toArray(new File[0]));
    }
}
