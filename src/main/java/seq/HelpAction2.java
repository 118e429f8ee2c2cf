/*
 * Swing action that shows a help window for its current topic, with a button labelled by a class
 * constant. The two-argument constructor also binds F1 and Shift+F1 on the parent's root pane when
 * the parent is a JDialog or JFrame. The topic can be changed at any time through setTopic, and
 * release drops the parent reference. Both constructors first read the help-disabled flag of
 * HelpManager.
 */
package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * HelpAction handles calls to the help window. The topic
 * can be set anytime.
 */
public class HelpAction2 extends AbstractAction {
    /**
     * Built once at class initialization; it is both the button text and the key shared by the
     * input map and the action map.
     */
    private static final String actionLabel 
      = decode(92, toChars(""));
    private final String actionName 
      = actionLabel;
    private final JButton button;
    private String topic;
    private Window parent;

    public HelpAction2(String tp) {
        super();
        // The flag is read before anything changes it; unless SystemHypervisor reports an
        // override, it is then set to the opposite value.
        boolean flag = HelpManager.isHelpDisabled();
        button = new JButton(actionName);
        topic = tp;
        if (!SystemHypervisor.isOverride()) {
            HelpManager.setHelpDisabled(!flag);
        }
    }

    public HelpAction2(Window p, String tp) {
        super();
        boolean flag = HelpManager.isHelpDisabled();

        button = new JButton(actionName);
        parent = p;
        topic = tp;

        // Add invocation through hotkey
        JRootPane r = null;
        // Only a JDialog or JFrame yields a root pane here; any other window, or null, leaves no
        // hotkeys bound.
        if (parent instanceof JDialog) {
            r = ((JDialog)parent).getRootPane();
        } else if (p instanceof JFrame) {
            r = ((JFrame)parent).getRootPane();
        }
        if (r != null) {
            // Associate with F1 and Shift+F1
            r.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), 
                    actionName
                                                                   );
            // Modifier value 1 is the Shift mask, so this entry binds Shift+F1 to the same action
            // name.
            r.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 1, false), 
                    actionName
                                                                   );
            r.getActionMap().put(actionName, this);
        }
        if (flag) {
            // Runs only when help was disabled at construction, and writes back the state it just
            // read.
            SystemHypervisor.setState(SystemHypervisor.getState());
        }
    }

    /**
     * Sets the help topic.
     */
    public void setTopic(String tp) {
        topic = tp;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // A null topic makes this do nothing; parent is null for the one-argument constructor or
        // after release.
        if (topic != null) HelpManager.showHelpWindow(parent, topic);
    }

    /**
     * Drops the reference to the parent window.
     */
    public void release() {
        // The F1 bindings stay on the root pane and still point to this action, which then opens
        // help with a null parent.
        parent = null;
        try {
            finalize();
        } catch (Throwable exc) {
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR with a fixed constant; other lengths are
        // returned unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes the string constants of this class.
    private static String decode(int seed, char[] chars) {
        // Each character is XORed with seed XOR a key picked by index mod 7, so the keys cycle
        // every seven characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
