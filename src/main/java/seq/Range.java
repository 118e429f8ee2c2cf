/*
 * Mutable holder for a start and end with an optional name and description.
 */
package seq;

public class Range
{
  public int start = 0;
  public int end = 0;
  public String name = null;
  public String description = null;
}
