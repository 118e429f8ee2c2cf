package seq;

/**
 * The page layout that {@link SettingsDialog3} edits: header and footer heights, line spacing,
 * lines per page, the four margins and the column count. A new layout holds the defaults.
 */
public class PageLayout {
    private float headerHeight = 20.0F;
    private float footerHeight = 80.0F;
    private int lineSpacing = 18;
    private int pageLines = 27;
    private float leftMargin = 47.0F;
    private float rightMargin = 63.0F;
    private float topMargin = 47.0F;
    private float bottomMargin = 57.0F;
    private int columnCount = 5;

    public float getHeaderHeight() { return headerHeight; }
    public void setHeaderHeight(float value) { headerHeight = value; }
    public float getFooterHeight() { return footerHeight; }
    public void setFooterHeight(float value) { footerHeight = value; }
    public int getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(int value) { lineSpacing = value; }
    public int getPageLines() { return pageLines; }
    public void setPageLines(int value) { pageLines = value; }
    public float getLeftMargin() { return leftMargin; }
    public void setLeftMargin(float value) { leftMargin = value; }
    public float getRightMargin() { return rightMargin; }
    public void setRightMargin(float value) { rightMargin = value; }
    public float getTopMargin() { return topMargin; }
    public void setTopMargin(float value) { topMargin = value; }
    public float getBottomMargin() { return bottomMargin; }
    public void setBottomMargin(float value) { bottomMargin = value; }
    public int getColumnCount() { return columnCount; }
    public void setColumnCount(int value) { columnCount = value; }
}
