package keyserver;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import keyserver.app.AlignerKeyserver;

public class SocketListener {

   volatile boolean stopped = false;
   private int port;
   private Thread thread;
   static SimpleDateFormat dateFormat;
   private static final String[] strings;

   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u0006';
      int pos = -1;

      // First block of the string table is decoded with key 65.
      java.util.Arrays.fill(decoded, "");
      while (length > 0) {
         pos++;
         decoded[count++] = decode(65, toChars(packed.substring(pos, pos
               + chunkLength)));

         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      packed = "";
      length = "".length();
      chunkLength = '\u001c';
      pos = -1;

      // Second block is decoded with key 3.
      while (length > 0) {
         pos++;
         decoded[count++] = decode(3, toChars(packed.substring(pos, pos
               + chunkLength)));

         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      strings = decoded;
      dateFormat = new SimpleDateFormat(strings[5], Locale.US);
      dateFormat.setTimeZone(TimeZone.getTimeZone(strings[3]));
   }

   public SocketListener(int port) {
      try {
         this.port = port;

         ServerSocket serverSocket = new ServerSocket(this.port);
         serverSocket.setSoTimeout(1000);
         thread = new Thread(new AcceptLoop(this, serverSocket));
         thread.setPriority(1);
         thread.setDaemon(true);
         thread.start();
      } catch (Throwable e) {
         AlignerKeyserver.logAndExit(strings[2], e);
         AlignerKeyserver.logMessage(strings[6] + e);
      }
   }

   public void stop() {
      stopped = true;

      if ((thread != null) && thread.isAlive()) {
         thread.interrupt();
         thread = null;
      }
   }

   public RequestBuilder createSession() {
      String reqPrefix = AlignerKeyserver.buildReport();

      RequestBuilder request = new RequestBuilder(this, strings[0], strings[1],
            reqPrefix);
      request.putHeader(strings[4], "" + reqPrefix.length());

      return request;
   }

   // Unmasks a single-character entry of the encoded string table.
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0x54;
      }

      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;

         switch (pos % 7) {
         case 0:
            mask = 121;
            break;
         case 1:
            mask = 28;
            break;
         case 2:
            mask = 33;
            break;
         case 3:
            mask = 107;
            break;
         case 4:
            mask = 2;
            break;
         case 5:
            mask = 74;
            break;
         default:
            mask = 84;
            break;
         }

         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
