package seq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the output file of an export into a directory.
 */
public class FileTransferJob extends TransferJob {

    public FileTransferJob(String path) {
        super(path);
    }

    @Override
    public void transfer(File directory) throws IOException {
        File source = new File(path);
        Files.copy(source.toPath(), new File(directory, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
