package seq;

import javax.swing.JComboBox;

class ModeComboBox extends JComboBox { 
   final OptionsPanel2 owner;

   private static final String labels[];
   // decode the packed labels, read in two runs
   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000b';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while(true){
         int key = 14;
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
               chunkLength = '\f';
               pos = -1;
               break;
            }//end switch
            key = 74;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            run = 0;
         }//end while
      }//end while
   }

   final String optionOne = labels[3];
   final String optionTwo = labels[1];
   final String optionThree = labels[0];
   final String optionFour = labels[2];

  //-----------------------------
  ModeComboBox(OptionsPanel2 own){ 
    super();
    owner = own;
    super.addItem(optionOne); 
    super.addItem(optionTwo); 
    super.addItem(optionThree); 
    super.addItem(optionFour); 
  }//end constructor
  //-----------------------------
  public int getSelectedCode(){
    Object selItem = super.getSelectedItem();
    int code = 0;
    if(selItem.equals(optionOne)) code = 5;
    else if(selItem.equals(optionTwo)) code = 6;
    else if(selItem.equals(optionThree)) code = 7;
    else if(selItem.equals(optionFour)) code = 8;
    return code; 
  }//end method

  public void setSelectedCode(int code){ 
     boolean tracing = ControlFlags.isTracing();
     switch(code){ 
     case 6: super.setSelectedItem(optionTwo); if(!tracing)break; 
     case 7: super.setSelectedItem(optionThree); if(!tracing)break; 
     case 8: super.setSelectedItem(optionFour); if(!tracing)break; 
     default: super.setSelectedItem(optionOne); break; 
     }//end switch
  }//end method
  //-----------------------------
  private static char[] xorChars (String string){ 
     char[] chars = string.toCharArray(); 
     if (chars.length == 1) chars[0] ^= 0x49; 
     return chars; 
  }//end method

  private static String decodeString(int second, char[] enc){  
     int encLength = enc.length;  
     char[] stringChars = enc;  
     int key = second;  
     for(int i=0;encLength>i;i++){
        switch(i%7){  
           case 0: stringChars[i] ^= key^112;break;  
           case 1: stringChars[i] ^= key^46;break;  
           case 2: stringChars[i] ^= key^66;break;  
           case 3: stringChars[i] ^= key^88;break;  
           case 4: stringChars[i] ^= key^73;break;  
           case 5: stringChars[i] ^= key^48;break;  
           default:stringChars[i] ^= key^73;break; 
        }
     }
     return new String(stringChars).intern();
  }//end method

}//end class
