/*
 * Gives each thread its own SimpleDateFormat, because that class keeps mutable parse and format
 * state and is not meant for concurrent use. The pattern is a static string built once at class
 * load through toXorChars and decryptString.
 */
package keyserver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

final class DateFormatCache extends ThreadLocal<DateFormat> {
   private static final String DATE_PATTERN = decryptString(10, toXorChars(""));

   /**
    * Runs once per thread on its first get(); synchronized serializes these first-time
    * constructions.
    */
   protected synchronized DateFormat initialValue() {
      return new SimpleDateFormat(DATE_PATTERN);
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length != 1) {
         return chars;
      } else {
         chars[0] = (char)(chars[0] ^ 124);
         return chars;
      }
   }

   /**
    * XORs each char with the key mixed with a value that cycles every 7 positions, then interns
    * the result.
    */
   private static String decryptString(int key, char[] chars) {
      int i = 0;

      for (int e = chars.length; e > i; i++) {
         chars[i] = (char)(chars[i] ^ (key ^ switch (i % 7) {
            case 0 -> 59;
            case 1 -> 114;
            case 2 -> 19;
            case 3 -> 66;
            case 4 -> 57;
            case 5 -> 38;
            default -> 124;
         }));
      }

      return new String(chars).intern();
   }
}
