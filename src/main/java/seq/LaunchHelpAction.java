/*
 * Singleton action that calls SettingsDialog4.showPageNamed with pageName and routes failures to
 * App.handleError. pageName is a constant built once at class load by the two private
 * character-XOR helpers.
 */
package seq;

import java.awt.event.ActionEvent;

public class LaunchHelpAction extends BaseCommand
{
    private static LaunchHelpAction instance;
    /**
     * Built once and interned, so actionPerformed passes this same string on every call.
     */
    private static final String pageName = decodeString96(56, toXorChars63(""));

    static {
        instance = new LaunchHelpAction();
    }

    private LaunchHelpAction() {
        super(ActionType.LAUNCH_HELP);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            SettingsDialog4.showPageNamed(pageName);
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static LaunchHelpAction getInstance() {
        return LaunchHelpAction.instance;
    }

    /**
     * Only a one-character input has its character XORed with 'T'; inputs of any other length come
     * back as their plain char arrays.
     */
    private static char[] toXorChars63(String charString) {
        final char[] charArray = charString.toCharArray();
        if (charString.length() == 1) {
            charArray[0] ^= 'T';
        }
        return charArray;
    }

    /**
     * XORs each char in place with bouken combined with one of seven constants, chosen by index
     * mod 7; with bouken 56, index 8 uses 56 ^ 39 = 31.
     */
    private static String decodeString96(int bouken, final char[] charArray) {
        int length = charArray.length;
        int kamau = 0;
        while (kamau < length) {
            switch (kamau % 7) {
                case 0:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 80));
                    break;
                case 1:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 39));
                    break;
                case 2:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 122));
                    break;
                case 3:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 28));
                    break;
                case 4:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 49));
                    break;
                case 5:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 122));
                    break;
                default:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 'T'));
                    break;
            }
            kamau++;
        }
        // intern returns the pooled canonical copy, so equal strings built elsewhere share one
        // instance.
        return new String(charArray).intern();
    }
}
