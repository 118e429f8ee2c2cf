/*
 * Declares an empty package-private class; ReverseOrderComparator takes one as an extra
 * constructor argument.
 */
package seq;

class AccessToken4 {
}
