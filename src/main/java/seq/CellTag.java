/*
 * Declares an empty package-private class with no state or behavior.
 */
package seq;

class CellTag {
}
