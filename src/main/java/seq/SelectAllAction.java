package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Selects or clears all checkboxes of a panel, depending on the text
 * of the button that was pressed.
 */
 class SelectAllAction extends AbstractAction {
	 final SequenceDialog owner;
     private Vector<JCheckBox> boxes;
     private JPanel boxPanel;
     private static final String[] labels;
     static {
 		String[] labels2 = new String[3];

 		int count = 0;

 		String encoded = "";

 		int length = "".length();

 		char chunkLength = '\u0004';

 		int pos = -1;

 		java.util.Arrays.fill(labels2, "");
 		while (length > 0){
 			++pos;
 			String decoded = decode(82,toChars(encoded.substring(pos,pos+chunkLength)));
 			labels2[count++] = decoded;

 			if((pos += chunkLength) >= length) {
 				break;
 			}
 			chunkLength = encoded.charAt(pos);
 		}

 		labels = labels2;
 	}
     public SelectAllAction(SequenceDialog paramBucketDialog, Vector paramVector, JPanel pan) {
       this.owner = paramBucketDialog;
       this.boxes = paramVector;
       this.boxPanel = pan;
    }

     @Override
     public void actionPerformed(ActionEvent buttonEvent) {
       JButton button = (JButton) buttonEvent.getSource();
       boolean b = true;
       b=!SequenceDialog.isDisabled();
       String name = button.getText();
       Iterator<JCheckBox> i = this.boxes.iterator();

       boolean b2 = true;
       selection: {
           if (name.endsWith(labels[0])) {
               b2 = false;
               if (b)
                   break selection;
           }
           if (name.endsWith(labels[2])) {
               b2 = true;
               if (b)
                   break selection;
           }
           // Unexpected button text
           App.log(labels[1]+button.toString());
       }
       while (i.hasNext()) {
        JCheckBox box = i.next();
         box.setSelected(b2);
         if(!b)
             return;
        }
       this.boxPanel.repaint();
     }

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 81);
		}
		return chars;
	}
	private static String decode(int n, char[] chars) {
		int i = 0;
		int n2 = chars.length;
		while (n2 > i) {
			char[] arrc = chars;
			int n3 = i;
			arrc[n3] = (char)(arrc[n3] ^ n ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 81 : 54) : 8) : 1) : 24) : 22) : 86));
			++i;
		}
		return new String(chars).intern();
	}
 }
