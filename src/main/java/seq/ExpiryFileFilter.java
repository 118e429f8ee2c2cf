package seq;

import java.io.File;
import java.io.FileFilter;

/** Accepts the stamp files of the other instances in the cleaner's directory. */
class ExpiryFileFilter implements FileFilter {
    final TempFileCleaner cleaner;

    ExpiryFileFilter(TempFileCleaner cleaner, ListenerTag tag) {
        this.cleaner = cleaner;
    }

    public boolean accept(File file) {
        String name = file.getName();
        // without a prefix any file would pass for a stamp, so none does
        return file.isFile() && cleaner.fileNamePrefix.length() > 0
                && name.startsWith(cleaner.fileNamePrefix) && !name.equals(cleaner.stampFileName);
    }
}
