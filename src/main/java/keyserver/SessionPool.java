/*
 * Process-wide registry of ServerConnection objects held in a Vector, created eagerly in the
 * static initializer so getInstance never builds one. Every instance method synchronizes on the
 * pool, so adds, lookups and removals from different threads are serialized. remove and disposeAll
 * also close the connections they drop.
 */
package keyserver;

import java.util.Iterator;
import java.util.Vector;

import seq.AppRuntime;

public class SessionPool {

   /**
    * A raw Vector, so every read casts to ServerConnection.
    */
   private Vector entries = new Vector();
   private static SessionPool instance;
   /**
    * Log messages for failures in disposeAll and removeNulls, in that order.
    */
   private static final String[] messages;

   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '3';
      int pos = -1;

      java.util.Arrays.fill(decoded, "");
      // Each chunk's length is read from the character just after the chunk before it.
      while (length > 0) {
         pos++;
         String text = decode(110, toChars(packed.substring(pos, pos
               + chunkLength)));
         decoded[count++] = text;

         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      messages = decoded;
      // Created after messages are set, so the pool never logs with an unset table.
      instance = new SessionPool();
   }

   private SessionPool() {}

   public synchronized void add(ServerConnection session) {
      entries.add(session);
   }

   public synchronized int size() {
      return entries.size();
   }

   /**
    * Any failure, such as an index out of range, gives null; with 3 entries, get(3) returns null.
    */
   public synchronized ServerConnection get(int index) {
      try {
         return (ServerConnection) entries.elementAt(index);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * The session is closed even if it was not in the pool, and a null argument throws when close
    * is called.
    */
   public synchronized void remove(ServerConnection session) {
      entries.remove(session);
      session.close();
      session = null;
   }

   public static SessionPool getInstance() {
      return instance;
   }

   /**
    * With debug level zero it returns at the first element without closing anything; otherwise it
    * closes each non-null session and drops it through the iterator, which avoids
    * ConcurrentModificationException.
    */
   public synchronized void disposeAll() {
      boolean trace = ServerConnection.getDebugLevel() != 0;

      try {
         Iterator it = entries.iterator();

         while (it.hasNext()) {
            ServerConnection session = (ServerConnection) it.next();

            if (!trace) {
               return;
            }

            if (session != null) {
               session.close();
            }

            it.remove();
         }
      } catch (RuntimeException e) {
         AppRuntime.logException(messages[0], e);
      }
   }

   /**
    * Gated the same way as disposeAll, it removes only null entries and leaves open sessions
    * untouched.
    */
   public synchronized void removeNulls() {
      boolean trace = ServerConnection.getDebugLevel() != 0;

      try {
         Iterator it = entries.iterator();

         while (it.hasNext()) {
            ServerConnection session = (ServerConnection) it.next();

            if (!trace) {
               return;
            }

            if (session == null) {
               it.remove();
            }
         }
      } catch (RuntimeException e) {
         AppRuntime.logException(messages[1], e);
      }
   }

   // Unmasks a single-character entry of the encoded string table.
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0x16;
      }

      return chars;
   }

   /**
    * XORs each character with key ^ mask, where mask cycles through seven fixed values by
    * position, and interns the result.
    */
   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;

         switch (pos % 7) {
         case 0:
            mask = 2;
            break;
         case 1:
            mask = 97;
            break;
         case 2:
            mask = 90;
            break;
         case 3:
            mask = 70;
            break;
         case 4:
            mask = 60;
            break;
         case 5:
            mask = 35;
            break;
         default:
            mask = 22;
            break;
         }

         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
