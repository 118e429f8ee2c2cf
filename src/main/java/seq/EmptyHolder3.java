/*
 * Has no members; SelectionListener's package-visible constructor takes one as its second
 * parameter.
 */
package seq;

class EmptyHolder3 {
}
