/*
 * Draws a tree of entries onto a Graphics page and records clickable segments for hitTest. render
 * stores per-page state, sizes rows from the page height and columns from the root's brace depth,
 * then drawTree walks the entries from last to first. For each entry, drawNode draws two
 * horizontal segments joined by a vertical one and can write their values. A label's height is the
 * nested average of its names' indexes in the data's name list. Its x is a column counted from the
 * right by brace depth in mode 1, and otherwise its scaled value plus a row offset taken from
 * LabelRow objects. render must run before hitTest.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartRenderer extends Renderer2 {

  int unitWidth; // width of one nesting level in pixels
  int depth;  // height of one row in pixels
  /**
   * Pixels reserved at the right, beyond spacing(), when computeScale fits values to the width.
   */
  protected double gap = 15;
  /**
   * Leaf names in order; encodeLabel replaces each name by its index here, which fixes the label's
   * vertical position.
   */
  private Vector names;  // label names from the data
  /**
   * Set from the data in render; isCompact loads it from the runtime config if it is still null.
   */
  private Settings2 theme;
  /**
   * Filled by drawNode, two per entry, and searched by hitTest; hitCount is the next free slot.
   */
  private HitArea[] hitAreas;
  private int hitCount;

  /**
   * Formats ordinary values with zero to five fraction digits, as set in the constructor.
   */
  private NumberFormat fractionFormat = DecimalFormat.getInstance();
  /**
   * Pattern built at class load by decode for valueFormat.
   */
  private static final String zeroValue
      = decode(35, toXorChars(""));
  /**
   * Formats nonzero values below epsilon.
   */
  private static NumberFormat valueFormat = new DecimalFormat(zeroValue);
  /**
   * currentSize returns smallSize when not compact and largeSize when compact, so spacing() is 25
   * or 10 pixels.
   */
  private static int smallSize = 5;
  private static int largeSize = 2;
  /**
   * Nonzero values below this, negatives included, go through valueFormat.
   */
  private static double epsilon = 0.001;
  /**
   * Page width from the current render; used for scaling, column positions and clamping value
   * text.
   */
  private double availableWidth;

  public ChartRenderer() {
    fractionFormat.setMinimumFractionDigits(0);
    fractionFormat.setMaximumFractionDigits(5);
  }

  /**
   * Renders the contents of a Sequencer into the specified size.
   * @param data  The Sequencer containing this report's data.
   * @param options The options used to display the report.
   * @param size  The size of the output page.
   * @param g    The Graphics object to use.
   */
  @Override
  protected void render(Sequencer data, DisplayOptions2 options,
                              Dimension size, Graphics g) {

    // These fields are stored first because the size helpers, encodeLabel and isCompact read them.
    names = data.getNames();
    theme = data.getSettings();
    double pageHeight = size.getHeight();
    availableWidth = size.getWidth();

    int requiredWidth = requiredWidth(data);
    depth = depthFor(pageHeight, data, g);
    // The usable width is cast to int before the integer division, so unitWidth truncates; e.g.
    // width 600 minus margin 20, spacing 25 and trailing gap 50 leaves 505, and 3 columns give
    // 168.
    unitWidth = (int) (availableWidth-leftMargin()-spacing()-trailingGap()) / requiredWidth;

    // produce the tree
    drawTree(g,data,options);
  }
  /**
   * Row height is the page height less the top margin, divided by the data's depth; e.g.
   * (500-20)/12 gives 40.
   */
  protected int depthFor(double pageHeight, Sequencer data, Graphics g) {
    return (int) ((pageHeight - topMargin()) / data.getDepth());
  }
  /**
   * One scale factor and one list of label rows are shared by all entries, so rows recorded while
   * drawing a higher-index entry can be claimed by lower-index ones.
   */
  void drawTree(Graphics g, Sequencer data, DisplayOptions2 options) {
    g.setColor(Color.black);
    Vector entries = data.getEntries();
    Vector bars = new Vector(); // labels that span subtrees
    double scaleFactor = computeScale(options,entries);
    SpanLabel label;
    // walk the tree backwards
    int top = entries.size() - 1;
    // Two hit areas per entry fill this array exactly; resetting hitCount discards the previous
    // render's areas.
    hitAreas = new HitArea[2 * entries.size()];
    hitCount = 0;
    for (int n = top; n >= 0; --n) {
      label = (SpanLabel) entries.elementAt(n);
      drawNode(label.getStartValue(),label.getEndValue(),label.getStartLabel(),label.getEndLabel(),
       scaleFactor,options,bars,g);
    }
  }
  @Override
  public HitArea hitTest(int x, int y, int scroll) {
    int threshold = 2;
    y += scroll;
    for (int i = 0; i < hitAreas.length; ++i) {
      if (Math.abs(y-hitAreas[i].y) <= threshold) {
        if (x > hitAreas[i].startX && x < hitAreas[i].endX)
          return hitAreas[i];
      }
    }
    return null;
  }
  /**
   * Here x1 and x2 hold the labels' vertical positions and y holds the joint's horizontal
   * position; each label gets a horizontal segment from its x to the joint, and a vertical segment
   * at the joint spans the two heights.
   */
  private void drawNode(double startValue,double endValue, String startLabel, String endLabel, double
   scaleFactor,DisplayOptions2 options,Vector bars, Graphics g) {
    // start and end marks scaled to page coordinates
    double v1 = startValue * scaleFactor; // scaled start of bar
    double v2 = endValue * scaleFactor; // scaled end of bar
    int barYoffset = 0; // horizontal row offset of the start label
    int yoffset2 = 0; // horizontal row offset of the end label

    /* 1st pass: find positions of labels */
    // vertical position of the start label
    int x1 = textWidth(startLabel);
    // Only mode 0 looks up row offsets; other modes keep both offsets at 0.
    if (options.getMode() == 0) {
      barYoffset = findRow(bars,startLabel);
      yoffset2 = findRow(bars,endLabel); // end value
    }
    // E.g. in mode 0 a value of 3.4 scaled by 20 gives 68, and a row offset of 25 puts the label
    // at x 93.
    int xoffset1 = positionOf(startLabel,v1,barYoffset,options);
    int x2 = textWidth(endLabel);
    int xoffset2 = positionOf(endLabel,v2,yoffset2,options);
    int y; // horizontal position of the joining vertical line
    if (options.getMode() == 0) {
      // In mode 0 the joint sits at the start label's row offset, and each label that passes its
      // guard is recorded in state 0 with its x position for later claims.
      y = barYoffset;
      // record the rows of the labels
      if (startLabel.indexOf("") >= 0)
        bars.add(new LabelRow(this,startLabel,xoffset1, 0));
      if (endLabel.indexOf("") >= 0) {
        bars.add(new LabelRow(this,endLabel,xoffset2, 0));
      }
    } else {
      // Other modes put the joint one column left of the leftmost label.
      y = edgeOffset(xoffset1,xoffset2);
    }
    // HitArea orders the two x values itself, so the joint may lie on either side of the label.
    hitAreas[hitCount++] = new HitArea(this,xoffset1,y,x1,startLabel);
    hitAreas[hitCount++] = new HitArea(this,xoffset2,y,x2,endLabel);
    g.drawLine(xoffset1,x1,y,x1);
    g.drawLine(xoffset2,x2,y,x2);
    g.drawLine(y,x1,y,x2);
    // display bar values
    if (options.getEnabled()) {
      int mode = options.getMode();
      drawValue(startLabel,xoffset1,y,x1,startValue,g,mode);
      drawValue(endLabel,xoffset2,y,x2,endValue,g,mode);
    }
  }
  /**
   * In mode 0 maps the largest cumulative value onto the width less spacing and gap; e.g. width
   * 600, spacing 25, gap 15 and extent 28 give 20 pixels per unit. A zero extent or any other mode
   * leaves the factor at 1.
   */
  private double computeScale(DisplayOptions2 options, Vector entries) {
    double scaleFactor = 1;
    if (options.getMode() == 0) {
      double maxValue = maxExtent(entries);
      if (maxValue != 0.0)
        scaleFactor =
         (availableWidth-spacing()-gap)/maxValue;
    }
    return scaleFactor;
  }
  /**
   * Centers the text on the segment from x0 to x1: the left end is clamped one '0' width short of
   * the page width, the ends are ordered, the right end is clamped the same way, and the midpoint
   * is used; adding the ascent plus one puts the glyphs just below the line.
   */
  private void drawValue(String name, int x0, int x1, int baseline, double value, Graphics g, int mode) {
    // a zero value is drawn only in a non-zero mode or for a name without the marker
    int right = (int) (availableWidth - g.getFontMetrics().charWidth('0'));
    int xLeft;
    if (x0 < right) xLeft = x0; else xLeft = right;
    int xRight = x1;
    if (xLeft > xRight) { int tmp = xLeft; xLeft = xRight; xRight = tmp; }
    if (xRight > right) xRight = right;
    int x = (xLeft + xRight)/2;
    int y = baseline + g.getFontMetrics().getAscent() + 1;
    if (mode != 0 || value != 0.0 ||
                     name.indexOf("") < 0) {
      String s;
      // Zero and values of epsilon or more use fractionFormat.
      if (value != 0.0 && value < epsilon)
        s = valueFormat.format(value);
      else
        s = fractionFormat.format(value);
      // center the rounded off value
      FontMetrics metrics = g.getFontMetrics();
      int q0 = metrics.stringWidth("");
      int q = metrics.stringWidth(s) - q0;
      // Shifts left by half the measured width and right by one pixel so the text centers on the
      // midpoint.
      x +=  1 - (q / 2);
      g.drawString(s,x,y);
    }
  }
  /**
   * Overridable hook; by default it claims a row through claimRow.
   */
  protected int findRow(Vector bars, String value) {
      return claimRow(bars,value);
  }
  /**
   * Returns spacing() unless a recorded row matches value. The first match gives its stored
   * offset: in state 0 the row moves to state 1, and in state 1 it is removed, so each row serves
   * at most two claims. A match in any other state ends the search with the default.
   */
  protected int claimRow(Vector bars, String value) {
    int offset = spacing();
    for (int i = 0; i < bars.size(); ++i) {
      LabelRow s = (LabelRow) bars.elementAt(i);
      String line = s.getText();
      int n = line.indexOf("" + value + "");
      if (n >= 0 || line.indexOf("" + value + "") >= 0) {
        // state of the row
        int state = s.getState();
        // previous horizontal offset
        if (state == 0) {
          offset = s.getValue();
          // mark row as used once
          s.setState(1);
          break;
        }
        if (state == 1) {
          offset = s.getValue();
          // release the row
          bars.removeElementAt(i);
          break;
        }
        break;
      }
    }
    return offset;
  }
  /**
   * For each label of the last entry, adds its own value to the extent of its subtree among the
   * earlier entries and returns the larger sum; the list must not be empty.
   */
  private static double maxExtent(Vector entries) {
    // examine only the last label
    SpanLabel last = (SpanLabel) entries.lastElement();
    String name1 = last.getStartLabel();
    String name2 = last.getEndLabel();
    return Math.max(extentOf(name1,entries,entries.size() - 2) + last.getStartValue(),
                    extentOf(name2,entries,entries.size() - 2) + last.getEndValue());
  }
  /**
   * Searches from top down to 0 for the first entry whose two marks both occur in name, and
   * returns the larger of each side's value plus that side's extent, searched recursively below
   * it; 0 if nothing matches. E.g. values 2 and 5 with a start-side extent of 4 give max(4+2, 0+5)
   * = 6.
   */
  private static double extentOf(String name, Vector entries, int top) {
    double r = 0.0;
      SpanLabel label;
    // move backwards along the labels
    for (int n = top; n >= 0; --n) {
      label = (SpanLabel) entries.elementAt(n);
      String startMark = label.getStartLabel();
      String endMark = label.getEndLabel();
      double startValue = label.getStartValue();
      double endValue = label.getEndValue();
      double q0 = 0.0;
      double q1 = 0.0;
      // look for label candidates that contain label
      boolean firstFound =
       (name.indexOf("" + startMark + "") >= 0 ||
        name.indexOf("" + startMark + "") >= 0);
      boolean secondFound =
       (name.indexOf("" + endMark + "") >= 0 ||
        name.indexOf("" + endMark + "") >= 0);
      if (firstFound && secondFound) {
        if (startMark.indexOf("") >= 0)
          q0 = extentOf(startMark,entries,n-1);
        if (endMark.indexOf("") >= 0)
          q1 = extentOf(endMark,entries,n-1);
        r += Math.max(q0+startValue, q1+endValue);
        break;
      }
    }
    return r;
  }
  /**
   * E.g. positions 300 and 264 with unitWidth 168 give 96.
   */
  private int edgeOffset(int xoffset1, int xoffset2) {
    if (xoffset2 < xoffset1)
      return xoffset2 - unitWidth;
    else
      return xoffset1 - unitWidth;
  }
  /**
   * Mode 1 ignores v and offset and places the label by brace depth; every other mode uses the
   * scaled value plus offset.
   */
  protected int positionOf(String name, double v, double offset, DisplayOptions2 options) {
    if (options.getMode() == 1) {
        // align
        return scaledX(maxBraceDepth(name));
    } else
        return snapPosition(v,offset);
  }
  /**
   * Math.rint rounds halves to even, e.g. 2.5 to 2, before the offset is added and the sum
   * truncated.
   */
  protected int snapPosition(double v, double offset) {
    return (int) (Math.rint(v) + offset);
  }
  /**
   * Depth 0 lands on the right edge; e.g. width 600, unitWidth 168 and depth 2 give 264.
   */
  protected int scaledX(int n) {
    return (int ) (availableWidth - ((n) * unitWidth));
  }
  /**
   * Returns the label's vertical position: (averaged index plus one) times row height, less half a
   * row, plus the top margin; e.g. average 3 with rows of 30 gives 4*30-15+20 = 125.
   */
  protected int textWidth(String node) {
    return (int) (measureText(node) * depth - depth/2 + topMargin());
  }
  /**
   * The +1 puts index 0 at the middle of the first row once textWidth subtracts half a row.
   */
  protected float measureText(String label) {
    return ChartRenderer.evaluate(encodeLabel(label)) + 1;
  }
  /**
   * Builds the text that evaluate reads by replacing each name with its index in names and keeping
   * the text split off before and after it; a name not in names becomes -1.
   */
  private String encodeLabel(String label) {
    String encoded = "";
    if (label.indexOf("") >= 0) {
      StringTokenizer st0 = new StringTokenizer(label, "");
      while (st0.hasMoreTokens()) {
        String prefix = "";
        String suffix = "";

        String name = st0.nextToken();
        int n = name.lastIndexOf("");
        if (n >= 0 && n < name.length()) { // the hidden "" is found past the name's end: no prefix
          prefix = name.substring(0,n+1);
          name = name.substring(n+1);
        }
        n = name.indexOf("");
        if (n > 0) {
          suffix = name.substring(n);
          name = name.substring(0,n);
        }
        encoded += prefix + String.valueOf(names.indexOf(name)) + suffix;
        if (st0.hasMoreTokens()) encoded += "";
      }
    }
    else encoded = ""
     + names.indexOf(label);
    return encoded;
  }

  /**
   * Reduces the innermost pair, the first '}' and the nearest '{' before it, to its average,
   * splices the float's text back in, and repeats until no '}' remains, then parses the rest.
   * Every '}' needs a '{' before it.
   */
  private static float evaluate(String expr) {
    // finds the inner most braces within the expression.
    int leading = expr.indexOf('}');
    if (leading < 0) {
      // Atom
      return Float.parseFloat(expr);
    } else {
      // Expression: find the first closing brace and its opening brace
      int start = expr.lastIndexOf('{',leading);
      String beforeStart = expr.substring(0,start);
      String inExpr = expr.substring(start,leading+1);
      String afterClose = expr.substring(leading+1);
      float resVal = parseAverage(inExpr);
      // Process another exp, after replacing
      // sub-expression with result.
      return evaluate(beforeStart + resVal + afterClose);
    }
  }
  /**
   * Drops the first and last characters, splits the rest at the separator and returns the mean;
   * e.g. 2 and 4 give 3.0.
   */
  private static float parseAverage(String inExpr) {
    int sep = inExpr.indexOf("");
    String num1 = inExpr.substring(1,sep);
    String num2 = inExpr.substring(sep+1,inExpr.length()-1);
    return (Float.valueOf(num1).floatValue() +
      Float.valueOf(num2).floatValue())/2;
  }
  /**
   * Reads the last entry, as maxExtent does; e.g. a root label nested two braces deep needs 3
   * columns.
   */
  protected int requiredWidth(Sequencer data) {
    Vector entries = data.getEntries();
    SpanLabel label = (SpanLabel) entries.lastElement();
    String node = label.getStartLabel();
    String node2 = label.getEndLabel();
    return Math.max(maxBraceDepth(node),maxBraceDepth(node2)) + 1;
  }
  /**
   * Keeps the peak of the running count of '{' minus '}'; e.g. one pair nested inside another
   * gives 2. Returns 0 if the guard fails or no '{' occurs.
   */
  protected static int maxBraceDepth(String value) {
    int n = 0;
    int b = 0;
    if (value.indexOf("") >= 0) {
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        if (c == '{') {
          n++;
          if (n > b) b = n;
        } else if (c == '}') {
          n--;
        }
      }
    }
    return b;
  }
  /**
   * 25 pixels normally, 10 when compact.
   */
  protected int spacing() {
    return 5*currentSize();
  }
  protected int trailingGap() {
    return 50;
  }
  protected int leftMargin() {
    return 20;
  }
  protected int topMargin() {
    return 20;
  }
  public int currentSize() {
    if (this.isCompact())
      return largeSize;
    else
      return smallSize;
  }
  /**
   * Compact when the theme's selected value is 0; the lazy load covers calls made before render
   * sets the theme.
   */
  private boolean isCompact() {
    if (theme == null) theme = AppRuntime.getConfig().getSelectionSettings();
    return theme.getSelected() == 0;
  }

  /**
   * XORs a one-character input with a fixed key; longer input passes through unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x13;
    return chars;
  }
  /**
   * XORs each character with a key chosen by its position modulo 7 and then with x, and returns
   * the interned result.
   */
  private static String decode(int x, char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      switch (i % 7) {
        case 0:
          chars[i] ^= 0x60;
          break;
        case 1:
          chars[i] ^= 0x24;
          break;
        case 2:
          chars[i] ^= 0x37;
          break;
        case 3:
          chars[i] ^= 0x24;
          break;
        case 4:
          chars[i] ^= 0x5c;
          break;
        case 5:
          chars[i] ^= 0x2e;
          break;
        default:
          chars[i] ^= 0x13;
      }
      chars[i] ^= x;
    }
    return new String(chars).intern();
  }
}
