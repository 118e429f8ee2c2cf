/*
 * Tallies a vector of items by their activity. Active Document2 items count as groups. Any other
 * item counts only when its parent folder from the session is active, and it is then split into
 * plain items and inactive Document2 items. totalCount adds the active groups to the items in
 * active folders.
 */
package seq;

import java.util.Vector;

public class ActiveItemCounter {

    final CommandBase owner;

    int groupCount;

    int singleCount;

    int groupItemCount;

    int activeCount;

    int totalCount;

    FolderStore session;

    ActiveItemCounter(CommandBase command, Vector items) {
        owner = command;
        String strings[] = CommandBase.getStrings();
        session = App.getSession();
        groupCount = 0;
        singleCount = 0;
        groupItemCount = 0;
        activeCount = 0;
        totalCount = 0;

        for (Item item : (Vector<Item>) items) {
            // If the command strings are unavailable, the constructor returns before totalCount is
            // set, which leaves every count at zero.
            if (strings == null) return;
            if (item != null && item instanceof Document2) {
                if (((Document2) item).isActive()) {
                    groupCount++;
                    if (strings != null) continue;
                }
            }

            // Inactive Document2 items reach this lookup as well, so they are counted when their
            // parent folder is active.
            Document2 group = session.getParentFolder(item);
            if (group == null || !group.isActive()) continue;
            activeCount++;

            if (!(item instanceof Document2)) {
                singleCount++;
                if (strings == null) break;
                continue;
            }

            groupItemCount++;
            if (strings == null) break;
        }


        // For example, two active groups and three items with an active parent give 2 + 3 = 5.
        // Items with no parent or an inactive parent add nothing.
        totalCount = groupCount + activeCount;
    }
}
