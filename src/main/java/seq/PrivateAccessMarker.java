/*
 * Empty marker type, taken by ScanState3 to reach its private constructor.
 */
package seq;

class PrivateAccessMarker
{
}
