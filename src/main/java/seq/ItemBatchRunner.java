package seq;

import java.util.Vector;

/**
 * The session as a report runs over it: its name, the program's version, its
 * folders and the tracks of each folder.
 */
public class ItemBatchRunner {

    private final FolderStore session;

    public ItemBatchRunner(FolderStore session) {
        this.session = session;
    }

    public String getName() {
        return session.getName();
    }

    public String getVersion() {
        String version = AppRuntime.getVersion(); // the workspace's start sets none
        return version == null ? "" : version;
    }

    /** The folders of the session. */
    public Document2[] getFolders() {
        Document2[] folders = session.getTopFolders();
        return folders == null ? new Document2[0] : folders;
    }

    /** The tracks of all folders, folder by folder. */
    public Vector<Item> getItems() {
        Vector<Item> items = new Vector<Item>();
        Document2[] folders = getFolders();
        for (int i = 0; i < folders.length; i++) {
            Item[] tracks = folders[i].getItems();
            for (int j = 0; tracks != null && j < tracks.length; j++) {
                items.add(tracks[j]);
            }
        }
        return items;
    }
}
