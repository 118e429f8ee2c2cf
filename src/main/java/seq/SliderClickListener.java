/*
 * Maps a press on the chart to a page index and moves the item's document view to that page
 * through SearchNavigator.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SliderClickListener extends MouseAdapter {

  final ChartPanel owner;

  private SliderClickListener(ChartPanel owner) {
    super();
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) {
    int x = e.getX();
    int page;
    // A press left of the plot maps to page 0, and one at or right of its right edge maps to the
    // last page. Inside the plot, the offset from plotLeft is converted and reduced by one.
    if (x < owner.model.plotLeft) {
      page = 0;
    } else if (x >= owner.model.plotRight) {
      page = owner.model.pageCount - 1;
    } else {
      page = owner.model.xToPage(x - owner.model.plotLeft) - 1;
    }

    Item item = owner.model.getItem();
    Document2 doc;
    if (item instanceof Document2) {
      doc = (Document2) item;
    } else {
      doc = App.getSession().getDocument(item);
    }

    // The page is added to the item's own start to give an absolute start position.
    int newStart = page + item.getStart();
    SearchNavigator.applyRange(doc, item, newStart, page);

  }

  SliderClickListener(ChartPanel owner, ChartPanelAccess marker) {
    this(owner);
  }
}
