/*
 * Checked exception with no message that holds the PropertyTable given at construction.
 */
package seq;

class PropertyTableException extends Exception {
    final PropertyTable table;

    PropertyTableException(PropertyTable propertyTable) {
        table = propertyTable;
    }
}
