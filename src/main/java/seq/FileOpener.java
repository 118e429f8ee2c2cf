package seq;

import java.io.File;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;
import keyserver.EmptyException;

public class FileOpener {
    private boolean shared;
    private String fileName;
    private String filePath;
    private Preferences2 settings = AppRuntime.getConfig();
    private final String titleKey;
    private final String homeKey;
    private final String fileNameKey;
    private final String pathKey;
    private final String mediaKey;
    private final String documentKey;
    private final String exportKey;
    private final String imageKey;
    private static String lastDirectory;
    private static final String[] strings;

    // Unpacks the string table: each chunk is length-prefixed and decoded with the current key.
    static {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000f';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 37;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        lastDirectory = null;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\f';
                        offset = -1;
                        break;
                }
                key = 8;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public FileOpener(String intendedActionKey, String intendedActionGroup, JFrame frame, ItemList selection) throws DefaultMessageException {
        this.titleKey = strings[24];
        this.homeKey = strings[18];
        this.fileNameKey = strings[11];
        this.pathKey = strings[8];
        this.mediaKey = strings[20];
        this.documentKey = strings[9];
        this.exportKey = strings[5];
        this.imageKey = strings[26];
        if (selection != null && selection.size() < 1) {
            AppRuntime.printLine(strings[23]);
            throw new DefaultMessageException(strings[16]);
        }
        String string = this.buildPath(intendedActionKey, resolveLabel(intendedActionGroup), selection);
        File file = FileDialog2.chooseFile(frame, this.mapKey(intendedActionKey), 0, resolveDefaultDirectory(), string);
        if (file != null) {
            this.fileName = file.getName();
            if (            file.isDirectory()
) {
                this.filePath = file.getPath();
            } else {
                this.filePath = file.getParent();
            }
            if (            this.filePath == null
) return;
            if (this.filePath.indexOf(strings[14]) >= 0) {
                return;
            }
            lastDirectory = this.filePath;
            return;
        }
        throw new DefaultMessageException(strings[22]);
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public boolean isShared() {
        return this.shared;
    }

    private String resolveDefaultDirectory() {
        try {
            if (            lastDirectory != null && new File(lastDirectory).exists()) {
                return lastDirectory;
            }
        }
        catch (Exception ignored) {
            // fall back to the configured directory
        }
        if (App.getSession().isLoaded()) {
            return this.settings.getDefaultDirPath();
        }
        return Defaults.getDefaultDirectory();
    }

    private String resolveLabel(String string) {
        String string2 = "";
        if (string.equals(ColumnRegistry.secondaryKey)) {
            string2 = strings[15];
            this.shared = true;
        }
else if (string.equals(ColumnRegistry.primaryKey)) {
            string2 = strings[15];
            this.shared = false;
        }
else if (string.equals(ColumnRegistry.quaternaryKey)) {
            this.shared = true;
        }
else if (string.equals(ColumnRegistry.defaultKey)) {
            string2 = strings[27];
            this.shared = false;
        }
else if (string.equals(ColumnRegistry.fallbackKey)) {
            string2 = strings[13];
            this.shared = false;
        }
else if (string.equals(ColumnRegistry.pairKey)) {
            string2 = strings[2];
            this.shared = false;
        }
else if (string.equals(ColumnRegistry.firstGroupKey) || string.equals(ColumnRegistry.thirdGroupKey)) {
            string2 = strings[17];
            this.shared = true;
        }
else if (string.equals(ColumnRegistry.secondGroupKey) || string.equals(ColumnRegistry.fourthGroupKey)) {
            string2 = strings[19];
            this.shared = true;
        }
else if (string.equals(ColumnRegistry.singleKey)) {
            string2 = strings[6];
            this.shared = true;
        }
else if (string.equals(ColumnRegistry.extendedSuffixKey)) {
            string2 = strings[13];
            this.shared = false;
        }
        return string2;
    }

    private String mapKey(String string) {
        if (string.equals(strings[21])) {
            return this.titleKey;
        }
        if (string.equals(strings[12])) {
            return this.pathKey;
        }
        if (string.equals(strings[25])) {
            return this.fileNameKey;
        }
        if (string.equals(strings[20])) {
            return this.mediaKey;
        }
        if (string.equals(strings[9])) {
            return this.documentKey;
        }
        if (string.equals(strings[18])) {
            return this.homeKey;
        }
        if (string.equals(strings[5])) {
            return this.exportKey;
        }
        if (string.equals(strings[26])) {
            return this.imageKey;
        }
        throw new EmptyException(strings[3] + string);
    }

    private String buildPath(String string, String string2, ItemList selection) throws DefaultMessageException {
        if (string.equals(strings[21])) {
            return App.getSession().getName2() + string2;
        }
        if (string.equals(strings[12])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[25])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[20])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[9])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[5])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[26])) {
            return this.composePath(string2, selection, strings[7]);
        }
        if (string.equals(strings[18])) {
            return this.composePath(string2, selection, strings[4]);
        }
        throw new EmptyException(strings[3] + string);
    }

    private String composePath(String string, ItemList selection, String string2) throws DefaultMessageException {
        String string3 = "";
        boolean bl = selection.size() > 1;
        if (this.shared && bl) {
            string3 = strings[0];
        }
else if (bl) {
            string3 = string2 + string;
        }
else if (selection.size() > 0) {
            Item item3 = selection.get(0);
            string3 = (item3 instanceof Document2 ? ((Document2) item3).getPath() : item3.getName()) + string;
        }
else {
            AppRuntime.printLine(strings[1]);
            throw new DefaultMessageException(strings[10]);
        }
        return string3;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
