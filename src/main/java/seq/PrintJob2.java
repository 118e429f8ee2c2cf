/*
 * Subtype of Element2 that declares no members of its own.
 */
package seq;

public interface PrintJob2 extends Element2
{
}
