package seq;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;

public class ColorComboBox extends JComboBox { 
    Vector colors; 
    int defaultIndex; //-------- 
    private static final String labels[];
    // decode the packed labels, read in two runs
    static {
       String[] decoded = new String[24];
       int count = 0;
       String packed = "";
       int packedLength = ""
               .length();
       char chunkLength = '\u0004';
       int pos = -1;
       java.util.Arrays.fill(decoded, "");
       outer: while(true){
          int key = 30;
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
                chunkLength = '\u0006';
                pos = -1;
                break;
             }//end switch
             key = 86;
             pos++;
             chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
             run = 0;
          }//end while
       }//end while
    }
   //-------------------------------
   public ColorComboBox(String tip){ 
      this(tip, 1);  // set 1 bright for default
   }//end constructor
   //-------------------------------
   public ColorComboBox(String tip, int brightness){ 
    final ListenerHub[] hubs = LayoutHelper.getHubs();
    defaultIndex = -9;
    setup: {
       if (brightness == 1)  { this.addBrightColors();if (hubs != null) break setup;}
       if (brightness == 3){ this.addDarkColors();if (hubs == null) this.addLightColors();} 
       else this.addLightColors();
    }
    this.addColor(null, labels[23]);
    defaultIndex = this.colors.size()-1; 
    this.setToolTipText(tip); 
    this.setEditable(false); 
    this.setRenderer(new ListItemRenderer(this)); 
    this.addItemListener(new ColorSelectionListener(this));
   }//end constructor
   //-------------------
   final Color chooseColor(Color defColor){ 
      final String title = labels[12];
      return JColorChooser.showDialog(this, title, defColor);
   }//end method
   //------------------------
   final void setColor(Color color){
      String name = colorName(color); 
      addColor(color, name);
      selectColor(color);
   }//end method
   //------------------------
   private void addBrightColors(){ 
      colors = new Vector(14); 
      this.addColor(Color.blue, labels[20]);
      this.addColor(Color.cyan, labels[11]);
      this.addColor(Color.green, labels[1]);
      this.addColor(Color.red, labels[4]);
      this.addColor(Color.magenta, labels[5]);
      this.addColor(Color.pink, labels[0]);
      this.addColor(Color.orange, labels[10]);
      this.addColor(Color.yellow, labels[22]);
      this.addColor(Color.black, labels[17]);
      this.addColor(Color.gray, labels[3]); 
   }//end method 
   //-------------------------------
   private void addLightColors(){ 
      colors = new Vector(16); 
      this.addColor(new Color(64, 64, 255), labels[20]);
      this.addColor(new Color(128, 128, 255), labels[19]);
      this.addColor(new Color(192, 192, 255), labels[15]);
      this.addColor(new Color(32, 255, 32), labels[1]);
      this.addColor(new Color(128, 255, 128), labels[6]);
      this.addColor(new Color(192, 255, 192), labels[2]);
      this.addColor(new Color(255, 64, 64), labels[4]);
      this.addColor(new Color(255, 128, 128), labels[7]);
      this.addColor(new Color(255, 192, 192), labels[16]);
      this.addColor(Color.white, labels[14]);
   }//end method 
   //-------------------------------
   private void addDarkColors(){ 
      colors = new Vector(15); 
      this.addColor(new Color(0, 0, 0), labels[17]);
      this.addColor(new Color(40, 40, 40), labels[21]);
      this.addColor(new Color(0, 0, 64), labels[9]);
      this.addColor(new Color(0, 0, 192), labels[20]);
      this.addColor(new Color(0, 64, 0), labels[8]);
      this.addColor(new Color(0, 192, 0), labels[1]);
      this.addColor(new Color(64, 0, 0), labels[18]);
      this.addColor(new Color(255, 0, 0), labels[4]);
   }//end method 
   //---------------------------------- 
   private ColorIcon addColor(Color color, String name){
     final ColorIcon icon = new ColorIcon(color, name);
     this.addItem(icon); 
     this.colors.addElement(icon); 
     return icon; 
   }//end method 
   //-------------------------------
   public void selectColor(Color color){ 
      final ListenerHub[] hubs = LayoutHelper.getHubs();
      ColorIcon color2; 
      boolean done = false; int i = 0; 
      int found;
      while(true){ 
         if(i<colors.size()){
            done = color.equals(((ColorIcon)colors.elementAt(i)).getFillColor());  
            if(hubs == null){ found = done ? 1 : 0; break; }
            if(!done){ i++; continue; }
         }
         found = i;
         break;
      }//end while 
      
      if (found>=colors.size()) { 
         color2 = addColor(color, colorName(color));//make new color 
         if (hubs == null) color2 = (ColorIcon) colors.elementAt(i); 
      }else  color2 = (ColorIcon) colors.elementAt(i);//slot for it 
      
      this.setSelectedItem(color2);
   }//end method 
   //-------------- 
   private String colorName(Color color){ //returns a string for the color provided
      int r = color.getRed(); 
      int g = color.getGreen(); 
      int b = color.getBlue(); 
      return labels[13];
   }//end method 
   //-----------------------------
   private static char[] xorChars (String string){ 
      char[] chars = string.toCharArray(); 
      if (chars.length == 1) chars[0] ^= 9; 
      return chars; 
   }//end method

   private static String decodeString(int second, char[] enc){  
      int encLength = enc.length;  
      char[] stringChars = enc;  
      int key = second;  
      for(int i=0;encLength>i;i++){
         switch(i%7){  
            case 0: stringChars[i] ^= key^118;break;  
            case 1: stringChars[i] ^= key^38;break;  
            case 2: stringChars[i] ^= key^112;break;  
            case 3: stringChars[i] ^= key^118;break;  
            case 4: stringChars[i] ^= key^62;break;  
            case 5: stringChars[i] ^= key^49;break;  
            default:stringChars[i] ^= key^9;break; 
         }
      }
      return new String(stringChars).intern();
   }//end method

}//end class
