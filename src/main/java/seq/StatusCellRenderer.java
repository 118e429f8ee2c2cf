/*
 * Table cell renderer that turns an Integer status into a new JLabel, using labels decoded once in
 * the static initializer. Statuses without a label and non-Integer values raise EmptyException.
 */
package seq;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import keyserver.EmptyException;

/** 
 * Renders an integer status code as a text label.
 */
class StatusCellRenderer implements TableCellRenderer {

   /**
    * Five labels come from two packed groups: the first uses key 56 and a first chunk length of
    * 95, the second key 59 and a first length of 80. Count carries on across both groups.
    */
   private static final String[] labels; static {
      String[] result = new String[5];
      int count = 0;
      // Each packed string holds masked chunks; every chunk after the first is preceded by its length
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '_';
      int pos = -1;
      java.util.Arrays.fill(result, "");
      while (packedLength > 0) {
         pos++;
         result[count++] = decode(56, toChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packedLength)
            break;
         chunkLength = packed.charAt(pos);
         }
      packed = "";
      packedLength = "".length();
      chunkLength = 'P';
      pos = -1;
      while (packedLength > 0) {
         pos++;
         result[count++] = decode(59, toChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packedLength)
            break;
         chunkLength = packed.charAt(pos);
         }
      labels = result;
   }

   final PropertyTable model;
   
   StatusCellRenderer(PropertyTable model) {
      this.model = model;
      }
   
   /**
    * Status 0 gives an empty label, 1 gives labels[1] and 2 gives labels[4], while 3 and 4 both
    * give labels[2]. Any other int, such as -1 or 5, throws with labels[0]. The selection, focus,
    * row and column arguments are not used.
    */
   @Override
   public Component getTableCellRendererComponent(
         JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      // A null value also fails instanceof, so a null cell throws with labels[3].
      if (!(value instanceof Integer))
         throw new EmptyException(labels[3]);
      Integer status = (Integer) value;
      if (status.intValue() == 0) {
         return new JLabel("");
         }
      if (status.intValue() == 1)  {
         return new JLabel(labels[1]);
         }
      if (status.intValue() == 2)  {
         return new JLabel(labels[4]);
         }
      if (status.intValue() == 4 || status.intValue() == 3)  {
         return new JLabel(labels[2]);
         }
      throw new EmptyException(labels[0]);
      }

   /**
    * Returns one of seven values, cycled by the index modulo 7.
    */
   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0:
         return (char) 91;
      case 1:
         return (char) 57;
      case 2:
         return (char) 20;
      case 3:
         return (char) 106;
      case 4:
         return (char) 78;
      case 5:
         return (char) 9;
      case 6:
         return (char) 32;
      }
      return 0;
   }

   // Strings are stored XOR-masked with the key and a position-dependent shift
   private static String decode(int key, char[] data) {
      // With key 56 the index-0 mask is 91 ^ 56 = 99; with key 59 it is 91 ^ 59 = 96.
      for (int i=0, len=data.length; i<len; i++) {
         data[i] ^= getShiftFor(i) ^ key;
      }
      return new String(data).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Single-character strings carry an extra mask
      if (chars.length == 1) chars[0] ^= 32;
      return chars;
   }
   }
