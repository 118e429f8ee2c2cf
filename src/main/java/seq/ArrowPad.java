/*
 * Paints a small square panel divided into four quadrants by a crosshair, colours each quadrant's
 * label from the owner's settings, and draws an alert-coloured diagonal stroke across each
 * quadrant whose owner flag (showLines, showNotes, showVelocity or showGrid) is false.
 * paintComponent draws the crosshair, then the labels, then the strokes, so strokes land on top of
 * labels. Clicks go to a BaseClickListener built from the same owner. On Mac, most stroke
 * endpoints shift by one pixel unless PlaybackController reports a mode.
 */
package seq;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Four-quadrant panel; a diagonal line marks each option
 * of the owner that is switched off.
 */
class ArrowPad extends JPanel {

   /**
    * Read on every paint; its four show flags decide which quadrants get a stroke, and its
    * settings give the label colours.
    */
   final TracePanel owner;
   /**
    * Computed once at class load by passing the text through toXorChars and then decodeString with
    * seed 117.
    */
   private final static String label = decodeString(117,
         toXorChars(""));

   private ArrowPad(TracePanel owner) {
      this.owner = owner;
      addMouseListener(new BaseClickListener(owner));
      boolean mac = Platform.isMac();
      // The third LineBorder argument turns on rounded corners, so the border is rounded only on
      // Mac.
      setBorder(new LineBorder(TracePanel.mutedColor, 1, mac));
   }

   @Override
   public void paintComponent(Graphics g) {
     // Order matters because each later draw paints over the earlier ones.
     drawCrosshair(g);
     drawLabels(g);
     drawArrows(g);
   }

   /**
    * Label font is smaller than standard.
    */
   private void drawLabel(Graphics g) {
      // The plain 8-point font set on g here is still active when drawLabels draws its strings
      // afterwards.
      Font font = g.getFont();
      Font smaller = new Font(font.getName(), Font.PLAIN, 8);
      // A new Font is never null, so the font is always switched; the label is printed only when a
      // playback mode is set.
      boolean mv = PlaybackController.getMode() != null;
      if (smaller != null) {
         g.setFont(smaller);
         if (!mv) return;
      }
      AppRuntime.printLine(label);
   }

   private void drawArrows(Graphics g) {
      boolean mv = PlaybackController.getMode() != null;

      g.setColor(TracePanel.alertColor);

      // Top-left stroke runs from (8,1) to (1,8); on Mac with no mode both ends move out one
      // pixel, to (9,1) and (1,9).
      if (! owner.showLines) {
         int x = 8;
         int y = 8;

         if (Platform.isMac()) {
            x++; y++;
            // The decrement cancels the Mac increment, so with a mode set Mac uses the same
            // coordinates as other platforms.
            if (mv) { y--; x--; }
         }

         g.drawLine(x, 1, 1, y);
      }
      if (! owner.showNotes) {
         int y = 8;

         if (Platform.isMac()) {
           y++;
           if (mv) y--;
         }

         // Top-right stroke, from (18,1) down to (10,8), or (10,9) on Mac without a mode.
         g.drawLine(18, 1, 10, y);
      }
      // The bottom-right stroke has fixed ends on every platform.
      if (! owner.showVelocity) g.drawLine(18, 10, 10, 18);
      if (! owner.showGrid) {
         int x = 8;

         if (Platform.isMac()) {
           x++;
           if (mv) x--;
         }

         // Bottom-left stroke, from (8,10), or (9,10) on Mac without a mode, to (1,18).
         g.drawLine(x, 10, 1, 18);
      }
   }

   private void drawLabels(Graphics g) {
      drawLabel(g);

      // Left labels sit at x=2 and right labels at x=11; top baselines are y=8 and bottom ones
      // y=17, one in each cell around the crosshair at 9.
      int lineX = 2;
      int lineY = 8;
      g.setColor( owner.settings.getTopLeftColor() );
      g.drawString("", lineX, lineY);

      int pitchX = 11;
      int pitchY = 8;
      g.setColor( owner.settings.getTopRightColor() );
      g.drawString("", pitchX, pitchY);

      int velocityX = 2;
      int velocityY = 17;
      g.setColor( owner.settings.getBottomLeftColor() );
      g.drawString("", velocityX, velocityY);

      int gridX = 11;
      int gridY = 17;
      g.setColor( owner.settings.getBottomRightColor() );
      g.drawString("", gridX, gridY);      
   }

   private void drawCrosshair(Graphics g) {
      g.setColor(TracePanel.mutedColor);
      // Vertical and horizontal lines through 9 split the 0–18 area into four cells.
      g.drawLine(9, 0, 9, 18);
      g.drawLine(0, 9, 18, 9);
   }

    /**
     * XORs with 21 only when the text is exactly one character; longer text is returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length == 1) xorChars[0] ^= 21;
        return xorChars;
    }

    /**
     * XORs each char in place with seed combined with one of seven constants picked by position
     * mod 7; for seed 117 at position 0 the key is 117^33 = 84. Returns the interned result.
     */
    private static String decodeString(int seed, char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i += 1) {
            char c = xorChars[i];
            switch (i % 7) {
                case 0: xorChars[i] = (char)(c ^ (seed ^ 33)); break;
                case 1: xorChars[i] = (char)(c ^ (seed ^ 97)); break;
                case 2: xorChars[i] = (char)(c ^ (seed ^ 51)); break;
                case 3: xorChars[i] = (char)(c ^ (seed ^ 3)); break;
                case 4: xorChars[i] = (char)(c ^ (seed ^ 52)); break;
                case 5: xorChars[i] = (char)(c ^ (seed ^ 59)); break;
                default: xorChars[i] = (char)(c ^ (seed ^ 21)); break;
            }
        }
        return new String(xorChars).intern();
    }

    /**
     * The window argument is not used; construction is delegated to the private constructor.
     */
    ArrowPad (TracePanel owner, Marker2 window) {
      this(owner);
    }
}
