/*
 * Empty class; RaiseListener takes it as an ignored constructor argument, which WindowRaiser
 * passes as null.
 */
package seq;

class EmptyMarkerC {
}
