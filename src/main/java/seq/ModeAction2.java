package seq;

import java.awt.event.ActionEvent;

public abstract class ModeAction2 extends BaseCommand
{

    private static final String[] labels;

    static {
        final String[] decoded = new String[3];
        int count1 = 0;
        final String next = "";
        final int length = "".length();
        char ruutne = '\u0007';
        int q = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            q++;
            final String fromXorString = decodeString98(100, toXorChars65(next.substring(q, q + ruutne)));
            decoded[count1++] = fromXorString;
            if ((q += ruutne) >= length) {
                break;
            }
            ruutne = next.charAt(q);
        }
        labels = decoded;
    }

    public ModeAction2(final String name) {
        super(name);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getThemeSettings();
            settings.setPaperSize(this.getMode2());
            settings.resetResolution();
            refreshEnabledState();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static void refreshEnabledState() {
        final ThemeSettings settings = App.getThemeSettings();
        if (!settings.getModified() && settings.getLineLimit() != settings.styleBoldItalic) {
            final String[] labels = ModeAction2.labels;
            if (settings.isAllowed(labels[2])) {
                final String title = labels[0];
                final String message = labels[1];
                final OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, message, 2, false);
                settings.storeFlag(labels[2], !dialog.isRememberChecked());
            }
        }
    }

    protected abstract int getMode2();

    private static char[] toXorChars65(String charString) {
        final char[] charArray = charString.toCharArray();
        if (charString.length() == 1) {
            charArray[0] ^= 'Y';
        }
        return charArray;
    }

    private static String decodeString98(int bouken, final char[] charArray) {
        int length = charArray.length;
        int kamau = 0;
        while (kamau < length) {
            switch (kamau % 7) {
                case 0:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 38));
                    break;
                case 1:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 125));
                    break;
                case 2:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 81));
                    break;
                case 3:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 92));
                    break;
                case 4:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 98));
                    break;
                case 5:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 6));
                    break;
                default:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 'Y'));
                    break;
            }
            kamau++;
        }
        return new String(charArray).intern();
    }
}
