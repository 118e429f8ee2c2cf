package seq;

import java.util.Vector;

/*
 *
 *  Defines a page printer's item list, which also counts
 *  the items added to it.
 *
 */

class CountedItemList extends Vector<PrintPage> {

  final PagePrinter owner;
  private int nCount = 0;

  private CountedItemList(PagePrinter absSequencePrinter) {

    super();
    this.owner = absSequencePrinter;
  }

  private void addItem(PrintPage item) {

    this.add(item); 
    nCount++;
  }

  private PrintPage getItem(int nIndex) {

    return this.elementAt(nIndex);
  }

  private int getCount() { return nCount; } 

  CountedItemList(PagePrinter absSequencePrinter, PagePrinterAccess access) { this(absSequencePrinter); }

  static void addItem(CountedItemList e1, PrintPage item) { e1.addItem(item); } 
  static PrintPage getItem(CountedItemList e1, int i) { return e1.getItem(i); } 
  static int getCount(CountedItemList e1) { return e1.getCount(); } 
} // end class CountedItemList
