/*
 * Empty type passed as an extra, ignored constructor argument by the event handlers.
 */
package seq;

class ConstructorMarker {
}
