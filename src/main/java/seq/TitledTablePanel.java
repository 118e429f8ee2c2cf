/*
 * A ToolPanel that stacks a title label, the table's header, the table itself and one or two
 * caption labels in a single GridBag column, and draws a red cross over itself while its active
 * flag is false. Header and table are added as separate components because a JTable outside a
 * scroll pane does not show its header by itself. The given mouse listener goes on both header and
 * table. The top label text comes from labels decoded at class load, while the title argument
 * becomes the caption below the table; AutoSizeTable.paint asks this panel to repaint while
 * inactive, so the cross is drawn again after the table paints.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.table.JTableHeader;

public class TitledTablePanel extends ToolPanel
   {
   private AutoSizeTable table;
   /**
    * labels is filled at class load, before this instance field initializer runs.
    */
   private String title = labels[0];

   public TitledTablePanel(AutoSizeTable table, String title, String titleSmall, TrayContextMenuListener listener)
      {
      this.table = table;
      // Shows the decoded title, not the constructor's title argument, which is used for subHead.
      JLabel titleTopLabel = new JLabel(this.title);
      Font font = FontManager.fontForMode(9);
      titleTopLabel.setFont(font);
      JLabel subHead = new JLabel(title);
      font = FontManager.fontForMode(9);
      subHead.setFont(font);
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      // RELATIVE places each added component in the next row below the previous one.
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      setBackground(table.getBackground());
      JTableHeader header = table.getTableHeader();
      String label = ToolPanel.getLabel();
      header.setBackground(table.getBackground());
      header.addMouseListener(listener);
      table.addMouseListener(listener);

      // The same constraints object is changed between adds; GridBagLayout copies the constraints
      // on each add, so every component keeps the values it had when added.
      c.insets.top = 15;
      c.insets.left = 10;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(titleTopLabel, c);

      c.insets.top = 5;
      c.fill = GridBagConstraints.BOTH;
      // BOTH with weighty 0 lets header and table widen with the panel without taking spare
      // height.
      add(header, c);
      c.insets.top = 0;
      add(table, c);
      c.insets.top = 5;
      c.fill = GridBagConstraints.HORIZONTAL;
      // The last caption added gets weighty 1.0 so it absorbs spare height and keeps the rows
      // above it at the top.
      if (titleSmall != null && titleSmall.length() > 0)
         {
         add(subHead, c);
         c.weighty = 1.0;
         JLabel subHeadSmall = new JLabel(titleSmall);
         c.insets.top = 0;
         font = FontManager.fontForMode(9);
         subHeadSmall.setFont(font);
         add(subHeadSmall, c);
         if (label == null)
            {
            c.weighty = 1.0;
            add(subHead, c);
            }
         }
      else
         {
         c.weighty = 1.0;
         add(subHead, c);
         }
      // Sets the shared ToolPanel label that AutoSizeTable.fitColumnWidths reads.
      if (ListenerHub.isEnabled())
         ToolPanel.setLabel(labels[1]);
      }

   public AutoSizeTable getTable()
      {
      return table;
      }

   public String getTitleText()
      {
      return title;
      }

   /**
   * reset this panel
   */
   @Override
   void onReset()
      {
      // Layout is recomputed before the repaint so the new sizes are what gets painted.
      revalidate();
      repaint();
      }

   /**
   * paint conditionally the 'X' if not active
   */
   @Override
   public void paint(Graphics g)
      {
      super.paint(g);
      // The cross is drawn after the children, so it lies on top of the table and labels.
      if (!active)
         paintCross(g);
      }

   /**
   * helper function to paint the cross
   */
   void paintCross(Graphics g)
      {
      // Two red diagonals from corner to corner over the panel's current size.
      g.setColor(Color.RED);
      g.drawLine(0, 0, getWidth(), getHeight());
      g.drawLine(getWidth(), 0, 0, getHeight());
      }

   private static final String[] labels;
   static
      {
      String[] tmpLabels = new String[2];
      String tmp = "";
      int len2 = tmp.length();
      char nextLen = (char) 27;
      int labelIdx = 0;
      int i = -1;

      java.util.Arrays.fill(tmpLabels, "");
      while (len2 > 0)
         {
         i++;
         String segment = tmp.substring(i, i + nextLen);
         char [] converted = toXorChars(segment);

         int base = 20;
         String label = decode(base, converted);

         tmpLabels[labelIdx++] = label;
         i = i + nextLen;
         if (i >= len2)
            break;
         nextLen = tmp.charAt(i);
         }

         labels = tmpLabels;
      }

   /**
    * Copies the string into a new char array; only a one-character input is additionally XORed
    * with 38.
    */
   private static char[] toXorChars(String s)
      {
      char[] chars = s.toCharArray();

      if (chars.length == 1)
         chars[0] ^= 38;

      return chars;
      }

   /**
    * XORs each char in place with i XOR a key picked by position modulo 7, then interns the result
    * so equal labels share one instance.
    */
   private static String decode(int i, char[] charArray)
      {
      for (int z = 0; z < charArray.length; z++)
         {
         int xorInt;
         switch (z % 7)
            {
            case 0: xorInt = 82; break;
            case 1: xorInt = 15; break;
            case 2: xorInt = 88; break;
            case 3: xorInt = 3; break;
            case 4: xorInt = 16; break;
            case 5: xorInt = 23; break;
            default: xorInt = 38; break;
            }
         charArray[z] ^= (char) (i ^ xorInt);
         }

      return new String(charArray).intern();
      }
   }
