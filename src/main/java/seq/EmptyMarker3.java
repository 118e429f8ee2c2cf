/*
 * Empty package-private class with no members or behaviour.
 */
package seq;

class EmptyMarker3
{
}
