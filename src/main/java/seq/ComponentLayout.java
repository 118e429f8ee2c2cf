/*
 * Keeps a list of panels and lays out marker labels in a SequencePanel. layoutItems sets each
 * marker's x offset from its index and, when asked, gives it a row through placeItem, which asks
 * canPlaceAt for a row not taken by earlier overlapping markers. The highest row found is what
 * sizeComponent turns into a panel height. Subclasses supply recalc, and relayout releases the
 * held panels before emptying the list.
 */
package seq;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

// Places marker labels in sequence panels and sizes the panels to fit them.
public class ComponentLayout {

  public ComponentLayout() {
    // Holds the panels passed to add; relayout casts each one to SequencePanel, so only
    // SequencePanels should be added here.
    components = new Vector();
    spacing = 0;
  }

  public void setSpacing(int i)
  {
    spacing = i;
  }

  public void relayout()
  {
    String s = ToolPanel.getLabel();
    for(Iterator iterator = components.iterator(); iterator.hasNext();)
    {
      ((SequencePanel)iterator.next()).release();
      if(s == null)
        return;
      if(s == null)
        break;
    }

    components.clear();
  }

  public void add(JPanel JPanel)
  {
    components.add(JPanel);
  }

  public void recalc()
  {
  }

  void sizeComponent(SequencePanel SequencePanel, int i)
  {
    // Height is a 20-pixel base plus one line per row and two more: with i = 3 and a line height
    // of 12, j = 20 + 5 * 12 = 80.
    int j = 20 + (i + 2) * SequencePanel.getLineHeight();
    Dimension dimension = SequencePanel.getSize();
    Dimension dimension1 = new Dimension(dimension.width, j);
    // Both the size and the preferred size are set, so layout managers that read the preferred
    // size also get the new height.
    SequencePanel.setSize(dimension1);
    SequencePanel.setPreferredSize(dimension1);
  }

  int layoutItems(Vector vector, SequencePanel SequencePanel, boolean flag)
  {
    int i = 0;
    String s = ToolPanel.getLabel();
    int j = 0;
    // Rows are assigned only when flag is true; otherwise only x offsets are refreshed and 0 is
    // returned.
    for(Iterator iterator = vector.iterator(); iterator.hasNext();)
    {
      Marker5 marker5 = (Marker5)iterator.next();
      if(marker5 != null)
      {
        applyWidth(marker5, SequencePanel);
        if(flag)
        {
          // The row of the previously placed marker is passed, so the search for this marker's row
          // resumes above it.
          placeItem(marker5, vector, SequencePanel, j);
          j = marker5.getValue();
          i = Math.max(i, j);
        }
      }
      if(s == null)
        break;
    }

    return i;
  }

  private void placeItem(Marker5 marker5, Vector vector, SequencePanel SequencePanel, int i)
  {
    // Every marker gets the same values 10 and 20; only the row passed as the third argument
    // differs.
    int j = 10;
    String s = ToolPanel.getLabel();
    int k = j + 10;
    boolean flag = false;
    int l = 0;
    // Row 0 is tried first; if it is taken, rows are tried upward from one past the previous
    // marker's row until canPlaceAt accepts one.
    if(canPlaceAt(marker5, vector, l, SequencePanel))
    {
      marker5.setLayout(j, k, l);
      if(s != null)
        return;
    }
    int i1 = i;
    while (true) 
    {
      if (!flag) 
      {
        i1++;
        flag = canPlaceAt(marker5, vector, i1, SequencePanel);
        if (s == null) 
          break;

        if (s != null) 
          continue;
      }

      marker5.setLayout(j, k, i1);
      break;
    } 
  }

  private boolean canPlaceAt(Marker5 marker5, Vector vector, int i, SequencePanel SequencePanel)
  {
    String s = ToolPanel.getLabel();
    // Only markers earlier in the vector are checked, so the first marker always fits.
    int j = vector.indexOf(marker5);
    if(j == 0)
      return true;
    // Walks backward over earlier markers while they overlap this one; an overlapping marker
    // already on row i rejects the row, and the walk stops at the first earlier marker that does
    // not overlap.
    for(int k = j - 1; k >= 0; k--)
    {
      Marker5 previous = (Marker5)vector.elementAt(k);
      boolean flag = overlaps(marker5, previous, SequencePanel);
      if(s == null)
        return flag;
      if(!flag)
        if(s != null)
          break;
        if(i == previous.getValue())
          return false;
      if(s == null)
        break;
    }

    return true;
  }

  private boolean overlaps(Marker5 marker5, Marker5 other, SequencePanel SequencePanel)
  {
    int i = SequencePanel.stringWidth2(marker5.getLabel());
    // A clash means this marker's label, measured in pixels, plus a 5-pixel gap reaches the
    // other's x offset: at x 100 with a 40-pixel label, 145 >= 120, so an earlier marker at x 120
    // overlaps.
    return marker5.getOffsetX() + i + 5 >= other.getOffsetX();
  }

  private void applyWidth(Marker5 marker5, SequencePanel SequencePanel)
  {
    // The x offset is the panel's pixel position for the marker's sequence index.
    marker5.setOffsetX(SequencePanel.toPixel(marker5.getIndex()));
  }

  public Vector copyComponents()
  {
    // Returns a new Vector, so adding or removing through the copy leaves the held list unchanged.
    return new Vector(components);
  }

  Vector components;
  int spacing;
}
