/*
 * Singleton command of type 2 that asks the user to confirm through OptionDialogs before it
 * proceeds. checkAll runs the base checks and then verifyAndDownload, which calls execute to clear
 * the document set. It then shows a dialog if documents are pending, and another if the session
 * selection overlaps the document set. Declining either dialog throws DefaultMessageException,
 * which stops the command. The checked flag lets execute skip a clear right after a clearing call
 * when getStrings returns non-null.
 */
package seq;

import keyserver.DefaultMessageException;

public class ValidateAction extends CommandBase {
   private static ValidateAction instance;
   private static final String[] encodedStrings;
   private boolean enabled = true;
   private boolean checked = false;

   private ValidateAction() {
      super(Resources.bl);
   }

   public static ValidateAction getInstance() {
      return instance;
   }

   @Override
   protected int getType() {
      return 2;
   }

   @Override
   protected void checkAll() throws DefaultMessageException {
      try {
         super.checkAll();
         // With a stderr redirect present and enabled false, validation stops after the base
         // checks; enabled starts true and nothing in this class changes it.
         if (AppRuntime.hasStderrRedirect() && !this.enabled) {
            return;
         }
      } catch (DefaultMessageException e) {
         // A failure from the base checks propagates as the same exception, since unwrapException
         // returns its argument.
         try {
            throw unwrapException(e);
         } catch (DefaultMessageException rethrown) {
            throw unwrapException(rethrown);
         }
      }

      this.verifyAndDownload();
   }

   protected void verifyAndDownload() throws DefaultMessageException {
      // Resetting checked makes the following execute call clear the document set instead of
      // taking its skip branch.
      this.checked = false;
      this.execute();
      String[] flags = getStrings();
      String title = encodedStrings[0];
      String buttonLabel = encodedStrings[1];
      // First confirmation: any pending document needs the user's acceptance; when getStrings
      // returns non-null, acceptance ends validation here.
      if (this.hasPendingItems()) {
         String message = encodedStrings[3];
         OptionDialog dialog = OptionDialog.create(App.getMainFrame2(), title, message, 0, buttonLabel);

         try {
            dialog.show();
            if (!dialog.isAccepted()) {
               throw new DefaultMessageException();
            }
         } catch (DefaultMessageException e) {
            throw unwrapException(e);
         }

         if (flags != null) {
            return;
         }
      }

      ItemList selection = App.getSession().getSelection();
      // A null or empty session selection needs no second confirmation.
      if (selection == null || selection.size() < 1) {
         return;
      }

      ItemList allItems = App.getDocumentSet().getAllItems();
      // Second confirmation, with option type 1, is shown only when the session selection
      // intersects the document set's items.
      if (App.getSession().intersectsSelection(allItems)) {
         String message = encodedStrings[2];
         OptionDialog dialog = OptionDialog.create(App.getMainFrame2(), title, message, 1, buttonLabel);

         try {
            dialog.show();
            if (!dialog.isAccepted()) {
               throw new DefaultMessageException();
            }
         } catch (DefaultMessageException e) {
            throw unwrapException(e);
         }
      }
   }

   private boolean hasPendingItems() {
      Selection3 documents = App.getDocumentSet();
      String[] flags = getStrings();
      // A missing document set counts as nothing pending.
      if (documents == null) {
         return false;
      } else {
         ItemList pending = documents.getPendingItems();

         for(int index = 0; index < pending.size(); ++index) {
            boolean isPending = ((Document2)pending.get(index)).isPending();
            // When getStrings returns null, only the first pending entry decides the result;
            // otherwise any pending entry makes it true.
            if (flags == null) {
               return isPending;
            }

            if (isPending) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   protected void execute() {
      String[] flags = getStrings();
      // Example with non-null flags: call one clears and sets checked, call two only resets
      // checked and returns, and call three clears again.
      if (this.checked) {
         this.checked = false;
         if (flags != null) {
            return;
         }
      }

      App.getDocumentSet().clear();
      this.checked = true;
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 87);
      }

      return chars;
   }

   // Decodes the string table in two parts with different seeds, then creates the singleton.
   static {
      String[] strings = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0010';
      int pos = -1;
      int seed = 83;
      boolean secondPart = false;

      java.util.Arrays.fill(strings, "");
      // Each segment's length is read from the char just before it; after the first part ends, the
      // loop restarts once on a second part with seed 84.
      while(packedLength > 0) {
         pos++;
         strings[count++] = decodeString(seed, decodeChars(packed.substring(pos, pos + segmentLength)));
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\u00e4';
         pos = -1;
         seed = 84;
         secondPart = true;
      }

      encodedStrings = strings;
      instance = new ValidateAction();
   }

   /**
    * Each char is XORed with seed XOR a mask chosen by index mod 7, and the resulting string is
    * interned.
    */
   private static String decodeString(int seed, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 115;
            break;
         case 1:
            mask = 6;
            break;
         case 2:
            mask = 32;
            break;
         case 3:
            mask = 90;
            break;
         case 4:
            mask = 67;
            break;
         case 5:
            mask = 91;
            break;
         default:
            mask = 87;
            break;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ mask));
      }

      return (new String(chars)).intern();
   }

   /**
    * Returns its argument unchanged, so each throw through it rethrows the original exception.
    */
   protected static DefaultMessageException unwrapException(DefaultMessageException e) {
      return e;
   }
}
