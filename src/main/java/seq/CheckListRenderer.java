/*
 * Each list entry is drawn as a check box. One instance is reused for every cell: it is reset from
 * the list's colours and font, and it is ticked to match the entry when the entry is an
 * OptionItem. The focus border comes from UIManager under a key built once, at class load, by
 * xorChars and decodeString.
 */
package seq;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class CheckListRenderer extends JCheckBox implements ListCellRenderer { 
   final SelectionPanel model; 
   private Border emptyBorder = new EmptyBorder(1, 1, 1, 1); 
   private static final String borderKey = decodeString(13,xorChars("")); 
   //-----------------------------
   public CheckListRenderer(SelectionPanel selectionPanel){ 
      super();  
      model = selectionPanel; 
      setOpaque(true); 
      setBorder(emptyBorder); 
   }//end constructor
   //-----------------------------
   public Component getListCellRendererComponent(JList list, Object value, 
      int index, boolean iss, boolean chf){ 
     // The component is shared across cells. A null or non-OptionItem value skips setSelected and
     // keeps whatever tick the previous cell left.
     setText(value == null ? "" : value.toString()); 
     setBackground(iss ? list.getSelectionBackground() : list.getBackground()); 
     setForeground(iss ? list.getSelectionForeground() : list.getForeground()); 
     if (value != null && value instanceof OptionItem) {
       OptionItem item = (OptionItem) value;    
       setSelected(item.isSelected());
     }
     setFont(list.getFont()); 
     final Border border = UIManager.getBorder(borderKey);
     // Only the cell with focus gets the UIManager border. Other cells get the shared one-pixel
     // empty border.
     final Border nBorder = chf ? border : emptyBorder; 
     setBorder(nBorder); 
     return this; 
   }//end method 
   //-----------------------------
   private static char[] xorChars (String string){ 
      char[] chars = string.toCharArray(); 
      if (chars.length == 1) chars[0] ^= 'y'; 
      return chars; 
   }//end method

   private static String decodeString(int second, char[] enc){  
      int encLength = enc.length;  
      char[] stringChars = enc;  
      int key = second;  
      // Each char is XORed in place with key combined with a constant picked by index mod 7. With
      // key 13, index 0 uses 13^17 = 28.
      for(int i=0;encLength>i;i++){
         switch(i%7){  
            case 0: stringChars[i] ^= key^17;break;  
            case 1: stringChars[i] ^= key^16;break;  
            case 2: stringChars[i] ^= key^13;break;  
            case 3: stringChars[i] ^= key^49;break;  
            case 4: stringChars[i] ^= key^102;break;  
            case 5: stringChars[i] ^= key^61;break;  
            default:stringChars[i] ^= key^121;break; 
         }
      }
      return new String(stringChars).intern();
   }//end method

}//end class
