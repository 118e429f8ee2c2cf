package seq;

import java.io.File;
import java.util.Vector;

/** Opens the files that were dropped on the program once it is idle (see FileScanThread). */
public class MainController {

    void showResults(Vector files) {
        for (Object file : files) {
            OpenAction.openPath(((File) file).getPath());
        }
    }
}
