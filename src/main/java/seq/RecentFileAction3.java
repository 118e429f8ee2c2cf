package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import keyserver.DefaultMessageException;

// --------------------------------------------------------------
//
// 打开最近使用的文件的命令
//
// --------------------------------------------------------------

public class RecentFileAction3 extends MethodDispatchAction {

    // 文件路径
    private String path;

    // 显示最大长度
    private final int maxNameLength = 40;

    private static final String[] strings;

    // 分段还原字符串表
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 53;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 49;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }

    public RecentFileAction3(String path) {
        super(ActionType.RECENT_FILE);

        this.path = path;
        setEnabled(true);

        String description = shortenLabel(path);
        String[] keys = strings;
        putValue(keys[3], description);
        putValue(keys[1], path);
    }

    private void openRecent(FolderStore session, ActionEvent event) throws DefaultMessageException {
        boolean interactive = ExportAction3.isInteractive();
        App.setBusyState(10);

        String fileName = LayoutHelper.fileLabel(path);
        String folder = LayoutHelper.folderPath(path);

        if (!SaveTarget.validateTarget(new File(path))) {
            App.setBusyState(0);
            throw new DefaultMessageException(strings[0] + path);
        }

        ImportThread importer = new ImportThread(session, path, folder, fileName, !SaveTarget.isReady());

        if (event == null) {
            importer.run();
            if (interactive) {
                return;
            }
        }
        importer.start();

        if (!interactive) {
            App.setBusyState(0);
            throw new DefaultMessageException(strings[0] + path);
        }
    }

    // 判断是否可以打开
    // 能打开: 文件存在，不是目录，不是当前文件
    public boolean isOpenable() {
        if (path == null) {
            return false;
        }

        File file = new File(path);
        if ((file == null) || (!file.exists())) {
            return false;
        }

        if (!file.isFile()) {
            return false;
        }

        FolderStore session = App.getSession();

        if ((session.getName2() + session.getStoragePrefix()).equals(path)) {
            return false;
        }
        else {
            return true;
        }
    }

    // 缩短显示标签
    private String shortenLabel(String s) {
        if (s.toLowerCase().endsWith(strings[2])) {
            if (s.length() <= maxNameLength) {
                return s;
            }
            else {
                return s.substring(0, 3) + strings[4]
                                + s.substring(s.length() - maxNameLength + 6);
            }
        }

        // 否则显示所在文件夹
        else {
            return shortenPath(s);
        }
    }

    private String shortenPath(String s) {
        String folder = LayoutHelper.folderPath(s);
        if (folder.endsWith(File.separator)) {
            folder = folder.substring(0, folder.length() - 1);
        }

        if (folder.length() > maxNameLength) {
            folder = folder.substring(0, 3) + strings[4]
                            + folder.substring(folder.length() - maxNameLength + 6);
        }

        return folder;
    }

    @Override
    public String toString() {
        return shortenLabel(path);
    }

    public String getPath() {
        return path;
    }

    
    @Override
    public void setEnabled(boolean arg) {
        if (arg && isOpenable()) {
            super.setEnabled(true);
        }
        else {
            super.setEnabled(false);
        }
    }

   
    @Override
    public void execute(ActionEvent event) {
        try {
            FolderStore session = App.getSession();
            openRecent(session, event);

            recordUse(this);
        }
        catch (DefaultMessageException e) {
            return;
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= '+';
        }
        return cs;
    }

    // 还原经过异或处理的字符串
    private static String decodeString(int seed, char[] chars) {
        int length = chars.length;
        int mask = seed;
        int index = 0;

        while (length > index) {
            char[] target = chars;
            int salt = mask;
            int pos = index;
            char ch = chars[index];
            byte key;
            switch (index % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 43;
            }

            target[pos] = (char)(ch ^ salt ^ key);
            ++index;
        }

        return (new String(chars)).intern();
    }
}
