/*
 * Shows a modal option dialog over the application's main frame, with an icon loaded from a class
 * resource. It beeps first and calls BaseDialog.pauseBriefly after the user answers. The static
 * helper builds a throwaway instance and delegates to it, so callers need no object of their own.
 */
package seq;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class OptionDialog2 {
    private static final String iconPath = decodeString('\u0011', xorChars(""));

    public int showOption(String title, String message, int messageType, String[] options) {
        ImageIcon icon = null;

        try {
            // A missing resource or any load failure leaves icon null, and JOptionPane then uses
            // its own icon for messageType.
            icon = new ImageIcon(this.getClass().getResource(iconPath));
        } catch (Exception e) {
        }

        Toolkit.getDefaultToolkit().beep();
        // Option type -1 is DEFAULT_OPTION and options[0] is the initial choice, so options needs
        // at least one entry. The result is the chosen index, or -1 if the dialog is closed.
        int choice = JOptionPane.showOptionDialog(App.getMainFrame2(), message, title, -1, messageType, icon, options, options[0]);
        BaseDialog.pauseBriefly();
        return choice;
    }

    public static int showOptionStatic(String title, String message, int messageType, String[] options) {
        OptionDialog2 dialog = new OptionDialog2();
        return dialog.showOption(title, message, messageType, options);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 122;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            char ch = chars[i];
            int mask = switch (i % 7) {
                case 0 -> 81;
                case 1 -> 77;
                case 2 -> 52;
                case 3 -> 24;
                case 4 -> 39;
                case 5 -> 113;
                default -> 122;
            };
            chars[i] = (char) (ch ^ mask ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
