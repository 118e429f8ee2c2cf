/*
 * Shows at most one report window at a time, holding a PageViewer; showDialog opens it and hide3
 * closes it. Static flags shared by all instances block a second window while one is up. They also
 * remember the app's quiet-mode setting, which is forced on while the window shows and restored on
 * close. The viewer's checkbox is loaded from one config option and written back to it, and two
 * keystrokes are routed to the same toolbar action.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ReportWindow extends BaseDialog {
    
    private PageViewer viewer;
    /**
     * Quiet-mode value read just before showDialog forces it on; hide3 puts it back.
     */
    private static boolean wasVisibleBefore = false;
    /**
     * Set just before the window is shown and cleared by hide3; showDialog returns at once while
     * it is true.
     */
    private static boolean open = false;
    
    private static final String[] labels = new String[4];

    // Decodes the string table from two length-prefixed encoded regions.
    static {
        // Same segment scheme as the string tables elsewhere: the first region uses key 38 and
        // starting length 14, the second key 20 and starting length 16, and each later segment's
        // length is read from the char before it.
        int index = 0;
        String str = "";
        int strLen0 = str.length();
        int len = 14;
        int start = -1;
        java.util.Arrays.fill(labels, "");
        WhileLoop1: while(strLen0 > 0) {
            int mask = 38;
            String frag = str.substring(++start, start + len);
            int peek = -1;
            String plainStr;
            while(true) {
                int caseVal = peek;
                char[] cChars = toXorChars25(frag);
                plainStr = decodeString31(mask, cChars);
                switch (caseVal) {
                    default:
                        labels[index++] = plainStr;
                        if ((start += len) < strLen0) {
                            len = str.charAt(start);
                            continue WhileLoop1;
                        }
                        str = "";
                        strLen0 = str.length();
                        len = 16;
                        start = -1;
                        break;
                    case 0:
                        labels[index++] = plainStr;
                        if ((start += len) < strLen0) {
                            len = str.charAt(start);
                            break;
                        }
                        break WhileLoop1;
                }
                mask = 20;
                frag = str.substring(++start, start + len);
                peek = 0;
            }
        }
        wasVisibleBefore = false;
        open = false;
    }

    public ReportWindow(Frame parentFrame) {
        super(parentFrame, false);
        setTitle(labels[0]);
        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());

        GridBagConstraints gb = new GridBagConstraints();
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        gb.fill = GridBagConstraints.BOTH;

        ToolbarInvokeAction toolbarAction = new ToolbarInvokeAction(this, null);
        
        viewer = new PageViewer(toolbarAction, labels[3]);
        
        // Set before pack so that pack sizes the window around 550 by 300 for the viewer.
        Dimension previewSize = new Dimension(550, 300);
        viewer.setPreferredSize(previewSize);
        // Round trip with hide3, which writes the checkbox state back to the same option.
        viewer.setCheckBoxSelected(AppRuntime.getConfig().getReportOption());
        cp.add(viewer, gb);
        // With default closing disabled, the registered adapter receives the close request and
        // decides what happens.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ReportWindowCloseAdapter(this));
        // Uses the platform's menu shortcut modifier plus W: Ctrl on most systems, Command on
        // macOS.
        KeyStroke closeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeKeyStroke, labels[2]);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
     
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, labels[1]);
        // labels[2] and labels[1] are the keys that link each input-map entry to its action-map
        // entry, so each pair must use the same index; both point at the toolbar action, so
        // shortcut-W and Escape act alike.
        getRootPane().getActionMap().put(labels[2], toolbarAction);
        getRootPane().getActionMap().put(labels[1], toolbarAction);
        JButton nextButton = viewer.getNextButton();
        // Enter presses the viewer's next button, which also receives the initial focus.
        getRootPane().setDefaultButton(nextButton);
    	int[] rootPaneCheckingEnabled = PageViewer.getFlags();
        
        nextButton.setFocusPainted(true);
        nextButton.requestFocusInWindow();
        pack();
        if (rootPaneCheckingEnabled != null)  {
        	ListenerHub.setDisabled(ListenerHub.isDisabled());
        }
    }

    /**
     * Checks open first, then saves the current quiet-mode state, forces quiet mode on, places the
     * window and shows it. Anything thrown while placing or showing goes to App.reportError and is
     * not passed to the caller.
     */
    public static void showDialog() {
    	try {
    		if (open) {
    			return;
    		}
		} catch (Throwable t1) {
			throw rethrow(asThrowable(t1));
		}
        JFrame mainFrame = App.getMainFrame2();
        ReportWindow qDialog = new ReportWindow(mainFrame);
        wasVisibleBefore = AppRuntime.isQuietMode();
        try {
        	AppRuntime.setQuietMode(true);
            LayoutHelper.placeWindow(qDialog);
            open = true;
            qDialog.setVisible(true);
        } catch (Throwable t) {
            App.reportError(t);
        }
    }

    /**
     * Reverses showDialog: it hides the window, clears open so a later showDialog can build a new
     * window, restores quiet mode and, when a viewer exists, stores its checkbox state.
     */
    final void hide3() {
        setVisible(false);
        open = false;
        AppRuntime.setQuietMode(wasVisibleBefore);
        if (viewer != null) {
            boolean showDoNotDisplay = viewer.isCheckBoxSelected();
            AppRuntime.getConfig().setReportOption(showDoNotDisplay);
        }
    }

    private static Throwable asThrowable(Throwable t1) {
    	return t1;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Only one-char inputs get the extra XOR with 0x33. toCharArray returns a new array, so the
     * in-place decoding never touches the source string.
     */
    private static char[] toXorChars25(String s) {
    	char[] cipherTextChars = s.toCharArray();
    	if (cipherTextChars.length == 1) {
    		cipherTextChars[0] ^= 0x33;
    	}
    	return cipherTextChars;
    }

    /**
     * Mask and key are combined per position; with key 38 at i = 0 the char is XORed with 38 ^ 32
     * = 6, and with key 20 it is XORed with 52. Positions 3 and 4 (mod 7) both use mask 20, so
     * under key 20 those chars are XORed with 0 and stay as they are.
     */
    private static String decodeString31(int key, char[] cipherTextChars) {
    	char[] buffer = cipherTextChars;
    	int keyCopy = key;
    	for (int i = 0; i < buffer.length; i++) {
    		int mask;
    		switch (i % 7) {
    		case 0:
    			mask = 32;
    			break;
    		case 1:
    			mask = 15;
    			break;
    		case 2:
    			mask = 95;
    			break;
    		case 3:
    			mask = 20;
    			break;
    		case 4:
    			mask = 20;
    			break;
    		case 5:
    			mask = 94;
    			break;
    		default:
    			mask = 51;
    			break;
    		}
    		int shifted = keyCopy ^ mask;
    		buffer[i] = (char)(buffer[i] ^ shifted);
    	}
    	return new String(buffer).intern();
    }
}
