/*
 * Provides the single shared export action. execute takes the main frame and session from App and
 * calls runExport, which sets the busy state, builds a SaveTarget that starts from the last used
 * path, joins its directory and file name, and starts an ImportThread on that path. If a
 * DefaultMessageException is thrown while choosing the target, the busy state goes back to 0 and
 * no thread starts. The title is rebuilt once at class load by decodeString.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;

public class ExportAction2 extends MethodDispatchAction {

    // 唯一实例
    private static ExportAction2 instance;

    private static final String title = decodeString(86, toXorChars(""));

    static {
        // Static initializers run in textual order, so title is already set when the instance is
        // built.
        instance = new ExportAction2();
    }

    private ExportAction2() {
        super(ActionType.EXPORT);
    }

    private void runExport(JFrame frame, FolderStore session) {
        ThemeSettings s = App.getSettings();
        try {
            App.setBusyState(10);

            SaveTarget target = new SaveTarget(
                frame,
                title,         
                s.getLastPath(),
                "",
                StoragePaths.storageRoot()
            );
            
            String fileName = target.getFileName();
            String folder = target.getDirectory();
            // withSeparator is applied to the folder so that the name can be appended directly.
            String filePath = IconLoader.withSeparator(folder) + fileName;

            // The last argument is the inverse of SaveTarget.isReady(). The thread runs on its
            // own, and on this path runExport leaves the busy state at 10.
            new ImportThread(session, filePath, folder, fileName, !SaveTarget.isReady()).start();
        }
        catch (DefaultMessageException e) {
            // Setting the state back to 0 keeps a failed selection from leaving the application
            // busy.
            App.setBusyState(0);
            return;
        }
    }

    
    // 返回唯一实例
    public static ExportAction2 getInstance() {
        return instance;
    }

    // 显示文件选择对话框
    @Override
    public void execute(ActionEvent event) {
        JFrame frame = App.getMainFrame();
        FolderStore session = App.getSession();

        runExport(frame, session);
        // runExport catches its own exception, so this use is recorded even when the selection
        // fails.
        recordUse(this);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input gets this extra XOR with 'b'. Longer input passes through
        // unchanged.
        if (cs.length == 1) {
            cs[0] ^= 'b';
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
                    key = 26;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 2;
                    break;
                default:
                    key = 98;
            }

            // Each char is XORed with the seed and a key chosen by index % 7. For example, index 9
            // gives 9 % 7 = 2, so the char is XORed with 86 and then 4.
            target[pos] = (char)(ch ^ salt ^ key);
            ++index;
        }

        return (new String(chars)).intern();
    }
}
