/*
 * Recalculates every held SequencePanel. Markers get x offsets, and also rows unless spans are
 * shown, in which case the spans get rows instead. Each panel is then resized to the highest row
 * and its width cached.
 */
package seq;

import java.util.Iterator;

public class ListRenderer extends ComponentLayout
{

  public ListRenderer()
  {
  }

  @Override
  public void recalc()
  {
    String s = ToolPanel.getLabel();
    for(Iterator iterator = components.iterator(); iterator.hasNext();)
    {
      SequencePanel SequencePanel = (SequencePanel)iterator.next();
      if(SequencePanel != null)
      {
        boolean flag = SequencePanel.isShowingSpans();
        int i = layoutItems(SequencePanel.getMarkers(), SequencePanel, !flag);
        if(flag)
          i = layoutItems(SequencePanel.getSpans(), SequencePanel, flag);
        sizeComponent(SequencePanel, i);
        SequencePanel.setCachedWidth(SequencePanel.getWidth());
      }
      if(s == null)
        break;
    }

  }
}
