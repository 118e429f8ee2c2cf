/*
 * Turns a mouse press and release that are close in time and place into a synthetic click.
 * mousePressed records when and where the button went down. mouseReleased measures the elapsed
 * time and the movement on each axis; when both stay within the configured limits and the pointer
 * moved at least one pixel, it sets the clicked flag and dispatches a new MOUSE_CLICKED event (id
 * 500) to the source component. The constructor reads the limits and a debug switch from the
 * runtime configuration, and the switch turns on timestamped traces to standard error.
 */
package keyserver;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import seq.AppRuntime;
import seq.ThemeSettings;

public class ClickDetector extends MouseInputAdapter {
   /**
    * Static, so each new detector's constructor overwrites the switch for every instance.
    */
   private static boolean debugEnabled = false;
   private boolean clicked = false;
   private long pressTime;
   private int pressX;
   private int pressY;
   /**
    * Upper bound in milliseconds on the time between press and release, defaulting to 2000.
    */
   private long maxClickMillis;
   private int maxMovePixels;
   private static String sharedTag;
   private static final String[] messages;

   public ClickDetector() {
      // Any failure while reading the configuration is swallowed. If getConfig itself throws, both
      // limits stay 0, and no release can qualify, because a nonzero movement can never be within
      // 0 pixels on both axes.
      try {
         ThemeSettings tc = AppRuntime.getConfig();
         debugEnabled = tc.getBoolean(messages[4], false);
         this.maxClickMillis = tc.getLong(messages[1], 2000L);
         this.maxMovePixels = tc.getInt(messages[0], 5);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Reports the flag set by mouseReleased; it is false until a qualifying release has been seen.
    */
   public boolean isClicked() {
      return this.clicked;
   }

   public void mousePressed(MouseEvent evt) {
      this.pressTime = System.currentTimeMillis();
      this.pressX = evt.getX();
      this.pressY = evt.getY();
      if (debugEnabled) {
         System.err.println("\n" + System.currentTimeMillis() + messages[8] + evt);
      }
   }

   public void mouseReleased(MouseEvent evt) {
      // Measured from the last recorded press; with no press seen, pressTime is 0, so the duration
      // is the whole epoch time and exceeds any limit.
      long millis = System.currentTimeMillis() - this.pressTime;
      String tag = getSharedTag();
      int deltaX = Math.abs(evt.getX() - this.pressX);
      int deltaY = Math.abs(evt.getY() - this.pressY);
      if (debugEnabled) {
         System.err.println(System.currentTimeMillis() + messages[7] + evt);
      }

      if (debugEnabled) {
         System.err
            .println(
               messages[3] + millis + messages[6] + deltaX + messages[2] + deltaY);
      }

      // A short press with a slight movement is re-dispatched as a click
      if (millis <= this.maxClickMillis && deltaX + deltaY > 0 && deltaX <= this.maxMovePixels && deltaY <= this.maxMovePixels) {
         // Example with the defaults: a press at (10,10) released 300 ms later at (13,11) gives
         // 300<=2000, a movement sum of 4>0, and 3<=5 and 1<=5, so a click is sent; releasing at
         // (10,10) gives a sum of 0 and no click.
         this.clicked = true;
         if (debugEnabled) {
            System.err.println(messages[5]);
         }

         Object o = evt.getSource();
         // The cast requires the listener to be attached to an AWT Component; any other event
         // source throws ClassCastException.
         Component c = (Component)o;
         // Copies the timestamp, modifiers, position, click count and button from the release,
         // with popupTrigger set to false.
         MouseEvent click = new MouseEvent(
            c, 500, evt.getWhen(), evt.getModifiers(), evt.getX(), evt.getY(), evt.getClickCount(), false, evt.getButton()
         );
         // dispatchEvent delivers the event synchronously, so listeners on the component, this one
         // included if registered there, see the click before mouseReleased returns.
         c.dispatchEvent(click);
         if (tag == null) {
            return;
         }
      }

      this.clicked = false;
   }

   public void mouseClicked(MouseEvent event) {
      if (debugEnabled) {
         System.err.println(System.currentTimeMillis() + messages[9] + event);
      }
   }

   /**
    * sharedTag is static state shared by every detector; the static initializer sets it to null.
    */
   public static void setSharedTag(String s) {
      sharedTag = s;
   }

   public static String getSharedTag() {
      return sharedTag;
   }

   /**
    * A single-character input is first XORed with a fixed constant; longer input passes through
    * unchanged.
    */
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length != 1) {
         return chars;
      } else {
         chars[0] = (char)(chars[0] ^ 50);
         return chars;
      }
   }

   /**
    * Each char is XORed with key combined with a value picked by its index modulo 7, so running
    * the same key over the output restores the input; the result is interned.
    */
   private static String decryptString(int key, char[] chars) {
      int i = 0;

      for (int e = chars.length; e > i; i++) {
         chars[i] = (char)(chars[i] ^ (key ^ switch (i % 7) {
            case 0 -> 5;
            case 1 -> 48;
            case 2 -> 22;
            case 3 -> 64;
            case 4 -> 18;
            case 5 -> 101;
            default -> 50;
         }));
      }

      return new String(chars).intern();
   }

   static {
      // Holds ten slots, all pre-filled with "", so any slot the loop does not reach stays empty.
      // Each chunk's length is the char that follows the previous chunk.
      String[] cs = new String[10];
      int count = 0;
      String source = "";
      int lengthValue = "".length();
      char chunkLength = 17;
      int div = -1;
      int xorKey = 113;
      boolean secondPart = false;

      // Two length-prefixed tables, the second decoded with another key
      java.util.Arrays.fill(cs, "");
      while (lengthValue > 0) {
         div++;
         String tok = source.substring(div, div + chunkLength);
         cs[count++] = decryptString(xorKey, toXorChars(tok));
         if ((div += chunkLength) < lengthValue) {
            chunkLength = source.charAt(div);
         } else if (!secondPart) {
            source = "";
            lengthValue = "".length();
            chunkLength = 12;
            div = -1;
            xorKey = 115;
            secondPart = true;
         } else {
            break;
         }
      }

      messages = cs;
      sharedTag = null;
   }
}
