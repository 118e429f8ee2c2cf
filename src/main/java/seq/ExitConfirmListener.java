package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitConfirmListener extends WindowAdapter {
    final ReportDialog owner;
    private static final String[] table;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 105;
            index++;
            String segment = packedLength > 0 ? packed.substring(index, index + segmentLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(index);
                            break;
                        }
                        table = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        segmentLength = '\f';
                        index = -1;
                        break;
                }
                key = 42;
                index++;
                segment = packedLength > 0 ? packed.substring(index, index + segmentLength) : "";
                stage = 0;
            }
        }
    }

    ExitConfirmListener(ReportDialog reportDialog) {
        this.owner = reportDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        int[] hideState = BaseDialog.getHideState();
        if (this.owner.editor.isModified()) {
            long currentTimeMillis = System.currentTimeMillis();
            String[] stringArray = table;
            String string = stringArray[3];
            String string2 = stringArray[4];
            OptionDialog optionDialog = new OptionDialog(this.owner, string, string2, 0, true, stringArray[0], stringArray[1]);
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            // a dialog declined within 900 ms is shown once more
            if (!optionDialog.isAccepted() && elapsed < 900L) {
                optionDialog = new OptionDialog(this.owner, string, string2, 0, true, stringArray[0], stringArray[2]);
            }
            if (optionDialog.isAccepted()) {
                this.owner.saveAction.actionPerformed(null);
                if (hideState != null) {
                    this.owner.cancelAction.actionPerformed(null);
                }
            } else {
                this.owner.cancelAction.actionPerformed(null);
            }
            if (hideState == null) {
                return;
            }
        }
        this.owner.cancelAction.actionPerformed(null);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
