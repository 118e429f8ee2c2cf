package seq;

import java.io.File;
import java.io.FilenameFilter;

// Files whose names end with the given ending, in any case.
class FileMatchFilter implements FilenameFilter {
    private final String ending;

    FileMatchFilter(String ending) {
        this.ending = ending.toLowerCase();
    }

    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(ending);
    }
}
