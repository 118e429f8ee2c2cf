package seq;

/**
 * The chosen display of a site report: a named profile or the checked enzymes, the width mode
 * (10, 11 or 12, where 11 adds a name list) and the depth of the report (0 to 3).
 */
public class DisplayOptions extends DisplayOptions2 {
    private boolean visible;
    private String title = "";
    private String description = "";
    private int width = 11;
    private int level;

    public boolean getVisible() { return visible; }
    public void setVisible(boolean b) { visible = b; }
    public String getTitle() { return title; }
    public void setTitle(String s) { title = s == null ? "" : s; }
    public String getDescription() { return description; }
    public void setDescription(String s) { description = s == null ? "" : s; }
    public int getWidth() { return width; }
    public void setWidth(int i) { width = i; }
    public int getLevel() { return level; }
    public void setLevel(int i) { level = i; }
}
