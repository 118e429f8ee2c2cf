/*
 * Searches a Document2 and gathers copies of matching records into a new EventList. findAll
 * refreshes the label list when the inherited active flag is set, then passes the document's words
 * and items through scanInto. Each label reaches collectForName, which either filters the item's
 * child events or calls the inherited searchForward repeatedly. setOptions installs the options
 * and refreshes cachedNames. Whenever LayoutHelper.getHubs() returns null, every loop here stops
 * after one pass and the early returns are skipped.
 */
package seq;

import java.util.Enumeration;

public class PathFinder extends PatternSearch 
{    
    /**
     * Labels from options.compactLabels(), refreshed by setOptions and by findAll while active is
     * set. collectFromNames iterates over this array.
     */
    private String[] cachedNames;

    private static final String[] markerNames;
    static 
    {
        String[] allStrings = new String[2];
        int oldIndex = 0;
        String encoded = "";
        int charLen = "".length();
        char delim = (char)7;
        int delimIndex = -1;
        java.util.Arrays.fill(allStrings, "");
        while (charLen > 0) {
            delimIndex++;
            String returnedString = decodeMarker(93, toCharsForMarker(encoded.substring(delimIndex, delimIndex + delim)));
            allStrings[oldIndex++] = returnedString;
            if ((delimIndex += delim) >= charLen) {
                break;
            }
            delim = encoded.charAt(delimIndex);
        }
        markerNames = allStrings;
    }

 
            
    /**
     * When item is the document itself, its words and all of its items are collected, and with
     * hubs present the method returns there. Otherwise the single item is handed to scanInto
     * against doc.
     */
    public EventList findAll(Item item, Document2 doc) 
    {
        ListenerHub[] lha = LayoutHelper.getHubs();

        if(active) 
        {
            init(); 
            cachedNames = options.compactLabels(); 
        }
            
        EventList tEL = new EventList();
        if(item == doc) 
        {
            collectWords(tEL, doc, doc);
            collectAll(tEL, doc);
            
            if(lha != null) return tEL;       
        }
   
        scanInto(item, doc, tEL);
        return tEL;
    } 
    
    /**
     * A nested Document2 contributes its words, but its own items are not walked. When hubs are
     * non-null, the label search through collectFromNames is skipped for it.
     */
    private void scanInto(Item item, Document2 doc, EventList tEL)
    {
        ListenerHub[] lha = LayoutHelper.getHubs();
                 
        if(item instanceof Document2) 
        {
            collectWords(tEL, (Document2)item, doc);         
            if(lha != null) return;
        }
          
        collectFromNames(item, tEL, doc);
    }
        
    public void setOptions(FormatOptions m_options) 
    { 
       ListenerHub[] lha = LayoutHelper.getHubs();

        // A null argument sets active and calls init. Only when getHubs() is null are the null
        // options then stored, active cleared and loadState run. Both paths end by refreshing
        // cachedNames from the options now held.
        if(m_options == null) 
        { 
          active = true;
          init(); 
         
          if(lha == null)
          {
              this.options = m_options; 
              active = false; 
              loadState();  
          }
        }
        else 
        {
            this.options = m_options;  
            active = false; 
            loadState();
        }
        
        cachedNames = options.compactLabels(); 
    } 
     
    
    
    private void collectWords(EventList tEL, Document2 doc, Document2 savedDoc)
    { 
       
        ListenerHub[] lha = LayoutHelper.getHubs();
       
        // A document without words adds nothing. Each active label is searched over doc, with
        // savedDoc passed as the document that the results belong to.
        if(doc.hasWords()) {
            String[] tempNames = options.activeLabels();
            
            for(int column = 0; column < tempNames.length; column++) 
            {                
                collectForName(doc, savedDoc, tempNames[column], tEL); 
                if (lha == null) break; 
            }  
        }
    } 
    
    private void collectAll(EventList tEL, Document2 doc) 
    { 
        
       Item[] items = doc.getItems();
       ListenerHub[] lha = LayoutHelper.getHubs();
              
       for(int k = 0; k < items.length; k++) {  
           scanInto(items[k], doc, tEL);
           if(lha == null) break;
       }
    }
     
    
    private void collectFromNames(Item item, EventList tEL, Document2 doc) 
    { 
        ListenerHub[] lha = LayoutHelper.getHubs();        
        int tLen = cachedNames.length;
        
        for(int index = 0; index < tLen; index++) 
        { 
            collectForName(item, doc, cachedNames[index], tEL);
            if(lha == null) break;
        } 
    }
    
    private void collectForName(Item item, Document2 doc, String name, 
                                 EventList tEL) 
    { 
        ListenerHub[] lha = LayoutHelper.getHubs();
        
        // The first marker name switches to the child-event path, and no positional search runs
        // for that label.
        if(name.equals(markerNames[0])) 
        {
          copyMatching(item.getChildEvents(), tEL, doc); 
          return;
        }
        
        // Searches start at positions below getCount(). After a hit, the next start is the match
        // end plus two, so a match ending at 4 sends the next search to 6. A null from
        // searchForward ends the label.
        int counter = item.getCount();
        int index = 0;
        while(index < counter) 
        { 
          DatedRecord match = searchForward(item, doc, index, name); 
          if(match == null) return;
          
          addCopy(tEL, match);
          index = match.getEnd() + 1;
          if(lha == null) return;
          
          index++;
          if(lha == null) return;
        }
    }          
      
       
    private void copyMatching(EventList eList, EventList tEL, Document2 doc) 
    {
        ListenerHub[] lha = LayoutHelper.getHubs();
        
        Enumeration tabs = eList.elements();
        while(tabs.hasMoreElements()) 
        { 
            Task tLE = (Task)tabs.nextElement();
            
            // Tasks whose context matches the second marker name, ignoring case, are skipped
            // before any test. Otherwise the inherited found flag admits every task; if it is
            // unset, matchesWithFlag decides using values and inverted.
            if(tLE.getContext().equalsIgnoreCase(markerNames[1])) 
                continue;
            
            if(found || matchesWithFlag(tLE, values, inverted)) 
            {
                addCopy(tEL, createResult(tLE, doc));
                if(lha == null) break;
            }
        }
    }
        
     
    private void addCopy(EventList tEL, Task taskEl) 
    {
        // A null list or task adds nothing. The list receives a new DatedRecord under the same
        // parent, filled by taskEl.copyTo, rather than taskEl itself.
        if(tEL == null || taskEl == null) return;
       
        // a search hit record, as the factory makes for the search categories (their names are hidden)
        Task tE = new DatedRecord(taskEl.getParent());
        taskEl.copyTo(tE);
        tEL.addItem(tE);
    }  
    
    /**
     * Decodes the obfuscated string constants.
     */
    private static char[] toCharsForMarker(String s) 
    {
        char[] ca = s.toCharArray();

        if (ca.length == 1) ca[0] ^= 39;
        return ca;
    }
    
       
    /**
     * Applies the same position-cycled XOR as the other decoders with its own seven constants, and
     * is called with key 93 for the two marker names.
     */
    private static String decodeMarker(int prominentKey, char[] a)
    {
        char[] b = a;
        int len = b.length, lowKey = prominentKey, index = 0;

        while (len > index) {
          b[index] ^= (lowKey ^ (index % 7 == 0 ? 18 :
                             (index % 7 == 1 ? 60 : (index % 7 == 2 ? 85 : 
                               (index % 7 == 3 ? 39 : (index % 7 == 4 ? 6 : (index % 7  == 5 ? 70 : 39
          )))))));
          index++;
        }
          
        return new String(b).intern();
    }   
            
}
