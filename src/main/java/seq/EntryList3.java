package seq;

import java.util.Vector;

/*
 *
 *  Defines the composition of the print view's entry list,
 *  as a vector of PageItem elements.
 *
 */

class EntryList3 extends Vector {

  final SequencePrintView owner;
 
  EntryList3(SequencePrintView absSequencePrinter) {

    super();
    this.owner = absSequencePrinter;
  }

  public void addEntry(PageItem entry) {

    this.add(entry); 
  }

  public PageItem getEntry(int nIndex) {

    return (PageItem) this.elementAt(nIndex); 
  }

}
