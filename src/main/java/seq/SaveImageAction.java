/*
 * Writes the current session to a file the user chooses, as one shared action. performAction calls
 * beforeAction, then promptSettings shows an OptionsPanel and copies its selection and three flags
 * into a SessionState. A FileOpener supplies the folder and name, and writeImage passes the flags
 * and a marker derived from the label to a ReportExporter that writes items from an
 * ItemBatchRunner. A DefaultMessageException from any step ends the action quietly; any other
 * Throwable goes to App.reportError.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;

// --------------------------------------------------------------
//
// 将工作内容写入文件
//
// --------------------------------------------------------------

public class SaveImageAction extends BaseAction {

    private static SaveImageAction instance;

    private static final String[] strings;

    // 分段还原字符串表
    static {
        // The table fills chunk by chunk from packed. The first chunk takes the preset length of
        // 23, covering positions 0 to 22. The char at 23 gives the next length, and that chunk
        // starts at 24.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        // Filling first means any slot the loop never reaches still holds a non-null string.
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            String value = decodeString(113, toXorChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        // The instance is created only after strings is assigned.
        instance = new SaveImageAction();
    }

    private SaveImageAction() {
        super(ActionType.SAVE_IMAGE);
    }

    // 操作
    @Override
    protected void performAction(ActionEvent event) {
        try {
            beforeAction();

            // 弹出选项面板
            SessionState state = promptSettings();

            // 显示选择文件对话框
            JFrame frame = App.getOwnerFrame();
            // strings[1] and the label chosen in the panel are passed to the file chooser.
            FileOpener opener = new FileOpener(strings[1],
                            state.label, frame, null);

            String folder = opener.getFilePath();
            String fileName = opener.getFileName();

            File file = new File(folder, fileName);

            writeImage(file, state);
        }
        catch (DefaultMessageException e) {
            return;
        }
        catch (Throwable e) {
            // Errors other than DefaultMessageException, including failures while writing, are
            // reported here instead of propagating.
            App.reportError(e);
        }
    }

    private SessionState promptSettings() throws DefaultMessageException {
        JFrame frame = App.getOwnerFrame();
        OptionsPanel panel = new OptionsPanel(frame);
        panel.show();

        // A panel that is not editable aborts the action, and performAction returns silently.
        if (!panel.isEditable()) {
            throw new DefaultMessageException(strings[0]);
        }

        SessionState state = new SessionState(this);

        state.label = panel.getSelection();
        state.enabledFlag = panel.isOverwrite();
        state.selectedFlag = panel.isCompress();
        state.pendingFlag = panel.isSign();

        // marker is derived from the selected label and later sent to the ReportExporter
        // constructor.
        state.marker = ColumnRegistry.charCodeFor(state.label);

        return state;
    }

    // 返回唯一实例
    public static SaveImageAction getInstance() {
        return instance;
    }

    // 将内容写入指定文件
    void writeImage(File file, SessionState state) throws IOException {
        ReportExporter printer = new ReportExporter(state.marker);
        ItemBatchRunner runner = new ItemBatchRunner(App.getSession());

        // Mapping chain: overwrite goes to enabledFlag and then to the header, compress goes to
        // selectedFlag and then to the summary, and sign goes to pendingFlag and then to the
        // details.
        printer.setIncludeHeader(state.enabledFlag);
        printer.setIncludeSummary(state.selectedFlag);
        printer.setIncludeDetails(state.pendingFlag);

        // All options must be set before write, which walks the session through the runner.
        printer.write(file, runner);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'p';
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
                    key = 101;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 28;
                    break;
                default:
                    key = 112;
            }

            // Each char is XORed with seed 113 and the key for index % 7. For example, index 5
            // uses key 28.
            target[pos] = (char)(ch ^ salt ^ key);
            ++index;
        }

        return (new String(chars)).intern();
    }
}
