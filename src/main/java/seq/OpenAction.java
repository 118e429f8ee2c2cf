/*
 * Implements the open action as one shared instance. execute calls startTask, which stores the
 * settings and main frame in fields and builds a SaveThread from this action. With a null event,
 * the thread's run executes on the calling thread; only when ExportAction3.isHeadless() is true is
 * the thread then also started. openPath resolves a path to canonical form and adds it to the
 * recent-file list in the settings.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;

// --------------------------------------------------------------
//
// 关联命令: 打开
//
// --------------------------------------------------------------

public class OpenAction extends MethodDispatchAction {

    // 唯一实例
    private static OpenAction instance;

    /**
     * frame and session are filled by startTask before the SaveThread receives this action.
     */
    JFrame frame;
    ThemeSettings session;

    boolean started;

    private static final String title = decodeString(14, toXorChars(""));

    static {
        instance = new OpenAction();
    }

    private OpenAction() {
        super(ActionType.OPEN);
    }

    private void startTask(ActionEvent event) {
        session = App.getSettings();

        boolean headless = ExportAction3.isHeadless();

        frame = App.getMainFrame();

        SaveThread saver = new SaveThread(this);

        // A null event means a direct call: the work runs synchronously here. With a non-null
        // event, the thread is only started, so execute returns at once.
        if (event == null) {
            saver.run();
            if (!headless) return;
        }

        saver.start();
    }

    // 打开指定路径的文件
    public static void openPath(String path) {
        // Only the final character is removed when the path ends with the suffix.
        if (path.endsWith(IconLoader.fileSuffix)) {
            path = path.substring(0, path.length() - 1);
        }
        // A null result means the file could not be resolved, and then nothing is added to the
        // list.
        String resolved = resolvePath(path);
        if (resolved == null) {
            return;
        }
        // 添加到最近使用文件列表
        ThemeSettings s = App.getSettings();
        s.addRecentFile(resolved);
    }

    // 解析路径: 返回标准格式路径
    private static String resolvePath(String path) {
        File file = IconLoader.resolveFile(path);

        // The canonical form is preferred. File.getPath() is the fallback when canonicalPath
        // yields null.
        if (file != null) {
            String canonical = IconLoader.canonicalPath(file);
            if (canonical != null) return canonical;

            return file.getPath();
        }

        return null;
    }

    
    // 返回唯一实例
    public static OpenAction getInstance() {
        return instance;
    }

    @Override
    public void execute(ActionEvent event) {
        startTask(event);
        recordUse(this);
    }

    public String getName() {
        // The title is appended to the application name each time this is called.
        return AppRuntime.getAppName() + title;
    }

    
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= '/';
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
                    key = 83;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 96;
                    break;
                case 4:
                    key = 20;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 47;
            }

            // The key cycles every 7 positions. For example, index 7 uses key 83 again, combined
            // with seed 14.
            target[pos] = (char)(ch ^ salt ^ key);
            ++index;
        }

        return (new String(chars)).intern();
    }
}
