/*
 * Empty type passed to ItemCounter's package-visible constructor to reach its private one.
 */
package seq;

class ConstructorMarker5
{
}
