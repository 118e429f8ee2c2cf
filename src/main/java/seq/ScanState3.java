/*
 * Holds a search scan's current document, its result list, two indices and three flags. Static
 * accessors read and write them, taking the instance as their first argument. Each setter stores
 * its value and returns it, so a call can sit inside an expression. A new state has no document,
 * an empty ItemList, both indices at -1 and every flag false.
 */
package seq;

/**
 * holds scan state for a SearchNavigator
 */

class ScanState3
{
private Document2 current;
private ItemList results;
private int index;
private int lastIndex;
private boolean visible;
private boolean complete;
private boolean failed;
final SearchNavigator owner;

private ScanState3(SearchNavigator p_owner)
{
    owner = p_owner; 
    current = null;
    results = new ItemList();
    index = -1;
    lastIndex = -1;
    visible = false;
    complete = false;
    failed = false;
}


    /**
     * The marker argument is ignored; it only selects this constructor, which forwards to the
     * private one.
     */
    ScanState3(SearchNavigator p_owner, PrivateAccessMarker p_accessMarker)
    {
        this(p_owner);
    }




    /**
     * Accessor names differ from the fields they use: selection maps to complete, playlist to
     * visible, single item to failed and caret to lastIndex, and each setter uses the same
     * pairing.
     */
    static boolean  isSelection(ScanState3 p_owner)
    {
         return p_owner.complete;
    }


    static boolean  isPlaylist(ScanState3 p_owner)
    {
         return p_owner.visible;
    }


    static boolean  isSingleItem(ScanState3 p_owner)
    {
         return p_owner.failed;
    }


    static ItemList  getItems(ScanState3 p_owner)
    {
         return p_owner.results;
    }


    static int  getCaret(ScanState3 p_owner)
    {
         return p_owner.lastIndex;
    }


    static int  getIndex(ScanState3 p_owner)
    {
         return p_owner.index;
    }


    static Document2  getDocument(ScanState3 p_owner)
    {
         return p_owner.current;
    }


    static boolean  setSelection(ScanState3 p_owner, boolean p_value)
    {
        
             p_owner.complete = p_value;
              return p_value;
    }


    static boolean  setPlaylist(ScanState3 p_owner, boolean p_value)
    {
        
             p_owner.visible = p_value;
              return p_value;
    }


    static boolean  setSingleItem(ScanState3 p_owner, boolean p_value)
    {
        
             p_owner.failed = p_value;
              return p_value;
    }


    static ItemList  setItems(ScanState3 p_owner, ItemList p_value)
    {
        
             p_owner.results = p_value;
              return p_value;
    }


    static int  setIndex(ScanState3 p_owner, int p_value)
    {
        
             p_owner.index = p_value;
              return p_value;
    }


    static int  setCaret(ScanState3 p_owner, int p_value)
    {
        
             p_owner.lastIndex = p_value;
              return p_value;
    }


    static Document2  setDocument(ScanState3 p_owner, Document2 p_value)
    {
        
             p_owner.current = p_value;
              return p_value;
    }


}
