package seq;

import javax.swing.JComboBox;

class AlignComboBox extends JComboBox {
   final OptionsPanel2 owner;

   private static final String labels[];
   // decode the packed labels, read in two runs
   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while(true){
         int key = 66;
         pos++;
         String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
         int run = -1;
         while(true){
            String value = decodeString(key, xorChars(chunk));
            switch(run){
            case 0:
               decoded[count++] = value;
               if((pos += chunkLength) < packedLength){
                  chunkLength = packed.charAt(pos);
                  break;
               }
               labels = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if((pos += chunkLength) < packedLength){
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               chunkLength = '\u000e';
               pos = -1;
               break;
            }//end switch
            key = 41;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            run = 0;
         }//end while
      }//end while
   }

   final String optionOne = labels[3];
   final String optionTwo = labels[0];
   final String optionThree = labels[1];
   final String optionFour = labels[2];

  //-----------------------------
  AlignComboBox(OptionsPanel2 ownr){ 
    super(); 
    owner = ownr;
    super.addItem(optionOne); 
    super.addItem(optionTwo); 
    super.addItem(optionThree); 
    super.addItem(optionFour); 
  }//end constructor
  //-----------------------------
  public int getSelectedCode(){ 
     Object selItem = super.getSelectedItem();
     int code = 0;
     if(selItem.equals(optionOne)) code = 4;
     else if(selItem.equals(optionTwo)) code = 2;
     else if(selItem.equals(optionThree)) code = 1;
     else if(selItem.equals(optionFour)) code = 3;
     return code; 
  }//end method
  public void setSelectedCode(int code){ 
     boolean tracing = ControlFlags.isTracing();
     switch(code){ 
     case 4: super.setSelectedItem(optionOne); if(!tracing)break; 
     case 2: super.setSelectedItem(optionTwo); if(!tracing)break; 
     case 3: super.setSelectedItem(optionFour); if(!tracing)break; 
     default: super.setSelectedItem(optionThree); break; 
     }//end switch
  }//end method
  //-----------------------------
  private static char[] xorChars (String string){ 
     char[] chars = string.toCharArray(); 
     if (chars.length == 1) chars[0] ^= 0x34; 
     return chars; 
  }//end method

  private static String decodeString(int second, char[] enc){  
     int encLength = enc.length;  
     char[] stringChars = enc;  
     int key = second;  
     for(int i=0;encLength>i;i++){
        switch(i%7){  
           case 0: stringChars[i] ^= key^22;break;  
           case 1: stringChars[i] ^= key^98;break;  
           case 2: stringChars[i] ^= key^10;break;  
           case 3: stringChars[i] ^= key^102;break;  
           case 4: stringChars[i] ^= key^81;break;  
           case 5: stringChars[i] ^= key^14;break;  
           default:stringChars[i] ^= key^52;break; 
        }
     }
     return new String(stringChars).intern();
  }//end method

}//end class
