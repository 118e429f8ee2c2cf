/*
 * Declares an empty package-private class that has no members.
 */
package seq;

class NullPlaceholder
{
}
