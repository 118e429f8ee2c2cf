/*
 * Checked exception with no message that holds the ItemFilter given at construction.
 */
package seq;

class ItemFilterException extends Exception {
    final ItemFilter filter;

    ItemFilterException(ItemFilter itemFilter) {
        filter = itemFilter;
    }
}
