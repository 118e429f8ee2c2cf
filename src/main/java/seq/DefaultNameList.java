package seq;

import java.util.ArrayList;

public class DefaultNameList extends NamedItemList {

    private static DefaultNameList instance = new DefaultNameList();

    private DefaultNameList() {
        super();
        load();
    };

    // Reads the enzymes that ship with the program (enzymes.txt beside this class: name, site and
    // cut offset, each site the same on both strands); the kind is 0 for a 5' overhang, 1 for a 3'
    // overhang and 2 for a blunt cut.
    private void load() {
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                DefaultNameList.class.getResourceAsStream("enzymes.txt"), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 3)
                    continue;
                int cut = Integer.parseInt(fields[2]);
                int other = fields[1].length() - cut;
                short kind = (short) (cut < other ? 0 : cut > other ? 1 : 2);
                NamedCount site = new NamedCount(fields[1], cut);
                add(new SeqEntry(fields[0], site, site, "", true, kind));
            }
        } catch (Exception e) {
            AppRuntime.logException(DefaultNameList.class.getName(), e);
        }
    }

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
