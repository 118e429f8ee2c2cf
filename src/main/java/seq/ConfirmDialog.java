package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JRootPane;

public class ConfirmDialog extends BaseDialog {
    boolean confirmed = false;
    OwnerForm panel;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0006';
        int pos = -1;
        // each entry is prefixed by the length of the next one
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decode(17, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = decoded;
    }

    ConfirmDialog(JDialog dialog) {
        super(dialog,strings[1],true);
        buildLayout();
        panel.addListeners();
        setResizable(false);
        LayoutHelper.placeOver(this,dialog);
    }

    private void buildLayout() {
        Container container = this.getContentPane();
        container.setLayout(new GridBagLayout());
        GridBagConstraints c = createConstraints();
        panel = new OwnerForm(this,null);
        container.add(panel,c);
        JRootPane rootPane = getRootPane();
        ButtonBarPanel buttons = new ButtonBarPanel(
            rootPane,
            new ConfirmAction(this,null),
            new CancelAction2(this,null),
            strings[2],
            strings[0]
        );
        buttons.addTo(container);
        this.pack();
    }

    boolean canConfirm() {
        return OptionRegistry.getFirstFlag(checker).isChecked();
    }

    boolean canCancel() {
        return OptionRegistry.getSecondFlag(checker).isChecked();
    }

    String[] getChoices() {
        return checker.collectValues();
    }

    static OptionRegistry checker = new OptionRegistry(null);

    public boolean isConfirmed() {
        return confirmed;
    }

    // single-character entries get an extra mask
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
