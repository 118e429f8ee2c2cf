package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Writes a line to the log and marks the dialog as done.
 */
class SetFlagListener implements ActionListener {

   final MessageDialog owner;

   private SetFlagListener(MessageDialog owner) {
      this.owner = owner;
      }

   private static final String message = decode(99, toChars(""));

   @Override
   public void actionPerformed(ActionEvent e) {
      AppRuntime.logLine(message);
      owner.done = true;
      }

   SetFlagListener(MessageDialog owner, MessageDialogTag tag) {
      this(owner);
      }

   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0:
         return (char) 74;
      case 1:
         return (char) 52;
      case 2:
         return (char) 76;
      case 3:
         return (char) 4;
      case 4:
         return (char) 70;
      case 5:
         return (char) 32;
      case 6:
         return (char) 66;
      }
      return 0;
   }

   // Strings are stored XOR-masked with the key and a position-dependent shift
   private static String decode(int key, char[] data) {
      for (int i=0, len=data.length; i<len; i++)
         data[i] ^= getShiftFor(i) ^ key;
      return new String(data).intern();
      }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Single-character strings carry an extra mask
      if (chars.length == 1) chars[0] ^= 66;
      return chars;
      }
   }
