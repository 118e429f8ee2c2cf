package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
*A panel that paints its renderer's output through an offscreen image
*/
public class PaintPanel extends JPanel {

    Renderer2 layout;
    DisplayOptions2 theme;
    boolean ready;
    JScrollBar scrollBar;
    int scrollOffset;
    boolean highlighted = false;
    HitArea hit; //the current component under the mouse
    final ScrollPanel owner;

    public PaintPanel(ScrollPanel owner,Renderer2 decorator,DisplayOptions2 properties,Dimension d,JScrollBar scrollBar) {
        super();

        this.owner = owner;
        this.layout = decorator;
        this.theme = properties;
        ready = true;
        this.scrollBar = scrollBar;

        configure(d);
    }


    private void configure(Dimension d) {

        setSize(d);
        setPreferredSize(d);
        setBackground(Color.WHITE);
    }

    public void paintComponent(Graphics g) {
        int[] flags = CheckState.getFlags();

        Font mainFont;
        if (ready)  {
            mainFont = FontManager.fontForMode(1);
            g.setFont(mainFont);
            if (flags != null)
                mainFont = FontManager.fontForMode(7);
        }
        else
            mainFont = FontManager.fontForMode(7);

        super.paintComponent(g);

        Image image = renderImage(mainFont);

        //draw the image
        if (image != null && g != null)
            g.drawImage(image,0,0,null);

        //give some visual feedback when the
        //resolver is disabled
        if (!owner.resolver.isEnabled())
            drawCross(g);

        //outline the selected component
        if (highlighted)
            drawHighlight(g);
    }

    private static final String[] texts;

    //decodes the packed tooltip strings, in two blocks with different keys
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = 'E';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (packedLength > 0) {
            int key = 78;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(part));
                decoded[count++] = text;
                pos += partLength;
                if (stage == 0) {
                    if (pos >= packedLength)
                        break outer;
                    partLength = packed.charAt(pos);
                }
                else {
                    if (pos < packedLength) {
                        partLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\u0004';
                    pos = -1;
                }
                key = 69;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        texts = decoded;
    }

    private void drawHighlight(Graphics g) {
         int LINE_WIDTH = 3;

        int x = hit.startX;
        int width = hit.endX - x;
        int y = hit.y - scrollOffset - LINE_WIDTH;;
        int height = LINE_WIDTH * 2;
        g.setColor(Color.GREEN);
        g.drawRect(x,y,width,height);

    }

    private Image renderImage(Font f) {

        int width = getSize().width;
        int height = getSize().height;

        Image img = createImage(width,height);
        Graphics g = img.getGraphics();

        g.setFont(f);
        g.setColor(Color.WHITE);
        //clear a rect the size of the image for the background
        g.fillRect(1,1,width - 2,height - 2);

        //translate the origin so that only the output can be seen
        int pos = scrollBar.getValue();
        FontMetrics metrics = g.getFontMetrics();
        int lineHeight = FontManager.lineHeight(metrics);
        scrollOffset = pos * lineHeight;
        g.translate(0,- scrollOffset);

        FontManager.applyTextAntialias((Graphics2D)g);
        layout.render(owner.resolver,theme,getSize(),g);

        //update the tooltip
        updateTooltip();

        g.dispose();
        return img;
    }

    private void updateTooltip() {
        StringBuffer tip = new StringBuffer(texts[1]);
        if (!owner.resolver.isEnabled())
            tip.append(texts[0]);

        tip.append(owner.resolver.getSettings().buildEntry(texts[2]));
        tip.append(texts[3]);
        setToolTipText(new String(tip));
    }

    /**
    * Selects the HitArea at the specified position.  Does not select
    * anything unless there is a component under that position.
    *
    *Returns the component if one was selected
    */
    public HitArea select(int x,int y) {
       hit = layout.hitTest(x,y,scrollOffset);

       if (hit != null) {
           highlight();
       } else {
           clearHighlight();
       }

       return hit;
    }


   private void drawCross(Graphics g) {
        int width = getWidth();
        int height = getHeight();

        g.setColor(Color.RED);
        g.drawLine(0,0,width,height);
        g.drawLine(width,0,0,height);
    }

    /**
    * Highlights the current component, if any
    */
    public void highlight() {
        highlighted = true;
        repaint();

    }

    /**
    * Clears any highlighting due to mousing operations, and causes the
    * image to be repainted
    */
    public void clearHighlight() {
        this.highlighted = false;
        repaint();
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x5b;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
