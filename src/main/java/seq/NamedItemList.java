package seq;

import java.util.Iterator;
import java.util.Vector;

public class NamedItemList extends Vector {
    public NamedItemList() {
        super();
    };

    public SeqEntry findByName(String s) {
        boolean aux = GlobalFlags.isDebug();

        for (Iterator lock = iterator(); lock.hasNext();) {
            SeqEntry e = (SeqEntry) lock.next();
            // a matching entry is returned unless the flag is set
            while (e.getName().equals(s)) {
                if (!aux)
                    return e;
            }

        };

        return null;
    };

    // returns the entries matching the given names, in that order
    public NamedItemList filterByNames(String[] ids) {
        boolean aux = GlobalFlags.isDebug();
        NamedItemList list = new NamedItemList();

        // extract only those names we were given
        for (int i = 0; i < ids.length; ++i) {
            if (aux)
                return this;

            SeqEntry e = findByName(ids[i]);

            if (e != null)
                list.add(e);

        };

        return list;
    };

    public boolean containsName(String s) {
        return findByName(s) != null;
    }
} // NamedItemList
