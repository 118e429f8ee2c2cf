package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

/**
 * Renders sequence rows in a scrolling panel.
 */
public class PageView extends LicenseCheckedPanel {
   private JScrollBar scrollBar;
   private Item pageSource;
   private ThemeSettings settings;
   private Dimension preferredSize;
   private int viewWidth;
   private int viewHeight;
   private int scrollValue;
   private boolean debugEnabled;
   private PassageFinder lineCache;
   private static final String[] strings;

   static {
      String[] decoded = new String[10];
      int count = 0;
      String encoded = "";
      int length = ""
              .length();
      char chunk = '\u0006';
      int offset = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 47;
         offset++;
         String part = length > 0 ? encoded.substring(offset, offset + chunk) : "";
         int stage = -1;
         while (true) {
            String value = decode(key, toChars(part));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     break;
                  }
                  strings = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     continue outer;
                  }
                  encoded = "";
                  length = ""
                          .length();
                  chunk = '\u0004';
                  offset = -1;
                  break;
            }
            key = 117;
            offset++;
            part = length > 0 ? encoded.substring(offset, offset + chunk) : "";
            stage = 0;
         }
      }
   }

   /**
    * Creates a paged renderer for one parsed document.
    */
   public PageView(ThemeSettings settings, Item pageSource, JScrollBar scrollBar) {
      this.viewWidth = -1;
      this.viewHeight = -1;
      this.debugEnabled = false;
      this.scrollBar = scrollBar;
      this.settings = settings;
      this.pageSource = pageSource;
      this.lineCache = new PassageFinder(this.pageSource);
      this.preferredSize = new Dimension();
      this.setFont(labelFont());
      this.setBackground(Color.white);
   }

   /**
    * Clears the cached lines.
    */
   public void refresh() {
      this.lineCache.clear();
   }

   /**
    * Returns the line cache used while painting.
    */
   protected PassageFinder getLineCache() {
      return this.lineCache;
   }

   /**
    * Returns the preferred size as the minimum size.
    */
   @Override
   public Dimension getMinimumSize() {
      return this.getPreferredSize();
   }

   /**
    * Returns the preferred size of the rendered document.
    */
   @Override
   public Dimension getPreferredSize() {
      this.preferredSize.height = this.getLineCount() * measureBase();
      this.preferredSize.width = 10;
      return this.preferredSize;
   }

   protected int getLineCount() {
      boolean primaryMode = Selection.isPrimaryMode();
      int count = 0;
      if (this.settings.getFontName().equals(strings[2])) {
         count = 1;
         if (primaryMode) {
            return count;
         }
      }
      if (this.settings.getFontName().equals(strings[0])) {
         count = 3;
         if (primaryMode) {
            return count;
         }
      }
      if (this.settings.getFontName().equals(strings[8])) {
         count = 6;
         if (primaryMode) {
            return count;
         }
      }
      if (!this.settings.getFontName().equals(strings[7])) {
         return count;
      }
      return Math.max(1, this.lineCache.count());
   }

   @Override
   public void paintComponent(Graphics graphics) {
      try {
         super.paintComponent(graphics);
         if (this.scrollBar != null) {
            this.scrollValue = this.scrollBar.getValue();
         }

         this.paintContent(graphics);
      } catch (RuntimeException e) {
         String message = strings[5];
         AppRuntime.printError(e, message, null);
         AppRuntime.recordPendingError(message, e);
      }

   }

   @Override
   public void repaint() {
      super.repaint();
   }

   private void paintContent(Graphics graphics) {
      Font font = labelFont();
      boolean alternateMode = Selection.isAlternateMode();
      FontMetrics metrics = this.getFontMetrics(font);
      if (metrics != null) {
         int rowHeight = measureBase();
         int charWidth = measureExtent();
         this.viewWidth = this.getSize().width;
         this.viewHeight = this.getSize().height;
         graphics.setFont(this.getFont());
         graphics.setColor(Color.white);
         graphics.fillRect(1, 1, this.viewWidth - 2, this.viewHeight - 2);
         FontManager.applyTextAntialias((Graphics2D) graphics);
         if (this.pageSource == null || this.pageSource.lineCount() < 3) {
            graphics.setColor(Color.darkGray);
            graphics.drawRect(0, 0, this.viewWidth, this.viewHeight);
            return;
         }

         int lineCount = this.pageSource.lineCount();
         int visibleAmount = this.scrollBar.getVisibleAmount();
         int lastLine = this.scrollValue + visibleAmount - 1;
         if (lastLine >= lineCount) {
            lastLine = lineCount - 1;
         }

         if (this.debugEnabled) {
            System.out.println(strings[6] + this.scrollValue + strings[1] + lastLine);
         }

         if (this.settings.getFontName().equals(strings[7])) {
            this.paintEmptyLines(graphics, rowHeight, charWidth, this.scrollValue, lastLine);
            if (!alternateMode) {
               graphics.setColor(Color.darkGray);
               graphics.drawRect(0, 0, this.viewWidth, this.viewHeight);
               return;
            }
         }

         this.paintLines(graphics, rowHeight, charWidth, this.scrollValue, lastLine);
         graphics.setColor(Color.darkGray);
         graphics.drawRect(0, 0, this.viewWidth, this.viewHeight);
      }

   }

   private void paintLines(Graphics graphics, int rowHeight, int charWidth, int firstLine, int lastLine) {
      boolean alternateMode = Selection.isAlternateMode();
      TextWrapper[] lines = this.lineCache.find(firstLine, lastLine);
      int length = lines.length;

      for(int row = 0; row < length; ++row) {
         TextWrapper line = lines[row];
         this.paintLine(graphics, line, rowHeight, charWidth, row);
         if (alternateMode) {
            break;
         }
      }

   }

   private void paintEmptyLines(Graphics graphics, int rowHeight, int charWidth, int firstLine, int lastLine) {
      EventList matches = this.lineCache.loadMatches();
      boolean alternateMode = Selection.isAlternateMode();
      if (matches == null || matches.count() < 1) {
         this.paintMessage(graphics, strings[3], rowHeight, 0);
      } else {
         TextWrapper[] lines = this.lineCache.find(firstLine, lastLine);
         if (lines.length == 0) {
            this.paintMessage(graphics, strings[3], rowHeight, 0);
            if (!alternateMode) {
               return;
            }
         }

         for(int row = 0; row < lines.length; ++row) {
            TextWrapper line = lines[row];
            String text = line.wrapDefault();
            if (text.trim().length() > 0) {
               this.paintLine(graphics, line, rowHeight, charWidth, row);
               if (alternateMode) {
                  this.paintMessage(graphics, strings[9], rowHeight, row);
               }
            } else {
               this.paintMessage(graphics, strings[9], rowHeight, row);
            }

            if (alternateMode) {
               break;
            }
         }
      }

   }

   private void paintLine(Graphics graphics, TextWrapper line, int rowHeight, int charWidth, int row) {
      boolean primaryMode = Selection.isPrimaryMode();
      FontMetrics metrics = this.getFontMetrics(labelFont());
      if (metrics != null) {
         int baseline = (row + 1) * rowHeight - metrics.getDescent() - 1;
         boolean wrapped = this.settings.getQuality() == 1;
         int columns = this.settings.getColumns();
         String text;
         if (wrapped) {
            text = line.wrap(columns);
            if (!primaryMode) {
               text = line.wrapDefault();
            }
         } else {
            text = line.wrapDefault();
         }

         if (this.debugEnabled) {
            System.out.println(strings[4] + text);
         }

         String pattern = line.hyphenate();
         int column = 0;
         Color textColor = Color.black;
         Color firstColor = this.settings.getForeground();
         Color secondColor = this.settings.getBackground();
         int textOffset = 1;
         int cellWidth = 1;
         int index = column;

         // '*' draws a divider before the current column; '0' and '1' pick the cell colour
         while(index < pattern.length()) {
            char marker = pattern.charAt(index++);
            if (!primaryMode) {
               return;
            }

            if (marker == '*') {
               graphics.setColor(textColor);
               int dividerX = column * charWidth - 1;
               if (dividerX < 0) {
                  continue;
               }

               graphics.setColor(ThemeSettings.getSharedColor());
               graphics.drawLine(dividerX, row * rowHeight, dividerX, (row + 1) * rowHeight - 1);
               graphics.setColor(Color.black);
               if (primaryMode) {
                  continue;
               }
            }

            Color fill;
            if (marker == '0' && primaryMode) {
               fill = firstColor;
            } else if (marker == '1' && primaryMode) {
               fill = secondColor;
            } else {
               fill = Color.white;
            }

            graphics.setColor(fill);
            graphics.fillRect(column * charWidth, row * rowHeight + 1, cellWidth * charWidth, rowHeight - 1);
            graphics.setColor(textColor);
            graphics.drawString(text.substring(column, column + cellWidth), column * charWidth + textOffset, baseline);
            column += cellWidth;
            if (!primaryMode) {
               break;
            }
         }

         graphics.setColor(ThemeSettings.getSharedColor());
         graphics.drawLine(0, (row + 1) * rowHeight, this.getSize().width, (row + 1) * rowHeight);
         graphics.setColor(Color.black);
      }

   }

   private void paintMessage(Graphics graphics, String message, int rowHeight, int row) {
      FontMetrics metrics = this.getFontMetrics(labelFont());
      if (metrics != null) {
         int baseline = (row + 1) * rowHeight - metrics.getDescent() - 1;
         graphics.setColor(Color.black);
         graphics.drawString(message, 10, baseline);
         graphics.setColor(ThemeSettings.getSharedColor());
         graphics.drawLine(0, (row + 1) * rowHeight, this.getSize().width, (row + 1) * rowHeight);
         graphics.setColor(Color.black);
      }

   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x50;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; index < length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 64;
               break;
            case 1:
               mask = 13;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 5;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 55;
               break;
            default:
               mask = 80;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
