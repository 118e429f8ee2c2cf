/*
 * Move-to-folder action. Its selection is the normalized item list of the app's document set, and
 * each entry moves those items into a destination folder and records the move together with their
 * children. A static initializer decodes the labels table in two packed passes before building the
 * singleton, since the constructor and describe read labels by index.
 */
package seq;

import java.util.Vector;

public class TreeNodeAction extends BaseAction2 {

   public static TreeNodeAction getInstance() {
      return instance;
   }

   @Override
   protected Vector getSelection() {
      // Starts empty, so an unregistered app or a missing document set yields an empty vector, not
      // null.
      Vector selection = new Vector();
      if (App.isRegistered()) {
         Selection3 batch = App.getDocumentSet();
         if (batch != null) {
            // Normalized before the items are read, so the returned vector reflects the normalized
            // set.
            batch.normalize();
            selection = batch.getItems();
         }
      }
      return selection;
   }

   @Override
   protected String describe(String count) {
      // The count is inserted twice, after label 8 and after label 5.
      StringBuilder buf = new StringBuilder(labels[8]);
      buf.append(count);
      buf.append(labels[0]);
      buf.append(labels[5]);
      buf.append(count);
      buf.append(labels[7]);
      buf.append(labels[2]);
      buf.append(labels[4]);
      return buf.toString();
   }

   @Override
   protected void handleEntry(Document2 destFolder, ItemList items) {
      App.getSession().moveItemsIntoFolder(destFolder, items, false);
      // Children are read after the move. The recorded model is a copy of the moved items plus
      // those children when any exist, while the children list itself, possibly null, is passed as
      // the second argument.
      ItemList destinationFolder = items.getChildren();
      ItemList destinationModel = items.copy();
      if (destinationFolder != null && destinationFolder.size() > 0) {
         destinationModel.addAll(destinationFolder);
      }
      recordOperation(labels[1], destinationFolder, destinationModel, labels[3]);
   }

   private static String[] labels;
   private static TreeNodeAction instance;

   private TreeNodeAction() {
      // Reads labels, so it runs only from the static initializer after the table is assigned.
      super(ActionKeys.MOVE_TO_FOLDER, labels[6]);
   }

    private static char[] toXorChars(String str0) {
        char[] chars = str0.toCharArray();
        if (chars.length == 1) {
            // A one-character array gets this extra XOR before xorDecode; toCharArray returns a
            // fresh array, so decoding in place leaves the source string untouched.
            chars[0] ^= 94;
        }
        return chars;
    }

    // Decodes one entry of the packed string table.
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Index 13, for example, gives 13 % 7 = 6 and XORs with the key and 0x5e.
            chars[i] ^= key ^ (i % 7 == 0 ? 0xf :
                    i % 7 == 1 ? 0x41 :
                            i % 7 == 2 ? 0x6f :
                                    i % 7 == 3 ? 0x3a :
                                            i % 7 == 4 ? 0x48 :
                                                    i % 7 == 5 ? 0x32 : 0x5e);
        }
        return new String(chars).intern();
    }

    static {
        // Fills up to nine entries from two packed strings, each chunk led by a character holding
        // its length. The first string uses key 126 (stage -1) and the second key 49 (stage 0).
        // Between the strings, packed, its length, chunkLength and pos are reset; after the last
        // chunk, labels is assigned and the singleton created.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 126;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = xorDecode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        instance = new TreeNodeAction();
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        // Length of the first chunk of the second string; pos = -1 plus the
                        // following pos++ starts it at index 0.
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                key = 49;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

}
