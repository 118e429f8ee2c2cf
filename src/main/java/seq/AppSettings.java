package seq;

import java.io.File;
import java.io.IOException;

public class AppSettings {
    private boolean modeOne = false;
    private boolean modeTwo = false;
    private boolean modeDefault = !modeOne;
    private boolean locked = false;
    private boolean hidden = false;
    private File sourceFile;
    private File outputFile;
    private File backupFile;
    private File configFile;
    private String title;
    private String label;
    private boolean enabled = true;
    private int offset = 0;
    private int limit = 500;
    private String text = MSGS[1];
    private boolean active;
    private boolean visible;
    private boolean saved;
    private String[] items;
    private boolean wrapping = true;
    private boolean writable = true;
    private static final String[] MSGS;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void raiseError(int offset) throws IOException {
        String[] strings = Checks.getStrings();
        // without the check array each case continues into the next one
        switch (offset) {
            case 11:
                this.text = MSGS[3];
                if (strings != null) {
                    return;
                }
            case 17:
                this.text = MSGS[1];
                if (strings != null) {
                    return;
                }
            case 18:
                this.text = MSGS[2];
                if (strings != null) {
                    return;
                }
            default:
                throw new IOException(MSGS[0] + offset);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSaved() {
        return this.saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String[] getItems() {
        return this.items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public File getSourceFile() {
        return this.sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getOutputFile() {
        return this.outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getBackupFile() {
        return this.backupFile;
    }

    public void setBackupFile(File backupFile) {
        this.backupFile = backupFile;
    }

    public boolean isModeOne() {
        return this.modeOne;
    }

    public void setModeOne(boolean modeOne) {
        this.modeOne = modeOne;
        if (modeOne) {
            this.modeDefault = false;
            this.modeTwo = false;
        }
    }

    public void setModeDefault(boolean modeDefault) {
        this.modeDefault = modeDefault;
        if (modeDefault) {
            this.modeOne = false;
            this.modeTwo = false;
        }
    }

    public boolean isModeDefault() {
        return this.modeDefault;
    }

    public boolean isModeTwo() {
        return this.modeTwo;
    }

    public void setModeTwo(boolean modeTwo) {
        this.modeTwo = modeTwo;
        if (modeTwo) {
            this.modeDefault = false;
            this.modeOne = false;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isWrapping() {
        return this.wrapping;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    public boolean canWrite() {
        return this.writable && !this.locked;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public File getConfigFile() {
        return this.configFile;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0015';
        int pos = -1;
        java.util.Arrays.fill(strings, "");
        outer:
        while (length > 0) {
            int key = 112;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second encoded segment
                        data = "";
                        length = "".length();
                        chunk = '\u0005';
                        pos = -1;
                        break;
                }
                key = 7;
                pos++;
                part = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        MSGS = strings;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 0x45;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int index = 0; index < cArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 69;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }
}
