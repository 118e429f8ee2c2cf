/*
 * File wrapper that always reports itself as a directory and gives its full path as its name.
 */
package seq;

import java.io.File;

class DirectoryPathFile extends File {
    public DirectoryPathFile(File file) {
        super(file, "");
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public String getName() {
        return this.getPath();
    }
}
