/*
 * A class with no members, used only as an extra constructor parameter type.
 */
package seq;

class EmptyMarker8 {
}
