/*
 * Builds a SettingsBase group of twelve settings whose starting values are read from a
 * ThemeSettings. Their names and descriptions come from a string table that the static initializer
 * decodes once, when the class loads. The constructor fills the inherited items list. After that,
 * getValue and setValue read and write one of those entries by name through findSetting, and
 * getItemValue maps a setting's name to a fixed value for that name. Every name lookup compares
 * against entries of strings8, so the table must be complete before any instance exists, and class
 * initialization guarantees this.
 */
package seq;

public class GameOptions extends SettingsBase {
    /**
     * Holds 26 slots and is assigned only at the end of the static initializer's second pass.
     */
    private final static String[] strings8;
    private final String firstLabel = GameOptions.strings8[0];
    private final String secondLabel= GameOptions.strings8[10];
    /**
     * Stores the theme first because each following addElement reads a current value from it. The
     * order of the addElement calls sets the order of items. Settings given float literals use the
     * float overload and the rest use the int one.
     */
    protected GameOptions(ThemeSettings opts) {
        this.theme=opts; setName(GameOptions.strings8[0]); setDescription(GameOptions.strings8[10]);
        items.addElement(new Setting(GameOptions.strings8[22],GameOptions.strings8[25],this.keys,this.theme.getWatermark()));
        items.addElement(new Setting(GameOptions.strings8[7],GameOptions.strings8[23],50.0f,100.0f,5.0f,this.theme.getMaxItems2()));
        items.addElement(new Setting(GameOptions.strings8[14],GameOptions.strings8[8],10,500,10,this.theme.getLeftIndent()));
        items.addElement(new Setting(GameOptions.strings8[21],GameOptions.strings8[2],10,500,10,this.theme.getRightIndent()));
        items.addElement(new Setting(GameOptions.strings8[15],GameOptions.strings8[18],0.0f,100.0f,5.0f,this.theme.getBottomMargin()));
        items.addElement(new Setting(GameOptions.strings8[17],GameOptions.strings8[13],10,250,5,this.theme.getTopSpacing()));
        items.addElement(new Setting(GameOptions.strings8[3],GameOptions.strings8[20],6,24,2,this.theme.getBottomSpacing()));
        items.addElement(new Setting(GameOptions.strings8[11],GameOptions.strings8[24],10,5000,50,this.theme.getLineSpacing()));
        items.addElement(new Setting(GameOptions.strings8[19],GameOptions.strings8[1],1,19,1,this.theme.getColumnGap()));
        items.addElement(new Setting(GameOptions.strings8[16],GameOptions.strings8[12],-19,-1,1,
        this.theme.getRowGap()));
        items.addElement(new Setting(GameOptions.strings8[9],GameOptions.strings8[4],-19,0,1,this.theme.getFooterLines()));
        items.addElement(new Setting(GameOptions.strings8[6],GameOptions.strings8[5],-19,0,1,this.theme.getHeaderLines()));

    }

    /**
     * Returns whatever the application config holds as its display settings; no GameOptions is
     * built here.
     */
    public static SettingsBase getInstance() {
        return App.getConfig().getDisplaySettings();
    }

    /**
     * Reads the same entry the constructor created from getLineSpacing() with the int arguments
     * 10, 5000 and 50.
     */
    public int getValue() {
        return this.findSetting(GameOptions.strings8[11]).getIntValue();
    }

    /**
     * Boxes the number and stores it through setExtra on that same entry; no check against 10 or
     * 5000 is made here.
     */
    public void setValue(int newSetting) {
        this.findSetting(GameOptions.strings8[11]).setExtra(Integer.valueOf(newSetting));
    }

    /**
     * Compares the name against table entries in a fixed order and returns the first match's
     * value, or null if none matches. Ints come back as Integer and floats as Float, matching the
     * overload used for that name in the constructor. Each number lies between the first two
     * numbers given there, for example 50 for strings8[11] against 10 and 5000.
     */
    @Override
    public Object getItemValue(Setting setting) {
        if (setting.getName().equals(GameOptions.strings8[11])) {
            return 50;
        }
        if (setting.getName().equals(GameOptions.strings8[14])) {
            return 25;
        }
        if (setting.getName().equals(GameOptions.strings8[21])) {
            return 20;
        }
        if (setting.getName().equals(GameOptions.strings8[17])) {
            return 30;
        }
        if (setting.getName().equals(GameOptions.strings8[3])) {
            return 12;
        }
        if (setting.getName().equals(GameOptions.strings8[19])) {
            return 1;
        }
        if (setting.getName().equals(GameOptions.strings8[16])) {
            return -2;
        }
        if (setting.getName().equals(GameOptions.strings8[6])) {
            return -3;
        }
        if (setting.getName().equals(GameOptions.strings8[9])) {
            return -2;
        }
        if (setting.getName().equals(GameOptions.strings8[7])) {
            return 70.0F;
        }
        if (setting.getName().equals(GameOptions.strings8[15])) {
            return 50.0F;
        }
        if (setting.getName().equals(GameOptions.strings8[22])) {
            return this.theme.backgroundColor;
        }
        return null;
    }

    // Decodes the packed string table in two passes with different keys.
    static{
        // In each pass the char before a segment gives that segment's length, and the first length
        // comes from c. Each segment is decoded with the pass's key and stored in the next slot.
        // Slots never written keep the fill value.
        final String[] strings=new String[26];
        int n=0;
        String s="";
        int length="".length();
        char c = '\n';
        int i=-1;
        java.util.Arrays.fill(strings, "");
        outer:
        while(true){
            int key=25;
            i++;
            String substring=length > 0 ? s.substring(i,i+c) : "";
            int num=-1;
            while (true){
                String xorDecode = xorDecode(key, toXorChars(substring));
                // num is -1 in the first pass (key 25) and 0 in the second (key 28). Case 0 breaks
                // only the switch, so the inner loop goes on decoding with key 28.
                switch(num) {
                    case 0:
                        strings[n++]=xorDecode;
                        if ((i+=c)<length) {
                            c=s.charAt(i);
                            break;
                        }
                        // Published only once the second pass runs out of input.
                        strings8=strings;
                        break outer;
                    default:
                        strings[n++]=xorDecode;
                        if ((i+=c)<length) {
                            c=s.charAt(i);
                            continue outer;
                        }
                        // The first source is used up, so position and length are reset and c sets
                        // the second pass's first segment length.
                        s="";
                        length="".length();
                        c='1';
                        i=-1;
                        break;
                }
                key=28;
                i++;
                substring=length > 0 ? s.substring(i,i+c) : "";
                num=0;
            }
        }
    }
    /**
     * Applies an extra XOR with 0x52 when the input is a single character; longer or empty input
     * passes through unchanged.
     */
    private static char[] toXorChars(String key) {
        final char[] charArray = key.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x52;
        }
        return charArray;
    }
    /**
     * XORs each char with key ^ mask, where the mask depends on position mod 7, so position 8 uses
     * the same mask as position 1. Applying it again with the same key restores the input. The
     * result is interned.
     */
    private static String xorDecode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 82;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
