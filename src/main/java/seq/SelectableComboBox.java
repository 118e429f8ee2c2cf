/*
 * This combo box of ChoiceItem2 entries keeps the selection off disabled items. Each
 * setSelectedItem, setSelectedIndex or setItemEnabled call runs syncSelection, which moves a
 * disabled selection to the first enabled item. Drawing is handled by ItemCellRenderer and actions
 * by ComboSelectionGuard.
 */
package seq;

import javax.swing.JComboBox;

public class SelectableComboBox extends JComboBox { 

  //---------------------------------
  public SelectableComboBox(ChoiceItem2[] items){ 
    super(items);
    super.setRenderer(new ItemCellRenderer(this));    
    super.addActionListener(new ComboSelectionGuard(this, this));
    syncSelection();
  }//end constructor
  //---------------------------------
  public void setSelectedItem(Object item){ 
     super.setSelectedItem(item);
     syncSelection();
  }//end method 
  //---------------------------------
  public void setSelectedIndex(int index){
     super.setSelectedIndex(index);
     syncSelection();
  }//end method 
  //---------------------------------
  private void syncSelection(){
    final ListenerHub[] hubs = LayoutHelper.getHubs();
    final ChoiceItem2 selItem = (ChoiceItem2)getSelectedItem();
    // An enabled selection ends here. This also ends the nested call made by setSelectedItem
    // below, so the recursion is one level deep.
    if(selItem.getEnabled()) return;
    else { // select the first enabled item
      int count = getItemCount();
      for(int i=0;i<count;i++){
        ChoiceItem2 ci = (ChoiceItem2) getItemAt(i);
        if(ci.getEnabled()){
           setSelectedItem(ci);
           return;
        }//end if
        if (hubs == null) break;
      }//end for
    }//end else
  }//end method 
  //---------------------------------
  public void setItemEnabled(ChoiceItem2 item, boolean bool){
     item.setEnabled(bool);
     syncSelection();
  }//end method 

}//end class
