package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings of the workspace: display, editing, printing and file options,
 * kept as named values with defaults. A settings object may belong to a file:
 * it is then read from it and written back to it. The views that register are
 * told of each change, with the settings as the source.
 */
public class ThemeSettings extends ListenerHub implements GameConfig {

    /** Styles of the line limit marks. */
    public static final int styleNone = Font.PLAIN;
    public static final int styleBold = Font.BOLD;
    public static final int styleItalic = Font.ITALIC;
    public static final int styleBoldItalic = Font.BOLD | Font.ITALIC;

    /** The column order that lays the columns out across. */
    public static final int HORIZONTAL_ORDER = 1;

    /** Values of the name and extension case options. */
    public static final String titleLabel = "title";
    public static final String headerLabel = "header";

    /** The title that the page layout shows by default (a hidden text of the program). */
    public static final String defaultTitle = "";

    /** Colour of the highlighted rows. */
    public static final Color highlightColor2 = new Color(255, 255, 204);

    private static final String CONFIG_FILE_NAME = "settings.properties";
    private static final String KEY_FILE_NAME = "keys.properties";
    private static final String FILE_FILTER = ".properties";

    private static Font sharedFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static Color sharedColor = Color.gray;

    private final Properties values = new Properties();
    private File file;
    private boolean autoSave;
    private Settings2 selectionSettings;
    private Settings2 alternateSelectionSettings;
    private ChartSettings chartSettings;
    private FormatOptions formatOptions;
    private DisplayOptions2 displayOptions;
    private PageLayout pageLayout;
    private GameSettings textSettings;
    private GameOptions displaySettings;
    private PageSettings pageSettings;

    public ThemeSettings() {
    }

    /**
     * Settings that belong to the file of the given name in the given folder:
     * its values are read when it exists.
     */
    public ThemeSettings(String dir, String name) {
        this.file = new File(dir, name);
        if (file.isFile()) {
            openFile();
        }
    }

    // ------------------------------------------------------------------
    // Folders and files

    /** The user's home folder. */
    public static String getHomeDirectory() {
        return System.getProperty("user.home");
    }

    public static String getBaseDirectory() {
        return getHomeDirectory();
    }

    public static File getDefaultHome() {
        return new File(getHomeDirectory());
    }

    /** The folder of the settings files, ending with a separator. */
    public static String getConfigDir() {
        return getHomeDirectory() + File.separator;
    }

    public static File getSettingsDir() {
        return new File(getConfigDir());
    }

    public static File getGlobalDir() {
        return getSettingsDir();
    }

    /** The folder that the file dialogs start in. */
    public static String getDefaultDirectory() {
        return getHomeDirectory();
    }

