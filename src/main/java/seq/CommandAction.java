package seq;

import java.awt.event.ActionEvent;

public class CommandAction extends BaseCommand {
   private static CommandAction instance;
  
   private static final String label = unmask(36, toCharBuffer(""));

   static {
      instance = new CommandAction();
   }

   private CommandAction() {
      super(Resources.COMMAND);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      prepare();
      try {
         SearchNavigator.searchBackward(label);
      } catch (Throwable ex) {
         App.error(ex);
      }
   }
  
   public static CommandAction getInstance() {
      return instance;
   }

   private static char[] toCharBuffer(String x) {
      char[] var = x.toCharArray();
      if (var.length == 1) {
         var[0] ^= 0x5A;
      }
      return var;
   }

   /**
    * Each char is XORed with key XOR one of seven constants picked by index mod 7; the result is
    * interned.
    */
   private static String unmask(int key, char[] var) {
      int i = 0;
      while (var.length > i) {
         int k;
         switch (i % 7) {
            case 0: k = 126; break;
            case 1: k = 126; break;
            case 2: k = 71; break;
            case 3: k = 43; break;
            case 4: k = 80; break;
            case 5: k = 125; break;
            default: k = 90;
         }
         var[i] = (char)(var[i] ^ (key ^ k));
         i++;
      }

      return (new String(var)).intern();
   }
}
