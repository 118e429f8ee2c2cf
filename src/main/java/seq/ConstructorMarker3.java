/*
 * Empty type passed as an extra argument to select the non-private constructors of the editor's
 * action classes.
 */
package seq;

class ConstructorMarker3 {
}
