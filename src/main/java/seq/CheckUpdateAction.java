/*
 * Runs an online check after the user confirms it, through one shared instance. performAction
 * first calls canStart. When canStart is true, an OptionDialog asks for confirmation and runCheck
 * calls App.verifyOnline; when it is false, a message dialog is shown instead. If the check
 * throws, the error is printed, a dialog reports it and the restart action is fired. All dialog
 * texts come from a nine-entry table that the static block decodes from two sources before it
 * creates the instance.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class CheckUpdateAction extends BaseAction {

   private static final String[] strings;
   private static CheckUpdateAction instance;


   private CheckUpdateAction() {
      super(ActionType.CHECK_UPDATE);
   }

   public static CheckUpdateAction getInstance() {
      return instance;
   }

   @Override
   public void performAction(ActionEvent event) {
      String token = AppController.currentToken();

      if(this.canStart()) {
         if(this.confirmStart()) {
            this.runCheck();
            if(token == null) {
               return;
            }
         }
      } else {
         this.showUnavailableMessage();
      }

   }

   /**
    * True when there is no key-info view, no session, or an uninitialized session. It is false
    * only when both exist and the session is initialized.
    */
   private boolean canStart() {
      if(App.getKeyInfo() == null) {
         return true;
      } else {
         FolderStore session = App.getSession();
         return session == null?true:!session.isInitialized();
      }
   }

   /**
    * Returns the dialog's acceptance result; the last two strings are passed as its accept and
    * decline labels.
    */
   private boolean confirmStart() {
      String title = strings[4];
      String message = strings[6];
      boolean flag = true;
      String acceptLabel = strings[1];
      String declineLabel = strings[5];
      JFrame frame = App.getMainFrame();
      OptionDialog dialog = new OptionDialog(frame, title, message, 0, flag, acceptLabel, declineLabel);
      return dialog.isAccepted();
   }

   /**
    * Any Throwable from verifyOnline is caught here, so performAction never sees it. The restart
    * action is invoked with a null event, after the error dialog is created.
    */
   private void runCheck() {
      try {
         App.verifyOnline();
      } catch (Throwable e) {
         AppRuntime.printError(e, strings[3], "");
         String title = strings[8];
         String message = strings[2];
         JFrame frame = App.getMainFrame();
         new OptionDialog(frame, title, message, 0, false);
         AppController.getRestartAction().actionPerformed(null);
      }
   }

   private void showUnavailableMessage() {
      String title = strings[0];
      String message = strings[7];
      JFrame frame = App.getMainFrame();
      new OptionDialog(frame, title, message, 0, false);
   }

   // Decodes the two packed string tables, then creates the shared instance.
   static {
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int length = ""
            .length();
      char chunkLength = '\u0013';
      int pos = -1;

      java.util.Arrays.fill(decoded, "");
      // The first source fills slots from index 0 with seed 20. count is not reset, so the second
      // loop appends after these slots.
      while(length > 0) {
         ++pos;
         decoded[count++] = xorDecode(20, xorChars(packed.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      packed = "";
      length = ""
            .length();
      chunkLength = '\u0151';
      pos = -1;

      // The second source continues at the slot count that the first loop left and uses seed 44.
      // Its start length is also different.
      while(length > 0) {
         ++pos;
         decoded[count++] = xorDecode(44, xorChars(packed.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      strings = decoded;
      instance = new CheckUpdateAction();
   }

   /**
    * Only a chunk of exactly one char is XORed with 0x14 before decoding.
    */
   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();

      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x14);
      }

      return chars;
   }

   /**
    * Same scheme as the other actions, with this class's own seven masks; the XOR uses seed ^ mask
    * at position index % 7.
    */
   private static String xorDecode(int seed, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;

         switch (index % 7) {
            case 0:
               mask = 48;
               break;
            case 1:
               mask = 106;
               break;
            case 2:
               mask = 48;
               break;
            case 3:
               mask = 28;
               break;
            case 4:
               mask = 77;
               break;
            case 5:
               mask = 111;
               break;
            default:
               mask = 20;
         }

         chars[index] = (char) (chars[index] ^ (seed ^ mask));
      }

      return new String(chars).intern();
   }
}
