/*
 * Empty marker type; ItemComparator2 takes it to pick its package-visible constructor.
 */
package seq;

class SyntheticAccessMarker
{
}
