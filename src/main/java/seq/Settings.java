package seq;

import java.awt.Color;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The workspace's stored preferences: one typed value per setting, kept in the
 * user's preference store so that they last from one run to the next.
 */
public class Settings {

    private static final Preferences prefs = Preferences.userNodeForPackage(Settings.class).node("settings");
    private static final ItemList2 keyedModel = new ItemList2();
    private static final ItemList2 valueModel = new ItemList2();
    private static FilterSettings filterSettings = new FilterSettings();

    public static ItemList2 getKeyedModel() {
        return keyedModel;
    }

    public static ItemList2 getValueModel() {
        return valueModel;
    }

    public static FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public static void setFilterSettings(FilterSettings value) {
        filterSettings = value;
    }

    public static String[] getExtraValues() {
        String joined = prefs.get("extraValues", "");
        return joined.length() == 0 ? new String[0] : joined.split("\n");
    }

    public static void setExtraValues(String[] values) {
        prefs.put("extraValues", values == null ? "" : String.join("\n", values));
    }

    public static Color getForegroundColor() {
        return new Color(prefs.getInt("foregroundColor", Color.BLACK.getRGB()), true);
    }

    public static void setForegroundColor(Color value) {
        prefs.putInt("foregroundColor", value.getRGB());
    }

    public static Color getBackgroundColor() {
        return new Color(prefs.getInt("backgroundColor", Color.WHITE.getRGB()), true);
    }

    public static void setBackgroundColor(Color value) {
        prefs.putInt("backgroundColor", value.getRGB());
    }

    // Upper bounds of the count fields.
    public static int getCountMax() {
        return 9999;
    }

    public static int getField1Max() {
        return 9999;
    }

    public static int getField2Max() {
        return 9999;
    }

    public static int getFourthFieldMax() {
        return 9999;
    }

    public static void saveSettings() {
        flush();
    }

