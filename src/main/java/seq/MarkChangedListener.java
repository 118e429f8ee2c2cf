package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Marks the dialog as cancelled and notes it in the log area. */
class MarkChangedListener implements ActionListener {
   
   final ProgressDialog2 owner;
   
   MarkChangedListener(ProgressDialog2 owner) {
      this.owner = owner;
      }
   
   private static final String appendText = decode(114, toChars(""));
   
   @Override
   public void actionPerformed(ActionEvent e) {
      owner.cancelled = true;
      if (owner.logArea != null)
         owner.logArea.append(appendText);
      }

   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0: return (char) 112;
      case 1: return (char) 76;
      case 2: return (char) 59;
      case 3: return (char) 124;
      case 4: return (char) 51;
      case 5: return (char) 65;
      case 6: return (char) 109;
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
      if (chars.length == 1) chars[0] ^= 109;
      return chars;
   }
   }
