/*
 * Holds one mutable set of chart display settings as plain fields whose getters and setters store
 * and return values without any checks. The constructor fills every field except tooltip and
 * caption with defaults. Its text defaults come from a static string table. A static block builds
 * that table once, when the class is initialized, by cutting length-prefixed chunks from two
 * sources and passing each chunk through toChars and then decode. Class initialization finishes
 * before any constructor runs, so the constructor always sees the finished table.
 */
package seq;

public class ChartSettings {

    private int selection;
    private String xLabel;
    private String unit;
    private int index;

    private boolean enabled;
    private boolean visible;

    private float width;
    private float margin;
    private int labelSize ;

    private int tickSize;
    /**
     * Range bounds default to rangeMin 57 and rangeMax 62; each setter stores its value
     * independently of the other, so no ordering between the two is enforced.
     */
    private float rangeMax;
    private float rangeMin;

    private boolean gridEnabled;
    private boolean zoomed;

    /**
     * tickCount and gridCount both default to 5 and offset defaults to 0; nothing in this class
     * ties either count to the grid flag or to each other.
     */
    private int tickCount;
    private int gridCount;
    private int offset;

    private float maxScale;
    private float minScale;

    /**
     * Bounds default to xMin 47, xMax 100, yMin 24 and yMax 47, and each one is set alone with no
     * check against its partner.
     */
    private float xMax;
    private float yMax;
    private float xMin;
    private float yMin;

    private boolean labelsShown;
    private boolean axesShown;
    private boolean legendShown;
    private boolean borderShown;

    private boolean animated;
    private String font ;

    private String name;
    private String title;
    private String caption;
    private int precision;
    private int columns;
    private int rows;
    /**
     * alpha defaults to 0.6f and pointSize to 9f; the setters accept any float without clamping.
     */
    private float alpha;
    private float pointSize ;
    /**
     * tooltip and caption are the only fields the constructor leaves unset, so their getters
     * return null until a setter is called.
     */
    private String tooltip ;
    private String yLabel;
    private String format ;

    private int startIndex ;

    /**
     * Margins default to 50 left and right and 47 top and bottom, while the pads default to 47
     * left and 12 right.
     */
    private float topMargin;
    private float bottomMargin;
    private float leftMargin;
    private float rightMargin;
    private float leftPad;
    private float rightPad ;

    private float lineWidth;