    public static String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }

    public static String getDefaultKeyFileName() {
        return KEY_FILE_NAME;
    }

    public static String getDefaultFilter() {
        return FILE_FILTER;
    }

    public File getProfilesFile() {
        return new File(getSettingsDir(), getString("profilesFile", CONFIG_FILE_NAME));
    }

    // ------------------------------------------------------------------
    // Shared font and colour

    public static Font getSharedFont() {
        return sharedFont;
    }

    public void setSharedFont(Font font) {
        sharedFont = font;
    }

    public static Color getSharedColor() {
        return sharedColor;
    }

    // ------------------------------------------------------------------
    // Reading and writing the file

    /** Reads the values of the settings' file. */
    public void openFile() {
        if (file == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            AppRuntime.printLine(e.toString());
        }
    }

    /** Writes the values to the given file, which the settings then belong to. */
    public void saveFile(File target) {
        this.file = target;
        try (OutputStream out = new FileOutputStream(target)) {
            values.store(out, null);
        } catch (IOException e) {
            AppRuntime.printLine(e.toString());
        }
    }

    /** When set, each change is written to the settings' file at once. */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /** Takes over the values of other settings. */
    public void merge(ThemeSettings other) {
        values.putAll(other.values);
        changed();
    }

    /** Tells whether a file holds settings that can be read. */
    public boolean isValidKeyFile(File f) {
        if (f == null || !f.isFile() || !f.canRead()) {
            return false;
        }
        try (InputStream in = new FileInputStream(f)) {
            new Properties().load(in);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public void setKeyFile(File f) {
        setKeyFilePath(f == null ? "" : f.getPath());
    }

    private void changed() {
        if (autoSave && file != null) {
            saveFile(file);
        }
        markBusy();
        triggerUpdate();
    }

    // ------------------------------------------------------------------
    // Named values

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        changed();
    }

    public String getText(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(values.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(values.getProperty(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    private double getDouble(String key, double defaultValue) {
        try {
            return Double.parseDouble(values.getProperty(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    private Color getColor(String key, Color defaultValue) {
        return new Color(getInt(key, defaultValue.getRGB()), true);
    }

    private void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    private void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    private void putFloat(String key, float value) {
        put(key, String.valueOf(value));
    }

    private void putDouble(String key, double value) {
        put(key, String.valueOf(value));
    }

    /** Whether a question may be asked (see {@link #storeFlag(String, boolean)}). */
    public boolean isAllowed(String key) {
        return getBoolean(key, true);
    }

    public void storeFlag(String key, boolean allowed) {
        putBoolean(key, allowed);
    }

    public Object getLastSelection(String type) {
        return getString(type, null);
    }

    /** The choice made for a mode of the character picker. */
    public int getChoice(int mode) {
        return getInt("choice" + mode, 0);
    }

    public void storeState(int mode, int choice) {
        putInt("choice" + mode, choice);
    }

    public char getStoredChar() {
        String value = getString("separator", ",");
        return value.length() == 0 ? ',' : value.charAt(0);
    }

    public void storeSeparator(char separator) {
        put("separator", String.valueOf(separator));
    }

    public Settings2 getSettings() {
        return getSelectionSettings();
    }

    public void storeSettings(Settings2 settings) {
        setSelectionSettings(settings);
    }

    /** Drops the zoom level, which then follows the new layout's default. */
    public void resetResolution() {
        put("zoomLevel", null);
    }

    // ------------------------------------------------------------------
    // Lists

    public String[] getList(String key) {
        String value = values.getProperty(key);
        return value == null || value.length() == 0 ? new String[0] : value.split("\n");
    }

    private void putList(String key, String[] list) {
        put(key, String.join("\n", list));
    }

    /** Puts a file first in the list of recent files. */
    public void addRecentFile(String path) {
        java.util.List<String> list = new java.util.ArrayList<String>(java.util.Arrays.asList(getList("recentFiles")));
        list.remove(path);
        list.add(0, path);
        while (list.size() > getMaxRecentFiles()) {
            list.remove(list.size() - 1);
        }
        putList("recentFiles", list.toArray(new String[list.size()]));
    }

    public String[] getRecentNames() {
        return getList("recentFiles");
    }

    /** Keeps the entries of a list (their texts). */
    public void setList(java.util.Vector<?> items) {
        String[] list = new String[items.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = String.valueOf(items.get(i));
        }
        putList("list", list);
    }

    public String[] getSelectedLists() {
        return getList("selectedLists");
    }

    public String[] getEntries() {
        return getList("entries");
    }

    public int[] getIndices() {
        String[] list = getList("indices");
        int[] indices = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            indices[i] = Integer.parseInt(list[i].trim());
        }
        return indices;
    }

    // ------------------------------------------------------------------
    // Fonts

    private Font getFont(String key, Font defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Font.decode(value);
    }

    private void putFont(String key, Font font) {
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
        put(key, font.getName() + "-" + style + "-" + font.getSize());
    }

    public Font getFont() {
        return getFont("font", new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    public void setFont(Font font) {
        putFont("font", font);
    }

    public String getFontName() {
        return getFont().getName();
    }

    public int getFontSize2() {
        return getFont().getSize();
    }

    public void setFontSize(int size) {
        setFont(getFont().deriveFont((float) size));
    }

    public Font getHeaderFont() {
        return getFont("headerFont", new Font(Font.DIALOG, Font.BOLD, 12));
    }

    public void setHeaderFont(Font font) {
        putFont("headerFont", font);
    }

    public Font getLabelFont() {
        return getFont("labelFont", new Font(Font.DIALOG, Font.PLAIN, 11));
    }

    public void setLabelFont(Font font) {
        putFont("labelFont", font);
    }

    // ------------------------------------------------------------------
    // Page format and window places

    public PageFormat getDefaultPageFormat() {
        PageFormat format = new PageFormat();
        Paper paper = format.getPaper();
        paper.setSize(getDouble("paperWidth", paper.getWidth()), getDouble("paperHeight", paper.getHeight()));
        paper.setImageableArea(getDouble("imageableX", paper.getImageableX()),
                getDouble("imageableY", paper.getImageableY()),
                getDouble("imageableWidth", paper.getImageableWidth()),
                getDouble("imageableHeight", paper.getImageableHeight()));
        format.setPaper(paper);
        format.setOrientation(getInt("orientation", format.getOrientation()));
        return format;
    }

    public void setPageFormat(PageFormat format) {
        Paper paper = format.getPaper();
        put("paperWidth", String.valueOf(paper.getWidth()));
        put("paperHeight", String.valueOf(paper.getHeight()));
        put("imageableX", String.valueOf(paper.getImageableX()));
        put("imageableY", String.valueOf(paper.getImageableY()));
        put("imageableWidth", String.valueOf(paper.getImageableWidth()));
        put("imageableHeight", String.valueOf(paper.getImageableHeight()));
        putInt("orientation", format.getOrientation());
    }

    public void setLocation(Point location) {
        putInt("x", location.x);
        putInt("y", location.y);
    }

    /** The stored place of a window, or null. */
    public Point getAnchorPoint() {
        return new Point(getInt("x", 0), getInt("y", 0));
    }

    // ------------------------------------------------------------------
    // Values with their defaults

    public boolean getAntialias() {
        return getBoolean("antialias", false);
    }

    public void setAntialias(boolean value) {
        putBoolean("antialias", value);
    }

    public boolean getBlinkCursor() {
        return getBoolean("blinkCursor", false);
    }

    public void setBlinkCursor(boolean value) {
        putBoolean("blinkCursor", value);
    }

    public boolean getShowToolbar() {
        return getBoolean("showToolbar", true);
    }

    public void setShowToolbar(boolean value) {
        putBoolean("showToolbar", value);
    }

    public boolean getShowStatusBar() {
        return getBoolean("showStatusBar", true);
    }

    public void setShowStatusBar(boolean value) {
        putBoolean("showStatusBar", value);
    }

    public boolean getSpellCheck() {
        return getBoolean("spellCheck", false);
    }

    public void setSpellCheck(boolean value) {
        putBoolean("spellCheck", value);
    }

    public boolean getAutoIndent() {
        return getBoolean("autoIndent", false);
    }

    public void setAutoIndent(boolean value) {
        putBoolean("autoIndent", value);
    }

    public boolean getHighlightSyntax() {
        return getBoolean("highlightSyntax", false);
    }

    public void setHighlightSyntax(boolean value) {
        putBoolean("highlightSyntax", value);
    }

    public boolean getLineNumbers() {
        return getBoolean("lineNumbers", false);
    }

    public void setLineNumbers(boolean value) {
        putBoolean("lineNumbers", value);
    }

    public boolean getModified() {
        return getBoolean("modified", false);
    }

    public void setModified(boolean value) {
        putBoolean("modified", value);
    }

    public boolean isModified() {
        return getBoolean("modified", false);
    }

    public boolean getShowGrid() {
        return getBoolean("showGrid", false);
    }

    public void setShowGrid(boolean value) {
        putBoolean("showGrid", value);
    }

    public boolean isShowGrid() {
        return getBoolean("showGrid", false);
    }

    public boolean isStrikethrough() {
        return getBoolean("strikethrough", false);
    }

    public void setStrikethrough(boolean value) {
        putBoolean("strikethrough", value);
    }

    public boolean isShadowed() {
        return getBoolean("shadowed", false);
    }

    public void setShadowed(boolean value) {
        putBoolean("shadowed", value);
    }

    public boolean isEnabled2() {
        return getBoolean("enabled", true);
    }

    public void setEnabled(boolean value) {
        putBoolean("enabled", value);
    }

    public boolean isPrintAnnotations() {
        return getBoolean("printAnnotations", false);
    }

    public void setPrintAnnotations(boolean value) {
        putBoolean("printAnnotations", value);
    }

    public boolean getDebugMode() {
        return getBoolean("debugMode", false);
    }

    public boolean isSupported() {
        return getBoolean("supported", false);
    }

    public boolean isVisible() {
        return getBoolean("visible", true);
    }

    public boolean isBoldText() {
        return getBoolean("boldText", false);
    }

    public void setBoldText(boolean value) {
        putBoolean("boldText", value);
    }

    public boolean isItalicText() {
        return getBoolean("italicText", false);
    }

    public void setItalicText(boolean value) {
        putBoolean("italicText", value);
    }

    public boolean isUnderlineText() {
        return getBoolean("underlineText", false);
    }

    public void setUnderlineText(boolean value) {
        putBoolean("underlineText", value);
    }

    public boolean isWrapLines() {
        return getBoolean("wrapLines", false);
    }

    public void setWrapLines(boolean value) {
        putBoolean("wrapLines", value);
    }

    public boolean isShowPageNumbers() {
        return getBoolean("showPageNumbers", false);
    }

    public void setShowPageNumbers(boolean value) {
        putBoolean("showPageNumbers", value);
    }

    public String getPageLabel() {
        return getString("pageLabel", "");
    }

    public boolean isHighQuality() {
        return getBoolean("highQuality", false);
    }

    public void setHighQuality(boolean value) {
        putBoolean("highQuality", value);
    }

    public boolean isFitToPage() {
        return getBoolean("fitToPage", false);
    }

    public void setFitToPage(boolean value) {
        putBoolean("fitToPage", value);
    }

    public int getMaxPages() {
        return getInt("maxPages", 0);
    }

    public int getMinPages() {
        return getInt("minPages", 0);
    }

    public void setMaxPages(int value) {
        putInt("maxPages", value);
    }

    public void setMinPages(int value) {
        putInt("minPages", value);
    }

    public boolean isCollated() {
        return getBoolean("collated", false);
    }

    public boolean isReversed() {
        return getBoolean("reversed", false);
    }

    public boolean isGrayscale() {
        return getBoolean("grayscale", false);
    }

    public int getCopyLimit() {
        return getInt("copyLimit", 0);
    }

    public int getPaperSize() {
        return getInt("paperSize", 1);
    }

    public void setPaperSize(int value) {
        putInt("paperSize", value);
    }

    public int getPrintMode() {
        return getInt("printMode", 1);
    }

    public void setPrintMode(int value) {
        putInt("printMode", value);
    }

    public int getQuality() {
        return getInt("quality", 0);
    }

    public int getColumns() {
        return getInt("columns", 0);
    }

    public boolean isFitWidth() {
        return getBoolean("fitWidth", false);
    }

    public boolean margin() {
        return getBoolean("margin", false);
    }

    public boolean padding() {
        return getBoolean("padding", false);
    }

    public boolean isLockDisabled() {
        return getBoolean("lockDisabled", false);
    }

    public void setLockDisabled(boolean value) {
        putBoolean("lockDisabled", value);
    }

    public boolean isSortEnabled() {
        return getBoolean("sortEnabled", false);
    }

    public void setSortEnabled(boolean value) {
        putBoolean("sortEnabled", value);
    }

    public boolean isCleanEnabled() {
        return getBoolean("cleanEnabled", false);
    }

    public void setCleanEnabled(boolean value) {
        putBoolean("cleanEnabled", value);
    }

    public boolean isGzipEnabled() {
        return getBoolean("gzipEnabled", false);
    }

    public void setGzipEnabled(boolean value) {
        putBoolean("gzipEnabled", value);
    }

    public boolean isQuickEnabled() {
        return getBoolean("quickEnabled", false);
    }

    public void setQuickEnabled(boolean value) {
        putBoolean("quickEnabled", value);
    }

    public boolean isFlagEnabled() {
        return getBoolean("flagEnabled", false);
    }

    public void setFlagEnabled(boolean value) {
        putBoolean("flagEnabled", value);
    }

    public boolean isEnabledFlag() {
        return getBoolean("enabledFlag", false);
    }

    public boolean enabledFlag() {
        return getBoolean("enabledFlag", false);
    }

    public boolean isDeferred() {
        return getBoolean("deferred", false);
    }

    public boolean sortable() {
        return getBoolean("sortable", false);
    }

    public boolean alignment() {
        return getBoolean("alignment", false);
    }

    public void setEnabledState(boolean value) {
        putBoolean("alignment", value);
    }

    public boolean getFlagA() {
        return getBoolean("flagA", false);
    }

    public void setFlagOne(boolean value) {
        putBoolean("flagA", value);
    }

    public boolean getFlagB() {
        return getBoolean("flagB", false);
    }

    public void setFlagTwo(boolean value) {
        putBoolean("flagB", value);
    }

    public boolean getObjectFlagA() {
        return getBoolean("objectFlagA", false);
    }

    public boolean getObjectFlagB() {
        return getBoolean("objectFlagB", false);
    }

    public boolean isBoolFlagC() {
        return getBoolean("boolFlagC", false);
    }

    public boolean isHidden() {
        return getBoolean("hidden", false);
    }

    public boolean isOption1() {
        return getBoolean("option1", false);
    }

    public void setOption1(boolean value) {
        putBoolean("option1", value);
    }

    public boolean isOption2() {
        return getBoolean("option2", false);
    }

    public void setOption2(boolean value) {
        putBoolean("option2", value);
    }

    public boolean isOption3() {
        return getBoolean("option3", false);
    }

    public void setOption3(boolean value) {
        putBoolean("option3", value);
    }

    public boolean isOption4() {
        return getBoolean("option4", false);
    }

    public void setOption4(boolean value) {
        putBoolean("option4", value);
    }

    public boolean isOption5() {
        return getBoolean("option5", false);
    }

    public void setOption5(boolean value) {
        putBoolean("option5", value);
    }

    public void setOption(int value) {
        putInt("option", value);
    }

    public boolean usesAlternateFormat() {
        return getBoolean("alternateFormat", false);
    }

    public boolean usesSecondaryFormat() {
        return getBoolean("secondaryFormat", false);
    }

    public boolean isPromptRequired() {
        return getBoolean("promptRequired", false);
    }

    public boolean getReady() {
        return getBoolean("ready", false);
    }

    public String getDefaultName() {
        return getString("defaultName", titleLabel);
    }

    public String getDefaultExtension() {
        return getString("defaultExtension", titleLabel);
    }

    public int getTableScale() {
        return getInt("tableScale", 0);
    }

    public boolean isKeepOriginal() {
        return getBoolean("keepOriginal", false);
    }

    public boolean isAlignFirst() {
        return getBoolean("alignFirst", false);
    }

    public boolean isLowercaseTail() {
        return getBoolean("lowercaseTail", false);
    }

    public boolean isNoReuse() {
        return getBoolean("noReuse", false);
    }

    public int getFirstLimit() {
        return getInt("firstLimit", 0);
    }

    public void setFirstLimit(int value) {
        putInt("firstLimit", value);
    }

    public int getSecondLimit() {
        return getInt("secondLimit", 0);
    }

    public void setSecondLimit(int value) {
        putInt("secondLimit", value);
    }

    public int getLevel() {
        return getInt("level", 0);
    }

    public void setLevel(int value) {
        putInt("level", value);
    }

    public int getMinimum() {
        return getInt("minimum", 0);
    }

    public void setMinimum(int value) {
        putInt("minimum", value);
    }

    public int getScale() {
        return getInt("scale", 0);
    }

    public void setScale(int value) {
        putInt("scale", value);
    }

    public int getLineLimit() {
        return getInt("lineLimit", styleNone);
    }

    public void setLineLimit(int value) {
        putInt("lineLimit", value);
    }

    public int getColorMode() {
        return getInt("colorMode", 0);
    }

    public void setColorMode(int value) {
        putInt("colorMode", value);
    }

    public int getColumnCount() {
        return getInt("columnCount", 150); // the display options' grouped order: printed trace rows 120 high
    }

    public void setColumnCount(int value) {
        putInt("columnCount", value);
    }

    public int getZoomLevel() {
        return getInt("zoomLevel", 100);
    }

    public void setZoomLevel(int value) {
        putInt("zoomLevel", value);
    }

    public int colorScheme() {
        return getInt("horizontalGap", 0);
    }

    public void setHorizontalGap(int value) {
        putInt("horizontalGap", value);
    }

    public int getVerticalGap() {
        return getInt("verticalGap", 0);
    }

    public void setVerticalGap(int value) {
        putInt("verticalGap", value);
    }

    public int getModeValue() {
        return getInt("mode", 0);
    }

    public void setMode(int value) {
        putInt("mode", value);
    }

    public int getEditMode() {
        return getInt("editMode", 0);
    }

    public void setEditMode(int value) {
        putInt("editMode", value);
    }

    public int getIntLevel() {
        return getInt("intLevel", 1);
    }

    public int getCodonMode() {
        return getInt("codonMode", 0);
    }

    public int getCodonAnchor() {
        return getInt("codonAnchor", 0);
    }

    public int getIndentLevel() {
        return getInt("indentLevel", 15);
    }

    public double getIndentLevel2() {
        return getDouble("indentLevel2", 1.0);
    }

    public int getHistorySize() {
        return getInt("historySize", 0);
    }

    public int getUndoLimit() {
        return getInt("undoLimit", 0);
    }

    public int getStartPage() {
        return getInt("startPage", 0);
    }

    public int getEndPage() {
        return getInt("endPage", 0);
    }

    public int getPageStep() {
        return getInt("pageStep", 0);
    }

    public int getSheetCount() {
        return getInt("sheetCount", 0);
    }

    public int getMaxItems() {
        return getInt("maxItems", 0);
    }

    public int getCount() {
        return getInt("count", 0);
    }

    /** The page view's height (kept as its frame is sized); a usable height until one is kept. */
    public int getHeight() {
        return getInt("height", 400);
    }

    public void setWidth(int value) {
        putInt("width", value);
    }

    public boolean isLocked() {
        return getBoolean("locked", false);
    }

    public boolean isResizable() {
        return getBoolean("resizable", false);
    }

    public boolean isAligned() {
        return getBoolean("aligned", false);
    }

    public int getStyleNone() {
        return getInt("windowSize", 0);
    }

    public boolean getStyleBold() {
        return getBoolean("bidirectional", false);
    }

    public float getLineSpacing2() {
        return getFloat("lineSpacing", 1.0f);
    }

    public void setLineSpacing(float value) {
        putFloat("lineSpacing", value);
    }

    public int getCursorPos() {
        return getInt("cursorPos", 0);
    }

    public int getStartIndex() {
        return getInt("startIndex", 0);
    }

    public int getEndIndex() {
        return getInt("endIndex", 0);
    }

    public int getScrollPos() {
        return getInt("scrollPos", 0);
    }

    /** Where a frame goes when no other place fits. */
    public java.awt.Point getFallbackMode() {
        return new java.awt.Point(getInt("fallbackX", 0), getInt("fallbackY", 0));
    }

    public String getTitleText() {
        return getString("titleText", defaultTitle);
    }

    public String getCaption() {
        return getString("caption", null);
    }

    /** The form of the page text options, read from these settings. */
    public SettingsBase getTextSettings() {
        if (textSettings == null) {
            textSettings = new GameSettings(this);
        }
        return textSettings;
    }

    /** The display options' stored values, with the defaults that the display form offers. */
    public String backgroundColor = "";

    public String getWatermark() {
        return getString("watermark", backgroundColor);
    }

    public float getMaxItems2() {
        return getFloat("maxItems2", 70.0f);
    }

    public int getLeftIndent() {
        return getInt("leftIndent", 25);
    }

    public int getRightIndent() {
        return getInt("rightIndent", 20);
    }

    public float getBottomMargin() {
        return getFloat("bottomMargin", 50.0f);
    }

    public int getTopSpacing() {
        return getInt("topSpacing", 30);
    }

    public int getBottomSpacing() {
        return getInt("bottomSpacing", 12);
    }

    public int getLineSpacing() {
        return getInt("lineSpacing", 50);
    }

    public int getColumnGap() {
        return getInt("columnGap", 1);
    }

    public int getRowGap() {
        return getInt("rowGap", -2);
    }

    public int getFooterLines() {
        return getInt("footerLines", -2);
    }

    public int getHeaderLines() {
        return getInt("headerLines", -3);
    }

    /** The form of the page display options, read from these settings. */
    public SettingsBase getDisplaySettings() {
        if (displaySettings == null) {
            displaySettings = new GameOptions(this);
        }
        return displaySettings;
    }

    public int getLineHeight() {
        return getInt("lineHeight", 0);
    }

    public int getIndentWidth() {
        return getInt("indentWidth", 0);
    }

    public int getGutter() {
        return getInt("gutter", 0);
    }

    public int getCharSpacing() {
        return getInt("charSpacing", 0);
    }

    public int getTabWidth() {
        return getInt("tabWidth", 0);
    }

    public int getMaxCharacters() {
        return getInt("maxCharacters", 0);
    }

    public int getSpacingBefore() {
        return getInt("spacingBefore", 0);
    }

    public int getSpacingAfter() {
        return getInt("spacingAfter", 0);
    }

    public int getLeftPadding() {
        return getInt("leftPadding", 0);
    }

    public int getRightPadding() {
        return getInt("rightPadding", 0);
    }

    public int getMarginLeft() {
        return getInt("marginLeft", 0);
    }

    public int getMarginRight() {
        return getInt("marginRight", 0);
    }

    public int getMarginTop() {
        return getInt("marginTop", 0);
    }

    public int getMarginBottom() {
        return getInt("marginBottom", 0);
    }

    public int getPaddingLeft() {
        return getInt("paddingLeft", 0);
    }

    public int getPaddingRight() {
        return getInt("paddingRight", 0);
    }

    public int getPaddingTop() {
        return getInt("paddingTop", 0);
    }

    public String getPrefixText() {
        return getString("prefixText", "");
    }

    public String getKeyFilePath() {
        return getString("keyFilePath", "");
    }

    public void setKeyFilePath(String value) {
        put("keyFilePath", value);
    }

    public boolean getUseKeyFile() {
        return getBoolean("useKeyFile", false);
    }

    public void setUseKeyFile(boolean value) {
        putBoolean("useKeyFile", value);
    }

    public boolean getAutoDelete() {
        return getBoolean("autoDelete", false);
    }

    public void setAutoDelete(boolean value) {
        putBoolean("autoDelete", value);
    }

    public String getFilePath() {
        return getString("filePath", "");
    }

    public String getFileTitle() {
        return getString("fileTitle", "");
    }

    public String getLastPath() {
        return getString("lastPath", getDefaultDirectory());
    }

    public String getDefaultFolder() {
        return getString("defaultFolder", getDefaultDirectory());
    }

    public String getDefaultDirPath() {
        return getString("defaultDirPath", getDefaultDirectory());
    }

    public String getDefaultFilePath() {
        return getString("defaultFilePath", getDefaultDirectory());
    }

    public Color getForegroundColor() {
        return getColor("foregroundColor", Color.black);
    }

    public Color getBackgroundColor() {
        return getColor("backgroundColor", Color.white);
    }

    public Color getSelectionColor() {
        return getColor("selectionColor", new Color(184, 207, 229));
    }

    public Color getCaretColor() {
        return getColor("caretColor", Color.black);
    }

    public Color getForeground() {
        return getColor("foregroundColor", Color.black);
    }

    public Color getBackground() {
        return getColor("backgroundColor", Color.white);
    }

    public Color getBackColor() {
        return getColor("backgroundColor", Color.white);
    }

    public Color getTextColor() {
        return getColor("textColor", Color.black);
    }

    public Color getBorderColor() {
        return getColor("borderColor", Color.black);
    }

    public Color getHighlightColor() {
        return getColor("highlightColor", Color.yellow);
    }

    public Color getErrorColor() {
        return getColor("errorColor", Color.red);
    }

    public Color getWarningColor() {
        return getColor("warningColor", Color.orange);
    }

    public Color getInfoColor() {
        return getColor("infoColor", Color.blue);
    }

    public Color getLinkColor() {
        return getColor("linkColor", Color.blue);
    }

    // The colours of the track view: its bar lines, velocity bars, grid and notes
    public Color getLineColor() {
        return getColor("lineColor", Color.gray);
    }

    public Color getVelocityColor() {
        return getColor("velocityColor", Color.blue);
    }

    public Color getGridColor() {
        return getColor("gridColor", Color.lightGray);
    }

    public Color getNoteColor() {
        return getColor("noteColor", Color.black);
    }

    // The colours of the four arrows of the arrow pad
    public Color getTopLeftColor() {
        return getColor("topLeftColor", Color.darkGray);
    }

    public Color getTopRightColor() {
        return getColor("topRightColor", Color.darkGray);
    }

    public Color getBottomLeftColor() {
        return getColor("bottomLeftColor", Color.darkGray);
    }

    public Color getBottomRightColor() {
        return getColor("bottomRightColor", Color.darkGray);
    }

    public String getSecretOne() {
        return getString("secretOne", "");
    }

    public String getSecretTwo() {
        return getString("secretTwo", "");
    }
    public boolean isToolBarShown() {
        return getBoolean("showToolbar", true);
    }

    public boolean sampleRate() {
        return getBoolean("sampleRate", false);
    }

    public boolean isBothFormats() {
        return getBoolean("bothFormats", false);
    }

    public boolean isDebugMode() {
        return getBoolean("debugMode", false);
    }

    public boolean isEditable() {
        return getBoolean("editable", false);
    }

    public boolean isFullscreen() {
        return getBoolean("fullscreen", false);
    }

    public boolean isInverted() {
        return getBoolean("inverted", false);
    }

    public boolean isPreviewEnabled() {
        return getBoolean("previewEnabled", true);
    }

    public boolean isReceiveAllowed() {
        return getBoolean("receiveAllowed", false);
    }

    public boolean isSharedEnabled() {
        return getBoolean("sharedEnabled", false);
    }

    public boolean isTracking() {
        return getBoolean("tracking", false);
    }

    public boolean isVerbose() {
        return getBoolean("verbose", false);
    }

    public boolean useEncoding() {
        return getBoolean("encoding", false);
    }

    public boolean getReportOption() {
        return getBoolean("reportOption", false);
    }

    public void setReportOption(boolean value) {
        putBoolean("reportOption", value);
    }

    public void setCaseSensitive(boolean value) {
        putBoolean("bidirectional", value);
    }

    public void setWordLength(int value) {
        putInt("windowSize", value);
    }

    public void setHeight(int value) {
        putInt("height", value);
    }

    public void setPageLabel(String value) {
        put("pageLabel", value);
    }

    public int getCapacity() {
        return getInt("capacity", 0);
    }

    public int getFrame() {
        return getInt("frame", 1);
    }

    public int getVolumeSetting() {
        return getInt("volume", 11);
    }

    // The volume that the level slider sets
    public void applyLevel(int volume) {
        putInt("volume", volume);
    }

    public int getRowHeight2() {
        return getInt("rowHeight", 0);
    }

    public int getSideMargin() {
        return getInt("sideMargin", 0);
    }

    public int getLastPageIndex() {
        return getInt("lastPageIndex", 0);
    }

    public void setLastPageIndex(int value) {
        putInt("lastPageIndex", value);
    }

    public int getPageIndex() {
        return getInt("pageIndex", 0);
    }

    /** Where a new frame goes by default. */
    public java.awt.Point getPlacementMode() {
        return new java.awt.Point(getInt("placementX", 0), getInt("placementY", 0));
    }

    public int getMaxRecentFiles() {
        return Settings.getCountValue(); // the count that the recent files page keeps
    }

    public int getSubstituteFor201() {
        return getInt("substitute201", 0);
    }

    public int getSubstituteFor209() {
        return getInt("substitute209", 0);
    }

    public double getFraction() {
        return getDouble("fraction", 1.0);
    }

    public void setFraction(double value) {
        putDouble("fraction", value);
    }

    public String getDataDir() {
        return getString("dataDir", getHomeDirectory());
    }

    public String getUserDirPath() {
        return getString("userDir", System.getProperty("user.dir"));
    }

    public String getDisplayMode() {
        return getString("displayMode", "");
    }

    public String getSplitMode() {
        return getString("splitMode", "");
    }

    public String getSuffix() {
        return getString("suffix", "");
    }

    public String getFooterValue() {
        return getString("footerValue", "");
    }

    public String getObjectValueA() {
        return getString("objectValueA", "");
    }

    public String getObjectValueB() {
        return getString("objectValueB", "");
    }

    public String getSkippedVersion() {
        return getString("skippedVersion", null);
    }

    public void setSkippedVersion(String value) {
        put("skippedVersion", value);
    }

    public void setCurrentDocument(String value) {
        put("currentDocument", value);
    }

    public void rememberPath(String value) {
        put("lastPath", value);
    }

    public Color getLabelBackground() {
        return getColor("labelBackground", Color.white);
    }

    public Color getRowColor() {
        return getColor("rowColor", Color.white);
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean lookupFlag(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** Whether a menu item shows (see {@link #setItemVisible(String, boolean)}). */
    public boolean isEnabled(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void setItemVisible(String key, boolean visible) {
        putBoolean(key, visible);
    }

    public void loadFile() {
        openFile();
    }

    /** The names of the checked enzymes, which a report without a named profile finds. */
    public String[] getSettingNames() {
        return Settings.getExtraValues();
    }

    public File getCacheDirectory() {
        return new File(getString("cacheDirectory", System.getProperty("java.io.tmpdir")));
    }

    public char[] getCharSet() {
        return getString("charSet", "").toCharArray();
    }

    public char[] getNameChars() {
        return getString("nameChars", "").toCharArray();
    }

    public char[] getNameFlags() {
        return getString("nameFlags", "").toCharArray();
    }

    public PageFormat getPageFormat() {
        return getDefaultPageFormat();
    }

    /** The size of the screen (a common one when there is no screen). */
    public Dimension getScreenSize() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Dimension(1024, 768);
        }
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /** The stored size of the data panel, or null. */
    public Dimension getPanelSize() {
        if (values.getProperty("panelWidth") == null) {
            return null;
        }
        return new Dimension(getInt("panelWidth", 0), getInt("panelHeight", 0));
    }

    public void setPanelSize(Dimension size) {
        putInt("panelWidth", size.width);
        putInt("panelHeight", size.height);
    }

    public void saveSize(Dimension size) {
        setPanelSize(size);
    }

    public String[] getRecentFilePaths() {
        return getList("recentFiles");
    }

    public void setRecentFilePaths(String[] paths) {
        putList("recentFiles", paths);
    }

    public Settings2 getSelectionSettings() {
        if (selectionSettings == null) {
            selectionSettings = new Settings2();
        }
        return selectionSettings;
    }

    public void setSelectionSettings(Settings2 settings) {
        selectionSettings = settings;
    }

    public void setAlternateSelectionSettings(Settings2 settings) {
        alternateSelectionSettings = settings;
    }

    public Settings2 getAlternateSelectionSettings() {
        if (alternateSelectionSettings == null) {
            alternateSelectionSettings = new Settings2();
        }
        return alternateSelectionSettings;
    }

    public ChartSettings getChartSettings() {
        if (chartSettings == null) {
            chartSettings = new ChartSettings();
        }
        return chartSettings;
    }

    public DisplayOptions2 getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayOptions();
        }
        return displayOptions;
    }

    public void setDisplayOptions(DisplayOptions2 options) {
        displayOptions = options;
    }

    /** What the site report shows. */
    public GlobalFlags getFlags() {
        return new GlobalFlags(this);
    }

    /** The page layout of the printed sequences. */
    public PageLayout getPageLayout() {
        if (pageLayout == null) {
            pageLayout = new PageLayout();
        }
        return pageLayout;
    }

    public void setPageLayout(PageLayout layout) {
        pageLayout = layout;
        changed();
    }

    /** The layout of the printed pages. */
    public PageSettings getPageSettings() {
        if (pageSettings == null) {
            pageSettings = new PageSettings();
        }
        return pageSettings;
    }

    public void setPageSettings(PageSettings settings) {
        pageSettings = settings;
        changed();
    }

    public FormatOptions getFormatOptions() {
        if (formatOptions == null) {
            formatOptions = new FormatOptions();
        }
        return formatOptions;
    }

    public FormatOptions formatOptions() {
        return getFormatOptions();
    }

    public FormatOptions getColorScheme() {
        return getFormatOptions();
    }

    // ------------------------------------------------------------------
    // Views told of changes

    public void register(TaskHandler view) {
        addListener(view);
    }

    public void unregister(TaskHandler view) {
        removeListener(view);
    }
}
