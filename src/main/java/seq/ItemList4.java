package seq;

import java.util.Vector;

/*
 *
 *  Defines the composition of a print view's list,
 *  as a vector of PageList elements.
 */

class ItemList4 extends Vector {

  final SequencePrintView owner;

  private ItemList4(SequencePrintView webBarPop) {

    super();
    this.owner = webBarPop;
  }

  private void addItem(PageList entry) {

    this.add(entry); 
  }

  private PageList getItem(int nIndex) {

    return (PageList) this.elementAt(nIndex); 
  }

  ItemList4(SequencePrintView webBarPop, PrintViewAccess access) { this(webBarPop); }

  static void addItem(ItemList4 e1, PageList pipeItem) { e1.addItem(pipeItem); } 

  static PageList getItem(ItemList4 e1, int i) { return e1.getItem(i); } 
} // end class ItemList4
