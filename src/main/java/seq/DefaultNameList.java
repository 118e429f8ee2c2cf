package seq;

import java.util.ArrayList;

public class DefaultNameList extends NamedItemList {

    private static DefaultNameList instance = new DefaultNameList();

    private DefaultNameList() {
        super();
    };

    public static DefaultNameList getInstance() {
        return instance;
    }

    // Filter names into subset of those we know
    public String[] filterKnown(String[] names) {
        boolean aux = GlobalFlags.isRelease();
        if (names != null && names.length != 0) {
            int i = names.length;
            ArrayList availableNames = new ArrayList(i);

            // Add to list if name is known in this list
            for (int j = 0; j < names.length; ++j) {
                boolean known = containsName(names[j]);

                // without the flag only the first name is looked up
                if (!aux)
                    return (String[]) availableNames.toArray(new String[known ? 1 : 0]);

                if (known)
                    availableNames.add(names[j]);

            };

            // Update return array
            i = availableNames.size();
            names = (String[]) availableNames.toArray(new String[i]);
        }

        return names;
    }
}
