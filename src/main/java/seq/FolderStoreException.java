/*
 * Checked exception with a message that keeps a reference to its FolderStore.
 */
package seq;

public class FolderStoreException extends Exception {
    final FolderStore store;

    public FolderStoreException(FolderStore folderStore, String s) {
        super(s);
        store = folderStore;
    }
}
