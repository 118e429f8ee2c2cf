/*
 * This FocusAware combo box validates its current entry and remembers the last accepted value.
 * initialize passes the selected text, with the stored flags, format and field names, to
 * Validator.validate; it shows the revised text if it differs and records it. reset goes back to
 * that recorded value, or to the first item if nothing has been accepted yet.
 */
package seq;

import java.awt.event.FocusListener;

import javax.swing.JComboBox;

public class ValidatingComboBox extends JComboBox implements FocusAware { 
   private String committedValue; 
   private String fieldName; 
   private String formatName; 
   private int flags; 
   //---------------------------------
   public ValidatingComboBox(String fname, int flgs, String formatname){ 
      super();
      fieldName = fname;
      flags = flgs;
      formatName = formatname;
    }//end constructor
    //---------------------------------
    @Override
    public void initialize() throws CauseException{  
       final String actStr = (String)getSelectedItem();
        try { 
          
           final String revStr = Validator.validate
        		   (actStr, flags, this, formatName, fieldName); 
           
           if(!actStr.equals(revStr)) setSelectedItem(revStr);
           // This is reached only when validate returns without throwing, so a rejected entry
           // leaves the previous committed value in place.
           committedValue = revStr;
       } catch (CauseException e){ throw e;}
   }//end method 
   //---------------------------------
   @Override
   public void reset(){ 
      requestFocusInWindow();
	   final ListenerHub[] hubs = LayoutHelper.getHubs();
      if(committedValue==null){
         setSelectedIndex(0); 
         if (hubs == null) setSelectedItem(committedValue);
      }else{
    	  setSelectedItem(committedValue);
      }//end else
      getEditor().selectAll();
      
   }//end method

   //---------------------------------
    @Override
    public void addFocusListener2(FocusListener flis){ 
       this.addFocusListener(flis);
       // The listener is added to the editor component as well as the box, so a focus change on
       // either one is reported.
       this.getEditor().getEditorComponent().addFocusListener(flis);
    }//end method 
    //---------------------------------
    @Override
    public boolean accepts(Object comp){ 
      // This makes the editor component count as this box when focus handling compares components.
      return this.equals(comp) || getEditor().getEditorComponent().equals(comp);
    }//end method 
    //---------------------------------

}//end class
