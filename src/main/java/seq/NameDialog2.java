/*
 * Asks the user for one name through a text field, a caption, the caller's explanatory text and a
 * two-button bar whose first button is enabled only while the field holds text. The constructor
 * builds the whole layout once, and updateOkState switches that button from the field's current
 * text. getValue, isAccepted and isChanged report the outcome from three package-visible fields.
 * isNameTaken checks a candidate against the array given to the constructor. All visible text
 * comes from the static labels table, which class initialization fills before any instance exists.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class NameDialog2 extends BaseDialog {

    /**
     * Candidate names for isNameTaken; when null, every name counts as free.
     */
    private String[] names;
    JTextField nameField;
    private ButtonBarPanel buttonBar;
    String value = null;
    /**
     * Starts false, so isAccepted is true and getValue hands out value unless this flag is set.
     */
    boolean cancelled = false;
    boolean changed = false;
    
    private final String cancelText;
    
    private final String okText;
    
    private final String fieldText;
    
    protected Border border;

    public NameDialog2(JDialog parentDialog, String someText, String[] existingNames) {
        // Class initialization has already run the static block, so labels is filled here; indices
        // 0 to 4 give the title, the two button texts, the tooltip and the field caption.
        super(parentDialog, labels[0], true);
        cancelText = labels[4];
        okText = labels[1];
        fieldText = labels[3];
        border = BorderFactory.createEtchedBorder();
        names = existingNames;
        buildLayout(someText);
    }

    private void buildLayout(String aLabel) {
        Container cp = getContentPane();
        addWindowListener(new NameDialog2WindowAdapter(this));
        // Row 0 holds the caption and the field side by side; row 1 holds the caller's text
        // spanning both columns.
        cp.setLayout(new GridBagLayout());
        GridBagConstraints gb = new GridBagConstraints();
        JLabel lName = ComponentFactory.createLabel(labels[3], 'L');
        gb.gridx = 0;
        gb.gridy = 0;
        gb.gridwidth = 1;
        gb.gridheight = 1;
        gb.insets = new Insets(5,5,0,0);
        gb.fill = GridBagConstraints.NONE;
        gb.anchor = GridBagConstraints.WEST;
        cp.add(lName, gb);
        EscapeKeyAction2 escapeKeyAction = new EscapeKeyAction2(this, getRootPane());
        // One action serves both the field's Enter key and the first button, so both confirm the
        // same way.
        ConfirmInputAction confirmAction = new ConfirmInputAction(this);
        nameField = new JTextField(15);
        nameField.setToolTipText(labels[2]);
        lName.setLabelFor(nameField);
        nameField.getDocument().addDocumentListener(new DocumentEditListener(this));
        nameField.addActionListener(confirmAction);
        gb.gridx = 1;
        gb.insets = new Insets(5,0,0,5);
        cp.add(nameField, gb);
        JLabel label = ComponentFactory.createLabel(aLabel, 'i');
        gb.gridx = 0;
        gb.gridy = 1;
        gb.gridwidth = 2;
        gb.insets = new Insets(5,5,5,5);
        cp.add(label, gb);
        buttonBar = new ButtonBarPanel(getRootPane(), confirmAction, escapeKeyAction, labels[1], labels[4]);
        // The field starts empty, so the first button starts disabled until updateOkState sees
        // text.
        buttonBar.setFirstEnabled(false);
        buttonBar.addTo(getContentPane());
        // Packing before placement gives LayoutHelper the final window size.
        pack();
        setResizable(false);
        LayoutHelper.placeWindow(this);
    }

    public String getValue() {
        if (isAccepted()) return value;
        return null;
    }
    
    public boolean isAccepted() {
        return !cancelled;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Any non-empty text enables the button, even a lone space; clearing the field disables it
     * again.
     */
    final void updateOkState() {
        boolean okEnabled = !nameField.getText().equals("");
        buttonBar.setFirstEnabled(okEnabled);
    }

    final JDialog getDialog() {
        return this;
    }

    /**
     * Static bridge that lets package code holding a dialog reach the private check.
     */
    static boolean isNameTaken(NameDialog2 dialog, String mbName) {
        return dialog.isNameTaken(mbName);
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive: "Seq" does not match "seq".
     */
    private boolean isNameTaken(String mbName) {
        final String label0 = ToolPanel.getLabel();
        if (names == null) return false;
        for(String n : names) {
            boolean isEquals = n.equals(mbName);
            if (label0 == null) return isEquals;
            if (isEquals) return true;
            if (label0 == null) break;
        }
        return false;
    }

    /**
     * Only one-character strings get the extra XOR with 0xf; longer ones come back as a new,
     * unchanged char array.
     */
    private static char[] toXorChars24(String s) {
    	char[] cipherTextChars = s.toCharArray();
    	if (cipherTextChars.length == 1) {
    		cipherTextChars[0] ^= 0xf;
    	}
    	return cipherTextChars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by position;
     * with key 122 at i = 0 the mask is 65, so the char is XORed with 59, and the cycle restarts
     * at i = 7. The array is changed in place and the result is interned.
     */
    private static String decodeString30(int key, char[] cipherTextChars) {
    	char[] buffer = cipherTextChars;
    	int keyCopy = key;
    	for (int i = 0; i < buffer.length; i++) {
    		int mask;
    		switch (i % 7) {
    		case 0:
    			mask = 65;
    			break;
    		case 1:
    			mask = 41;
    			break;
    		case 2:
    			mask = 97;
    			break;
    		case 3:
    			mask = 58;
    			break;
    		case 4:
    			mask = 52;
    			break;
    		case 5:
    			mask = 22;
    			break;
    		default:
    			mask = 15;
    			break;
    		}
    		int shifted = keyCopy ^ mask;
    		buffer[i] = (char)(buffer[i] ^ shifted);
    	}
    	return new String(buffer).intern();
    }

    private static final String[] labels = new String[5];

    // Decodes the string table from two length-prefixed encoded regions.
    static {
        // Each region is read as segments, each preceded by a char holding its length, except the
        // first, whose length is the starting keyStr. The first region uses key 122 and a starting
        // length of 16. The second region then starts at length 11 with key 37, and decoding stops
        // when that region is used up. Decoded strings fill labels in order.
        int index = 0;
        String regionStr = "";
        int length0 = regionStr.length();
        char keyStr = '\u0010';
        int half = -1;
        // Pre-filling keeps every slot non-null even if fewer segments are decoded.
        java.util.Arrays.fill(labels, "");
        Outer: while(length0 > 0) {
        	int nextHalf = 122;
        	String partStr = regionStr.substring(++half, half + keyStr);
        	int partNo = -1;
        	while(true) {
        		switch (partNo) {
        		default:
        			String str = decodeString30(nextHalf, toXorChars24(partStr));
        			labels[index++] = str;
        			if ((half += keyStr) < length0) {
        				keyStr = regionStr.charAt(half);
        				continue Outer;
        			}
        			regionStr = "";
        			length0 = regionStr.length();
        			keyStr = 11;
        			half = -1;
        			break;
        		case 0:
        			String str2 = decodeString30(nextHalf, toXorChars24(partStr));
        			labels[index++] = str2;
        			if ((half += keyStr) < length0) {
        				keyStr = regionStr.charAt(half);
        				break;
        			}
        			break Outer;
        		}
        		nextHalf = 37;
        		partStr = regionStr.substring(++half, half + keyStr);
        		partNo = 0;
        	}
        }
    }
}