    public static void flush() {
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            App.printLine(e.toString());
        }
    }

    // A page changed settings that others read: store them at once.
    public static void notifyChange(int what) {
        flush();
    }

    public static void setAlternateStyle(boolean value) {
        prefs.putBoolean("alternateStyle:boolean", value);
    }

    public static int getChoiceField() {
        return prefs.getInt("choiceField:int", 0);
    }

    public static void setChoiceField(int value) {
        prefs.putInt("choiceField:int", value);
    }

    public static int getChoiceValue() {
        return prefs.getInt("choiceValue:int", 0);
    }

    public static void setChoiceValue(int value) {
        prefs.putInt("choiceValue:int", value);
    }

    public static void setCountEnabled(boolean value) {
        prefs.putBoolean("countEnabled:boolean", value);
    }

    public static int getCountValue() {
        return prefs.getInt("countValue:int", 10);
    }

    public static void setCountValue(int value) {
        prefs.putInt("countValue:int", value);
    }

    public static int getCount() {
        return prefs.getInt("count:int", 0);
    }

    public static void setCount(int value) {
        prefs.putInt("count:int", value);
    }

    public static String getDirValue() {
        return prefs.get("dirValue:String", "");
    }

    public static void setDirValue(String value) {
        if (value == null) prefs.remove("dirValue:String"); else prefs.put("dirValue:String", value);
    }

    public static void setExtra(boolean value) {
        prefs.putBoolean("extra:boolean", value);
    }

    public static void setFifthFlag(boolean value) {
        prefs.putBoolean("fifthFlag:boolean", value);
    }

    public static String getFileValue() {
        return prefs.get("fileValue:String", "");
    }

    public static void setFileValue(String value) {
        if (value == null) prefs.remove("fileValue:String"); else prefs.put("fileValue:String", value);
    }

    public static String getFile() {
        return prefs.get("file:String", null);
    }

    public static void setFile(String value) {
        if (value == null) prefs.remove("file:String"); else prefs.put("file:String", value);
    }

    public static void setFirstCheckOption(boolean value) {
        prefs.putBoolean("firstCheckOption:boolean", value);
    }

    public static int getFirstChoice() {
        return prefs.getInt("firstChoice:int", 0);
    }

    public static void setFirstChoice(int value) {
        prefs.putInt("firstChoice:int", value);
    }

    public static int getFirstFlag() {
        return prefs.getInt("firstFlag:int", 0);
    }

    public static void setFirstFlag(int value) {
        prefs.putInt("firstFlag:int", value);
    }

    public static int getFirstMode() {
        return prefs.getInt("firstMode:int", 0);
    }

    public static void setFirstMode(int value) {
        prefs.putInt("firstMode:int", value);
    }

    public static String getFirstPath() {
        return prefs.get("firstValue:String", "");
    }

    public static void setFirstPath(String value) {
        if (value == null) prefs.remove("firstValue:String"); else prefs.put("firstValue:String", value);
    }

    public static void setFirstSelected(boolean value) {
        prefs.putBoolean("firstSelected:boolean", value);
    }

    public static float getFirstValue() {
        return prefs.getFloat("firstValue:float", 0f);
    }

    public static void setFirstValue(float value) {
        prefs.putFloat("firstValue:float", value);
    }

    public static int getFourthChoice() {
        return prefs.getInt("fourthChoice:int", 0);
    }

    public static void setFourthChoice(int value) {
        prefs.putInt("fourthChoice:int", value);
    }

    public static int getFourthField() {
        return prefs.getInt("fourthField:int", 0);
    }

    public static void setFourthField(int value) {
        prefs.putInt("fourthField:int", value);
    }

    public static void setFourthFlag(boolean value) {
        prefs.putBoolean("fourthFlag:boolean", value);
    }

    public static void setFullRange(boolean value) {
        prefs.putBoolean("fullRange:boolean", value);
    }

    public static String getKeyMode() {
        return prefs.get("keyMode:String", "");
    }

    public static void setKeyMode(String value) {
        if (value == null) prefs.remove("keyMode:String"); else prefs.put("keyMode:String", value);
    }

    public static int getLevelIndex() {
        return prefs.getInt("levelIndex:int", 0);
    }

    public static void setLevelIndex(int value) {
        prefs.putInt("levelIndex:int", value);
    }

    public static int getLevelValue() {
        return prefs.getInt("levelValue:int", 0);
    }

    public static void setLevelValue(int value) {
        prefs.putInt("levelValue:int", value);
    }

    public static int getLowerValue() {
        return prefs.getInt("lowerValue:int", 0);
    }

    public static void setLowerValue(int value) {
        prefs.putInt("lowerValue:int", value);
    }

    public static int getModeIndex() {
        return prefs.getInt("modeIndex:int", 0);
    }

    public static void setModeIndex(int value) {
        prefs.putInt("modeIndex:int", value);
    }

    public static int getMode() {
        return prefs.getInt("mode:int", 0);
    }

    public static void setMode(int value) {
        prefs.putInt("mode:int", value);
    }

    public static void setOptionEnabled(boolean value) {
        prefs.putBoolean("optionEnabled:boolean", value);
    }

    public static void setOptionFirst(boolean value) {
        prefs.putBoolean("optionFirst:boolean", value);
    }

    public static void setOptionN(boolean value) {
        prefs.putBoolean("optionN:boolean", value);
    }

    public static void setOptionOne(boolean value) {
        prefs.putBoolean("optionOne:boolean", value);
    }

    public static void setOptionO(boolean value) {
        prefs.putBoolean("optionO:boolean", value);
    }

    public static void setOptionThree(boolean value) {
        prefs.putBoolean("optionThree:boolean", value);
    }

    public static void setOptionTwo(boolean value) {
        prefs.putBoolean("optionTwo:boolean", value);
    }

    public static int getPrimaryCount() {
        return prefs.getInt("primaryCount:int", 0);
    }

    public static void setPrimaryCount(int value) {
        prefs.putInt("primaryCount:int", value);
    }

    public static void setPrimaryFlag(boolean value) {
        prefs.putBoolean("primaryFlag:boolean", value);
    }

    public static void setPrimaryMode(boolean value) {
        prefs.putBoolean("primaryMode:boolean", value);
    }

    public static float getPrimaryRatio() {
        return prefs.getFloat("primaryRatio:float", 0f);
    }

    public static void setPrimaryRatio(float value) {
        prefs.putFloat("primaryRatio:float", value);
    }

    public static String getPrimaryValue() {
        return prefs.get("primaryValue:String", "");
    }

    public static void setPrimaryValue(String value) {
        if (value == null) prefs.remove("primaryValue:String"); else prefs.put("primaryValue:String", value);
    }

    public static int getProfileIndex() {
        return prefs.getInt("profileIndex:int", 0);
    }

    public static void setProfileIndex(int value) {
        prefs.putInt("profileIndex:int", value);
    }

    public static int getRadioMode() {
        return prefs.getInt("radioMode:int", 0);
    }

    public static void setRadioMode(int value) {
        prefs.putInt("radioMode:int", value);
    }

    public static void setReverseFlag(boolean value) {
        prefs.putBoolean("reverseFlag:boolean", value);
    }

    public static float getScale() {
        return prefs.getFloat("scale:float", 0f);
    }

    public static void setScale(float value) {
        prefs.putFloat("scale:float", value);
    }

    public static void setSecondCheckOption(boolean value) {
        prefs.putBoolean("secondCheckOption:boolean", value);
    }

    public static int getSecondChoice() {
        return prefs.getInt("secondChoice:int", 0);
    }

    public static void setSecondChoice(boolean value) {
        prefs.putBoolean("secondChoice:boolean", value);
    }

    public static void setSecondChoice(int value) {
        prefs.putInt("secondChoice:int", value);
    }

    public static int getSecondDelay() {
        return prefs.getInt("secondDelay:int", 0);
    }

    public static void setSecondDelay(int value) {
        prefs.putInt("secondDelay:int", value);
    }

    public static int getSecondFlag() {
        return prefs.getInt("secondFlag:int", 0);
    }

    public static void setSecondFlag(int value) {
        prefs.putInt("secondFlag:int", value);
    }

    public static int getSecondMode() {
        return prefs.getInt("secondMode:int", 0);
    }

    public static void setSecondMode(boolean value) {
        prefs.putBoolean("secondMode:boolean", value);
    }

    public static void setSecondMode(int value) {
        prefs.putInt("secondMode:int", value);
    }

    public static String getSecondPath() {
        return prefs.get("secondValue:String", "");
    }

    public static void setSecondPath(String value) {
        if (value == null) prefs.remove("secondValue:String"); else prefs.put("secondValue:String", value);
    }

    public static float getSecondValue() {
        return prefs.getFloat("secondValue:float", 0f);
    }

    public static void setSecondValue(float value) {
        prefs.putFloat("secondValue:float", value);
    }

    public static int getSecondaryField1() {
        return prefs.getInt("secondaryField1:int", 0);
    }

    public static void setSecondaryField1(int value) {
        prefs.putInt("secondaryField1:int", value);
    }

    public static int getSecondaryField2() {
        return prefs.getInt("secondaryField2:int", 0);
    }

    public static void setSecondaryField2(int value) {
        prefs.putInt("secondaryField2:int", value);
    }

    public static int getSecondaryField3() {
        return prefs.getInt("secondaryField3:int", 0);
    }

    public static void setSecondaryField3(int value) {
        prefs.putInt("secondaryField3:int", value);
    }

    public static void setSecondaryFlag(boolean value) {
        prefs.putBoolean("secondaryFlag:boolean", value);
    }

    public static String getSecondaryValue() {
        return prefs.get("secondaryValue:String", "");
    }

    public static void setSecondaryValue(String value) {
        if (value == null) prefs.remove("secondaryValue:String"); else prefs.put("secondaryValue:String", value);
    }

    public static int getSizeCount() {
        return prefs.getInt("sizeCount:int", 0);
    }

    public static void setSizeCount(int value) {
        prefs.putInt("sizeCount:int", value);
    }

    public static void setSizeEnabled(boolean value) {
        prefs.putBoolean("sizeEnabled:boolean", value);
    }

    public static int getSizeValue() {
        return prefs.getInt("sizeValue:int", 0);
    }

    public static void setSizeValue(int value) {
        prefs.putInt("sizeValue:int", value);
    }

    public static int getSize() {
        return prefs.getInt("size:int", 0);
    }

    public static void setSize(int value) {
        prefs.putInt("size:int", value);
    }

    public static int getSourceType() {
        return prefs.getInt("sourceType:int", 0);
    }

    public static void setSourceType(int value) {
        prefs.putInt("sourceType:int", value);
    }

    public static void setStandard(boolean value) {
        prefs.putBoolean("standard:boolean", value);
    }

    public static String getTertiaryValue() {
        return prefs.get("tertiaryValue:String", "");
    }

    public static void setTertiaryValue(String value) {
        if (value == null) prefs.remove("tertiaryValue:String"); else prefs.put("tertiaryValue:String", value);
    }

    public static void setThirdCheckOption(boolean value) {
        prefs.putBoolean("thirdCheckOption:boolean", value);
    }

    public static int getThirdChoice() {
        return prefs.getInt("thirdChoice:int", 0);
    }

    public static void setThirdChoice(int value) {
        prefs.putInt("thirdChoice:int", value);
    }

    public static int getThirdCount() {
        return prefs.getInt("thirdCount:int", 0);
    }

    public static void setThirdCount(int value) {
        prefs.putInt("thirdCount:int", value);
    }

    public static void setThirdEnabled(boolean value) {
        prefs.putBoolean("thirdEnabled:boolean", value);
    }

    public static int getThirdField1() {
        return prefs.getInt("thirdField1:int", 0);
    }

    public static void setThirdField1(int value) {
        prefs.putInt("thirdField1:int", value);
    }

    public static int getThirdField2() {
        return prefs.getInt("thirdField2:int", 0);
    }

    public static void setThirdField2(int value) {
        prefs.putInt("thirdField2:int", value);
    }

    public static int getThirdField3() {
        return prefs.getInt("thirdField3:int", 0);
    }

    public static void setThirdField3(int value) {
        prefs.putInt("thirdField3:int", value);
    }

    public static int getThirdFlag() {
        return prefs.getInt("thirdFlag:int", 0);
    }

    public static void setThirdFlag(boolean value) {
        prefs.putBoolean("thirdFlag:boolean", value);
    }

    public static void setThirdFlag(int value) {
        prefs.putInt("thirdFlag:int", value);
    }

    public static float getThirdRatio() {
        return prefs.getFloat("thirdRatio:float", 0f);
    }

    public static void setThirdRatio(float value) {
        prefs.putFloat("thirdRatio:float", value);
    }

    public static int getUpperValue() {
        return prefs.getInt("upperValue:int", 0);
    }

    public static void setUpperValue(int value) {
        prefs.putInt("upperValue:int", value);
    }

    public static boolean isSecondCheckOption() {
        return prefs.getBoolean("secondCheckOption:boolean", false);
    }

    public static boolean isSecondChoice() {
        return prefs.getBoolean("secondChoice:boolean", false);
    }

    public static boolean isSecondMode() {
        return prefs.getBoolean("secondMode:boolean", false);
    }

    public static boolean isSecondaryFlag() {
        return prefs.getBoolean("secondaryFlag:boolean", false);
    }

    public static boolean isReverseFlag() {
        return prefs.getBoolean("reverseFlag:boolean", false);
    }

    public static boolean isThirdCheckOption() {
        return prefs.getBoolean("thirdCheckOption:boolean", false);
    }

    public static boolean isThirdEnabled() {
        return prefs.getBoolean("thirdEnabled:boolean", false);
    }

    public static boolean isThirdFlag() {
        return prefs.getBoolean("thirdFlag:boolean", false);
    }

    public static boolean isFifthFlag() {
        return prefs.getBoolean("fifthFlag:boolean", false);
    }

    public static boolean isFirstCheckOption() {
        return prefs.getBoolean("firstCheckOption:boolean", false);
    }

    public static boolean isFirstSelected() {
        return prefs.getBoolean("firstSelected:boolean", false);
    }

    public static boolean isSizeEnabled() {
        return prefs.getBoolean("sizeEnabled:boolean", false);
    }

    public static boolean isAlternateStyle() {
        return prefs.getBoolean("alternateStyle:boolean", false);
    }

    public static boolean isCountEnabled() {
        return prefs.getBoolean("countEnabled:boolean", false);
    }

    public static boolean isFourthFlag() {
        return prefs.getBoolean("fourthFlag:boolean", false);
    }

    public static boolean isOptionChecked() {
        return prefs.getBoolean("optionChecked:boolean", false);
    }

    public static boolean isOptionEnabled() {
        return prefs.getBoolean("optionEnabled:boolean", false);
    }

    public static boolean isOptionFirst() {
        return prefs.getBoolean("optionFirst:boolean", false);
    }

    public static boolean isOptionN() {
        return prefs.getBoolean("optionN:boolean", false);
    }

    public static boolean isOptionO() {
        return prefs.getBoolean("optionO:boolean", false);
    }

    public static boolean isOptionOne() {
        return prefs.getBoolean("optionOne:boolean", false);
    }

    public static boolean isOptionThree() {
        return prefs.getBoolean("optionThree:boolean", false);
    }

    public static boolean isOptionTwo() {
        return prefs.getBoolean("optionTwo:boolean", false);
    }

    public static boolean isPrimaryFlag() {
        return prefs.getBoolean("primaryFlag:boolean", false);
    }

    public static boolean isPrimaryMode() {
        return prefs.getBoolean("primaryMode:boolean", false);
    }

    public static boolean isStandard() {
        return prefs.getBoolean("standard:boolean", false);
    }

    public static boolean isFullRange() {
        return prefs.getBoolean("fullRange:boolean", false);
    }

    public static boolean isExtra() {
        return prefs.getBoolean("extra:boolean", false);
    }

    public static char getCustomChar() {
        return prefs.get("customChar:char", " ").charAt(0);
    }

    public static void setCustomChar(char value) {
        prefs.put("customChar:char", String.valueOf(value));
    }

    public static char getSizeChar() {
        return prefs.get("sizeChar:char", " ").charAt(0);
    }

    public static void setSizeChar(char value) {
        prefs.put("sizeChar:char", String.valueOf(value));
    }

    // the print options of the chart pages
    public static boolean isFlagA() {
        return prefs.getBoolean("flagA:boolean", false);
    }

    public static void setFlagA(boolean value) {
        prefs.putBoolean("flagA:boolean", value);
    }

    public static boolean isFlagB() {
        return prefs.getBoolean("flagB:boolean", false);
    }

    public static void setFlagB(boolean value) {
        prefs.putBoolean("flagB:boolean", value);
    }

    public static boolean isModeDefault() {
        return prefs.getBoolean("modeDefault:boolean", true);
    }

    public static void setModeDefault(boolean value) {
        prefs.putBoolean("modeDefault:boolean", value);
    }

    public static int getSelectedIndex() {
        return prefs.getInt("selectedIndex:int", 0);
    }

    public static void setSelectedIndex(int value) {
        prefs.putInt("selectedIndex:int", value);
    }

    // the page settings of the batch correction
    public static int getPageCount() {
        return prefs.getInt("pageCount:int", 1);
    }

    public static void setPageCount(int value) {
        prefs.putInt("pageCount:int", value);
    }

    public static int getPageSize() {
        return prefs.getInt("pageSize:int", 0);
    }

    public static void setPageSize(int value) {
        prefs.putInt("pageSize:int", value);
    }
}
