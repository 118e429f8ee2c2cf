/*
 * Recalculates only the first held SequencePanel, if there is one, the same way ListRenderer
 * handles each panel: x offsets and rows for markers or spans, then a height from the highest row
 * and a cached width.
 */
package seq;

public class TreeRenderer extends ComponentLayout
{

  public TreeRenderer()
  {
  }

  @Override
  public void recalc()
  {
    if(components.size() > 0)
    {
      SequencePanel SequencePanel = (SequencePanel)components.elementAt(0);
      if(SequencePanel != null)
      {
        boolean flag = SequencePanel.isShowingSpans();
        int i = layoutItems(SequencePanel.getMarkers(), SequencePanel, !flag);
        if(flag)
          i = layoutItems(SequencePanel.getSpans(), SequencePanel, flag);
        sizeComponent(SequencePanel, i);
        SequencePanel.setCachedWidth(SequencePanel.getWidth());
      }
    }
  }
}
