/*
 * Empty package-private class with no members.
 */
package seq;

class EmptyHolder2 {}
