/*
 * Listens to the row's text field document. On every insert, remove or attribute change, it
 * enables the clear button only while the text holds a non-whitespace character.
 */
package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** 
 * Enables the row's clear button only while its text is not blank.
 */
class TextFieldEnabler implements DocumentListener {

   final FileChooserRow owner;
   
   private TextFieldEnabler(FileChooserRow owner) {
      this.owner = owner;
      }

   @Override
   public void changedUpdate(DocumentEvent event) {
      updateEnabled();
      }

   @Override
   public void insertUpdate(DocumentEvent event) {
      updateEnabled();
      }

   @Override
   public void removeUpdate(DocumentEvent event) {
      updateEnabled();
      }
   
   /**
    * For example, "  " trims to empty and disables the button, while " a " enables it; a null
    * clearButton is skipped.
    */
   private void updateEnabled() {
      String text = owner.field.getText();
      boolean clear = (text == null || text.trim().length() == 0);
      if (owner.clearButton != null)
         owner.clearButton.setEnabled(!clear);
      }

   TextFieldEnabler(FileChooserRow owner, FileChooserRowTag tag) {
      this(owner);
      }
   }