    /**
     * Reading the strings table here is sound because the static initializer has assigned it
     * before any instance can be built.
     */
    public ChartSettings() {

        index = 0;
        visible = true ;
        enabled = true ;
        rangeMax = 62;
        rangeMin = 57;
        width = 80;
        margin = 20;
        labelSize = 22;

        tickSize = 18;
        gridEnabled = true;
        zoomed = false;

        // name, title, xLabel, yLabel, unit, format and font take table entries 0, 1, 1, 3, 4, 5
        // and 2, so title and xLabel start as the same String reference.
        name = strings[0];
        title = strings[1];
        precision = 5;
        columns = 1;

        rows = 1;
        alpha = 0.6f;
        pointSize = 9f;
        xLabel = strings[1];

        yLabel = strings[3] ;
        unit = strings[4] ;
        format = strings[5];
        leftMargin = 50;
        lineWidth = 1.5f;

        rightMargin = 50;
        topMargin = 47;
        bottomMargin = 47;
        leftPad = 47 ;
        rightPad = 12;

        startIndex = 0;
        tickCount = 5 ;
        gridCount = 5;
        offset = 0;
        maxScale = 100 ;
        minScale = 0;
        xMax = 100 ;
        yMax = 47 ;

        xMin = 47 ;
        yMin = 24 ;
        labelsShown = false;
        axesShown = true;
        legendShown = true;

        borderShown = true;
        animated = false;
        font = strings[2] ;
        selection = 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public int getTickSize() {
        return tickSize;
    }

    public void setTickSize(int tickSize) {
        this.tickSize = tickSize;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }

    public float getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(float rangeMin) {
        this.rangeMin = rangeMin;
    }

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getXLabel() {
        return xLabel;
    }

    public void setXLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public String getYLabel() {
        return yLabel;
    }

    public void setYLabel(String yLabel) {
        this.yLabel = yLabel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getLeftPad() {
        return leftPad;
    }

    public void setLeftPad(float leftPad) {
        this.leftPad = leftPad;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public float getRightPad() {
        return rightPad;
    }

    public void setRightPad(float rightPad) {
        this.rightPad = rightPad;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    public int getGridCount() {
        return gridCount;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getXMax() {
        return xMax;
    }

    public void setXMax(float xMax) {
        this.xMax = xMax;
    }

    public float getYMax() {
        return yMax;
    }

    public void setYMax(float yMax) {
        this.yMax = yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public void setXMin(float xMin) {
        this.xMin = xMin;
    }

    public float getYMin() {
        return yMin;
    }

    public void setYMin(float yMin) {
        this.yMin = yMin;
    }

    public boolean isLabelsShown() {
        return labelsShown;
    }

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public boolean isAxesShown() {
        return axesShown;
    }

    public void setAxesShown(boolean axesShown) {
        this.axesShown = axesShown;
    }

    public boolean isLegendShown() {
        return legendShown;
    }

    public void setLegendShown(boolean legendShown) {
        this.legendShown = legendShown;
    }

    public boolean isBorderShown() {
        return borderShown;
    }

    public void setBorderShown(boolean borderShown) {
        this.borderShown = borderShown;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Holds six entries filled once by the static block below; a slot the decoding loop does not
     * reach keeps the value set by Arrays.fill, so no entry is null.
     */
    private static final String[] strings;

    // Decodes the string table from two length-prefixed sources.
    static {
        // Sized for six entries; a seventh chunk would throw ArrayIndexOutOfBoundsException, so
        // the two sources together must hold at most six chunks.
        String[] temp = new String[6];
        int index = 0;
        String source = "";
        int length = source.length();
        int chunk = 4;
        int key = 79;
        boolean lastSource = false;
        // i starts at -1 so that the i++ at the top of each pass lands on the first character of
        // the next chunk; later passes use the same step to skip the length character read at the
        // end of the previous pass.
        int i = -1;
        java.util.Arrays.fill(temp, "");
        while (length > 0) {
            i++;
            // Example with chunk 4: the entry is characters 0 to 3, i then becomes 4, the
            // character at 4 gives the next chunk length, and the next pass starts that entry at
            // 5.
            temp[index++] = decode(key, toChars(source.substring(i, i + chunk)));
            i += chunk;
            // A length character exists only while i is still inside the source; once i reaches
            // the end, the current source is finished.
            if (i < length) {
                chunk = source.charAt(i);
                continue;
            }
            // The second time a source runs out, the loop stops, so at most two sources are read.
            if (lastSource) {
                break;
            }
            // Switches to the second source, which has its own starting chunk length 3 and key 50,
            // and resets i so that its first entry starts at index 0.
            lastSource = true;
            source = "";
            length = source.length();
            chunk = 3;
            key = 50;
            i = -1;
        }
        strings = temp;
    }

    /**
     * toCharArray returns a new array, so decode can change it in place without touching the
     * literal. Only a one-character literal gets an extra XOR with 0x68 here; longer ones pass
     * through unchanged.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x68;
        return chars;
    }

    // Each character is XORed with the key and a mask chosen by its position.
    private static String decode(int key, char[] chars) {
        // The mask repeats every seven positions and is combined with the key before use. For
        // example, at offset 8 the remainder is 1, giving mask 0x55, and with key 79 (0x4f) the
        // character is XORed with 0x1a. Since XOR undoes itself, running decode twice with the
        // same key restores the input.
        int length = chars.length, offset = 0;

        while (length > offset) {
            // The -1 start value is always replaced, because the switch covers every remainder
            // from 0 to 6 and the default takes 6.
            int mask = -1;
            switch (offset % 7) {
            case 0:
                mask = 0x02;
                break;
            case 1:
                mask = 0x55;
                break;
            case 2:
                mask = 0x2b;
                break;
            case 3:
                mask = 0x6d;
                break;
            case 4:
                mask = 0x0d;
                break;
            case 5:
                mask = 0x42;
                break;
            default:
                mask = 0x68;
            }

            chars[offset] ^= (char) (mask ^ key);
            offset++;
        }

        // intern returns the pooled instance, so equal decoded strings from any call share one
        // String object.
        return new String(chars).intern();
    }

}
