package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Hashtable;

import javax.swing.JPanel;

import keyserver.EmptyException;

public abstract class PrintablePanel extends JPanel implements Printable {

    protected int printableWidth;
    protected int printableHeight;

    protected int firstPage = 0;
    protected int currentPage;

    protected ThemeSettings settings = App.getThemeSettings();

    protected Element2 printJob;

    protected PageFormat pageFormat;

    //measurements, all points (1/72 inch)
    protected final int originX = 0;

    protected final int widthLimit = 72;
    protected final int heightLimit = 54;
    protected final int marginLeft = 36;
    protected final int marginRight = 18;
    protected final int marginTop = 36;
    protected final int lineSpacing = 5;

    protected int leftPadding = 0;
    protected int topPadding = 0;

    protected Hashtable textCache = new Hashtable();

    private int maxWidth = -1;
    private boolean cacheInvalid = false;

    protected Font baseFont = getFont();

    /**
    *@param printJob the job this panel prints for
    */
    public PrintablePanel(Element2 printJob) {
        super();
        this.printJob = printJob;
    }

    /**
    * @return true if our parent's pageformat is set to landscape.
    */
    protected boolean isLandscape() {
        return pageFormat.getOrientation() == PageFormat.LANDSCAPE;
    }

    /**
    * @return true if our parent's pageformat is set to reverse landscape.
    */
    protected boolean isReversed() {
        return pageFormat.getOrientation() == PageFormat.REVERSE_LANDSCAPE;
    }

    /**
    * @return true if our parent's pageformat is set to portrait
    */
    protected boolean isPortrait() {
        return pageFormat.getOrientation() == PageFormat.PORTRAIT;
    }

    /**
    *Returns how many pages space will require on the specified graphics context
    *
    *@return the number of physical pages this would require
    */
    public abstract int getPageCount();

    //the last page that was printed
    private static int lastPrintedPage = -1;

    public int print(Graphics g,PageFormat pf,int pageIndex) throws PrinterException {
        int actualPageIndex = pageIndex - firstPage;

        //don't print beyond the page range
        if (actualPageIndex < 0 || actualPageIndex >= getPageCount()) {
            return NO_SUCH_PAGE;
        }

        //set the graphics font
        g.setFont(baseFont);

        currentPage = actualPageIndex;
        paintComponent(g);

        if (currentPage != lastPrintedPage) {
            App.getProgress().advanceProgress();
            lastPrintedPage = currentPage;
        }

        return PAGE_EXISTS;
    }

    /**
    * Sets up our page format.
    */
    protected void configurePage(int firstPage) {
        int[] flags = PrintPreviewPanel2.getFlags();

        this.firstPage = firstPage;

        //platform differences
        if (Platform.isMac() && flags == null) {
            leftPadding = 36;
            topPadding = 36;
        }
        else {
            leftPadding = lineSpacing;
            topPadding = lineSpacing;
        }

        if (!isPortrait()) {
            if (isLandscape())
                pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
            else if (isReversed())
                ;
        }

        printableWidth = (int)Math.floor(pageFormat.getImageableWidth());
        printableHeight = (int)Math.floor(pageFormat.getImageableHeight());
    }

    /**
    * The width of our 'usable' area, excluding margins.
    */
    protected int getUsableWidth() {
        int usableWidth = printableWidth - leftPadding;
        usableWidth -= getHeaderHeight();

        //extra margin on the Mac
        if (Platform.isMac())
            usableWidth -= 36;

        if (usableWidth <= 0)
            throw new EmptyException(messages[0]);

        return usableWidth;
    }

    //gets a String from the cache
    protected String getCachedText(Item t,FontMetrics metrics) {
        int[] flags = PrintPreviewPanel2.getFlags();

        if (cacheInvalid) {
            textCache.clear();
            cacheInvalid = false;
        }

        String text;

        if (textCache.containsKey(t)) {
            text = (String)textCache.get(t);
            if (flags == null)
                return text;
        }

        text = ItemPainter.getLabel(t);
        text = truncateToWidth(text,metrics);

        textCache.put(t,text);

        return text;
    }

    /**
    *Truncates a text string to fit within the max width.
    *This is used by subclasses to limit the sizes of strings to fit in the
    *max width available on the page.
    *
    *@return the truncated string
    */
    protected String truncateToWidth(String text,FontMetrics m) {
        int[] flags = PrintPreviewPanel2.getFlags();
        String base = text;

        //if the text is more than one character, keep stripping from
        //the right end until the metrics report that it will fit
        while (base.length() > 1 && m.stringWidth(text) > maxWidth) {
            base = base.substring(0,base.length() - 1);
            text = base + messages[1];
            if (flags != null)
                break;
        }

        return text;
    }

  protected FontMetrics getMetrics() {
        return getFontMetrics(baseFont);
    }

    /**
    * The height of our 'usable' area, excluding margins and header.
    */
    protected int getUsableHeight(Graphics2D g) {

        int usableHeight = (int)Math.ceil(topPadding +
            PagePrinter3.measureHeader(g,false) +
            getLineHeight());
        usableHeight = printableHeight - usableHeight;

        if (usableHeight <= 0)
            throw new EmptyException(messages[2]);

        return usableHeight;
    }

    /**
    * Extra space taken off the usable width; none by default.
    */
    protected int getHeaderHeight() {
        return 0;
    }

    public void setMaxWidth(int width) {
        if (this.maxWidth > 0 && this.maxWidth != width)
            this.cacheInvalid = true;

        this.maxWidth = width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    protected abstract float getLineHeight();

    private static final String[] messages;

    //decodes the packed message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '+';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            String text = decode(50, toChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = text;
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x6c;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
