/*
 * Pairs a File with the unstripped name it was registered under; NamedFileList reads that name
 * back through getName.
 */
package seq;

import java.io.File;

class FileRecord2 {

    final DuplicateCleaner normalizer;

    File file;

    String name;

    FileRecord2(DuplicateCleaner cleaner, File file, String s) {

        normalizer = cleaner;
        this.file = file;
        name = s;
    }

    String getName() {
        return name;
    }
}
