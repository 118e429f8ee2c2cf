package seq;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Action that hands a file to the file operations; its name is taken from the
 * file name.
 */
// 파일을 파일 작업에 넘기는 동작. 이름은 파일 이름에서 가져옵니다.
public class RecentFileAction extends BaseAction implements Comparable {

    public RecentFileAction(File f) {
        super(ActionType.RECENT_FILE);

        file = f;

        String name = file.getName();

        int pos = name.toLowerCase().indexOf(strings[0]);
        if (pos > 0) {
            name = name.substring(0, pos).trim();

        }
        putValue(strings[1], name);
    }

    @Override
    protected void perform(ActionEvent e) {
        FileOperationsAction.getInstance().runFileTask(file);

    }

    @Override
    public int compareTo(Object o) {
        RecentFileAction rc = (RecentFileAction) o;

        // sort by name, ignoring case
        return ((String) this.getValue(RecentFileAction.strings[1])).compareToIgnoreCase((String) rc.getValue(RecentFileAction.strings[1]));
    }
    private File file;

    static {
        final String[] chars = new String[2];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\u0007';
        int pos = -1;

        java.util.Arrays.fill(chars, "");
        for (; length > 0;) {
            pos++;
            chars[i++] = decode(125, toXorChars(encoded.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = encoded.charAt(pos);
                continue;
            } else {
                break;

            }
        }

        strings = chars;
    }
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 118;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ key ^ 55);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ key ^ 117);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ key ^ 111);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ key ^ 126);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ key ^ 13);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ key ^ 97);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ key ^ 118);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
