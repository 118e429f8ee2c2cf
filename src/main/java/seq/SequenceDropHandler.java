package seq;

import java.io.File;

import keyserver.FileArrayListener;

/**
 * Hands the files dropped on a {@link ComponentPanel} to a {@link FileScanThread}, which opens them through the
 * {@link MainController} once the program is idle.
 */
class SequenceDropHandler implements FileArrayListener {

    public void accept(File[] files) {
        if (files == null || files.length < 1) {
            return;
        }
        FileScanThread scan = new FileScanThread(App.getMainController());
        for (File file : files) {
            scan.addFile(file);
        }
        scan.start();
    }
}
