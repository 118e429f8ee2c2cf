package seq;

import javax.swing.JButton;

// Buttons with a mnemonic and a tooltip.
class ButtonFactory {
    static JButton createButton(String text, char mnemonic, String tooltip) {
        JButton button = new JButton(text);
        if (!Platform.isMac()) {
            button.setMnemonic(mnemonic);
        }
        if (tooltip != null && tooltip.length() > 0) {
            button.setToolTipText(tooltip);
        }
        return button;
    }
}
