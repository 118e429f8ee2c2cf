package seq;

import java.io.File;

import keyserver.FileArrayListener;

/**
 * Opens the sequence files dropped on a {@link ComponentPanel}, as the open-files command does.
 */
class SequenceDropHandler implements FileArrayListener {

    public void accept(File[] files) {
        if (files == null || files.length < 1) {
            return;
        }
        FileArrayThread runner = new FileArrayThread(FileOpenAction.getInstance());
        runner.setFiles(files);
        runner.start();
    }
}
