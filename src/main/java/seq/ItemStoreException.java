/*
 * Checked exception with no message that holds the ItemStore given at construction.
 */
package seq;

class ItemStoreException extends Exception {
    final ItemStore store;

    ItemStoreException(ItemStore itemStore) {
        store = itemStore;
    }
}
