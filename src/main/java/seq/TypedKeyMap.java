/*
 * A sorted map that accepts only String keys with RangeSet3 values, throwing EmptyException with a
 * fixed message for any other pair. Reads cast entries back to RangeSet3, and keys iterate in
 * String order.
 */
package seq;

import java.util.Iterator;
import java.util.TreeMap;
import keyserver.EmptyException;

public class TypedKeyMap extends TreeMap {
   private static final String errorMessage = decodeString(31, toXorChars(""));

   @Override
   public Object put(Object key, Object value) {
      // A null key or value fails instanceof, so it is rejected as well; an accepted put returns
      // the previous value or null.
      if(key instanceof String && value instanceof RangeSet3) {
         return super.put(key, value);
      }

      throw new EmptyException(errorMessage);
   }

   public Iterator keyIterator() {
      return this.keySet().iterator();
   }

   /**
    * Returns null when the name is absent; the cast cannot fail for entries added through put.
    */
   public RangeSet3 getEntry(String name) {
      return (RangeSet3)this.get(name);
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 60;
      }

      return chars;
   }

   // Reverses the position-dependent XOR applied to embedded strings.
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 94;
            break;
         case 1:
            mask = 95;
            break;
         case 2:
            mask = 23;
            break;
         case 3:
            mask = 61;
            break;
         case 4:
            mask = 119;
            break;
         case 5:
            mask = 41;
            break;
         default:
            mask = 60;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
