/*
 * Layout whose relayout calls finish on the held component only when exactly one is held, then
 * empties the list.
 */
package seq;

public class GridRenderer extends ComponentLayout
{

  public GridRenderer()
  {
  }

  @Override
  public void relayout()
  {
    if(components.size() == 1)
      ((Context2)components.elementAt(0)).finish();
    components.clear();
  }
}
