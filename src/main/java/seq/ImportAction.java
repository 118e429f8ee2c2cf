package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

// --------------------------------------------------------------
//
// 导入工作内容的命令
//
// --------------------------------------------------------------

public class ImportAction extends BaseAction {
   
    // 要导入的文件名
    private File file = null;

    // 唯一实例
    private static ImportAction instance;

    private static final String[] strings;

    // 分段还原字符串表
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 116;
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
                        instance = new ImportAction();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0014';
                        pos = -1;
                        break;
                }
                key = 74;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }

    // 构造函数
    protected ImportAction() {
        super(ActionType.IMPORT);
    }

    // 执行操作
    @Override
    protected void performAction(ActionEvent event) {
        // 有事件或尚未指定文件时，先选择文件
        if ((event != null) || (file == null)) {
            try {
                chooseFile();
            }
            catch (DefaultMessageException e) {
                return;
            }
        }

        if (file == null) {
            return;
        }

        try {
            // 设置运行状态并启动线程
            AppRuntime.setRunState(5);
            new ConnectThread(this, null).start();
        }
        catch (Exception e) {
            AppRuntime.setRunState(0);
            AppRuntime.logError(e, strings[3], null);
        }
    }

    private void chooseFile() throws DefaultMessageException {
        String selectedPath = null;

        JFrame frame = App.getOwnerFrame();
        SaveTarget target = new SaveTarget(frame, strings[1], selectedPath, "",
                        strings[0]);

        String fileName = target.getFileName();
        String folder = target.getDirectory();

        file = new File(folder, fileName);
    }


    @Override
    protected int getPriority() {
        return 1;
    }
    // 返回唯一实例
    public static ImportAction getInstance() {
        return instance;
    }

    // 导入文件
    final void importFile() throws IOException, DefaultMessageException,
                    ParseFailureException {

        // 标记操作开始
        AppRuntime.getLogSink().setStatus(strings[2]);
        try {
            ChannelHandler routines = ModeFactory.createDefault();
            FolderStore session = App.getSession();

            routines.importFile(session, file);
        }
        finally {
            AppRuntime.getLogSink().finishProgress();
            file = null;
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'Q';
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
                    key = 60;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 36;
                    break;
                default:
                    key = 81;
            }

            target[pos] = (char)(ch ^ salt ^ key);
            ++index;
        }

        return (new String(chars)).intern();
    }
}
