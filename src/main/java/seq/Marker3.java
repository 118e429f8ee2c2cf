/*
 * Declares an empty package-private class with no members or behavior.
 */
package seq;

class Marker3
{
}
