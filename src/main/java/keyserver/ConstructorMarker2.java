/*
 * Empty package-private class with no fields or methods.
 */
package keyserver;

class ConstructorMarker2 {
}
