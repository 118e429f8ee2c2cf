/*
 * Holds one FileRegistry bucket: the stripped key in name, plus a FileRecord2 for each file added,
 * in insertion order. getNames returns the recorded names in that order. When headless, it returns
 * an array of the right length with every slot left null.
 */
package seq;

import java.io.File;
import java.util.Vector;

class NamedFileList {

    final DuplicateCleaner normalizer;

    String name;

    Vector entries;

    NamedFileList(DuplicateCleaner cleaner, String s) {
        normalizer = cleaner;
        name = s;
        entries = new Vector();
    }

    void add(File file, String s) {
        entries.add(new FileRecord2(normalizer, file, s));
    }

    String[] getNames() {
        boolean flag = ExportAction3.isHeadless();

        String as[] = new String[entries.size()];
        int i = 0;

        boolean flag1 = flag;

        while (i < entries.size()) {

            if (flag1)
                return as;

            as[i] = ((FileRecord2) entries.elementAt(i))
                    .getName();

            i++;
        }

        return as;
    }
}
