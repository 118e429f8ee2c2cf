package seq;

// The print settings: the chart settings of the printed pages, with the page range, margins, copies and the row
// texts of the print settings dialog.
public class PageSettings extends ChartSettings {
    private int rangeMode;
    private boolean oddPages = true;
    private boolean evenPages = true;
    private int height;
    private float top;
    private float bottom;
    private float left = 55f;
    private float right = 45f;
    private boolean collate;
    private String copiesValue = "1";
    private boolean reverse;
    private int copyCount = 1;
    private String rowText1 = "";
    private String rowText2 = "";
    private String rowText3 = "";
    private String rowText4 = "";
    private String fromText = "";
    private String toText = "";

    public int getRangeMode() { return rangeMode; }
    public void setRangeMode(int mode) { rangeMode = mode; }
    public boolean isOddPages() { return oddPages; }
    public void setOddPages(boolean on) { oddPages = on; }
    public boolean isEvenPages() { return evenPages; }
    public void setEvenPages(boolean on) { evenPages = on; }
    public int getHeight() { return height; }
    public void setHeight(int value) { height = value; }
    public float getTop() { return top; }
    public void setTop(float value) { top = value; }
    public float getBottom() { return bottom; }
    public void setBottom(float value) { bottom = value; }
    public float getLeft() { return left; }
    public void setLeft(float value) { left = value; }
    public float getRight() { return right; }
    public void setRight(float value) { right = value; }
    public boolean isCollate() { return collate; }
    public void setCollate(boolean on) { collate = on; }
    public String getCopiesValue() { return copiesValue; }
    public void setCopiesValue(String value) { copiesValue = value; }
    public boolean isReverse() { return reverse; }
    public void setReverse(boolean on) { reverse = on; }
    public int getCopyCount() { return copyCount; }
    public void setCopyCount(int count) { copyCount = count; }
    public String getRowText1() { return rowText1; }
    public void setRowText1(String text) { rowText1 = text; }
    public String getRowText2() { return rowText2; }
    public void setRowText2(String text) { rowText2 = text; }
    public String getRowText3() { return rowText3; }
    public void setRowText3(String text) { rowText3 = text; }
    public String getRowText4() { return rowText4; }
    public void setRowText4(String text) { rowText4 = text; }
    public String getFromText() { return fromText; }
    public void setFromText(String text) { fromText = text; }
    public String getToText() { return toText; }
    public void setToText(String text) { toText = text; }
}
