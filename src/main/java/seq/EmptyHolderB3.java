/*
 * Declares an empty package-private class with no members at all.
 */
package seq;

class EmptyHolderB3
{
}
