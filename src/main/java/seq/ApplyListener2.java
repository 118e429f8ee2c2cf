package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Stores the page format, cleans up the printable and closes the print preview frame. */
class ApplyListener2 implements ActionListener {
   
   final PrintPreviewFrame owner;
   
   private ApplyListener2(PrintPreviewFrame owner) {
      this.owner = owner;
      }
   
   private static final String cleanupMessage = decode(25, toChars(""));
   
   @Override
   public void actionPerformed(ActionEvent event) {
      App.getConfig().setPageFormat(owner.pageFormat);
      if (owner.printable != null) {
         try {
            owner.printable.save();
            owner.printable.load(); // keeps the chosen options
            }
         catch (CleanupException | ConfigException dx) {
            App.reportFailure(dx, cleanupMessage, "");
            }
         }
      owner.pageCount = 1;
      owner.hideAndDispose();
      }

   ApplyListener2(PrintPreviewFrame owner, ConstructorTag2 tag) {
      this(owner);
      }

   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0: return (char) 73;
      case 1: return (char) 38;
      case 2: return (char) 50;
      case 3: return (char) 39;
      case 4: return (char) 29;
      case 5: return (char) 85;
      case 6: return (char) 14;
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
      if (chars.length == 1) chars[0] ^= 14;
      return chars;
   }
}
