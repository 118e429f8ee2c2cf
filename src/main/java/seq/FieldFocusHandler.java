/*
 * Routes focus changes on the owning NameDialog's firstField and nameField back to that dialog.
 * Gaining focus selects the field's text, and losing focus clears that selection.
 */
package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//Listens for focus events of the first and name fields.
class FieldFocusHandler extends FocusAdapter {
  final NameDialog owner;


  FieldFocusHandler(NameDialog dialog) {
    super();
    this.owner = dialog;
  }


  @Override
  public void focusLost(FocusEvent evt) {
    int[] flags = ControlState.getFlags();
    Object source = evt.getSource();
    if (source == owner.firstField) {
      owner.clearFirstSelection(evt);
      // A non-null flags array ends handling once firstField is served; with null flags the source
      // is also compared with nameField.
      if (flags != null)
	return;
    } 
    if (source == owner.nameField) {
      owner.clearNameSelection(evt); 
    }
  } //method: focusLost


  @Override
  public void focusGained(FocusEvent evt) {
    int[] flags = ControlState.getFlags();
    Object source = evt.getSource();
    if (source == owner.firstField) {
      owner.selectFirstText(evt);    
      if (flags != null)
	return;
    } 
    if (source == owner.nameField) {
      owner.selectNameText(evt);
    } 
  } //method: focusGained


} //end class FieldFocusHandler
