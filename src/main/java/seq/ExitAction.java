/*
 * Action listener that shows a given message on the application status line, opens a yes/no
 * OptionDialog, and then ends the process. Its three display strings come from a length-prefixed
 * table decoded once at class load with key 38.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

final class ExitAction implements ActionListener
{
    final String message; 
    private static final String[] strings;
   
    static 
    {
        String[] allStrings = new String[3];
        int oldIndex = 0;
        String encoded = "";
        int charLen = "".length();
        char delim = (char)30;
        int delimIndex = -1;
        java.util.Arrays.fill(allStrings, "");
        while (charLen > 0) {
            delimIndex++;
            // The cursor steps past a length char and decodes the delim characters that follow it.
            // It then reads the next char as the following segment's length, stopping once it
            // passes charLen.
            String returnedString = decodeString(38, decodeChars(encoded.substring(delimIndex, delimIndex + delim)));
            allStrings[oldIndex++] = returnedString;
            if ((delimIndex += delim) >= charLen) {
                break;
            }
            delim = encoded.charAt(delimIndex);
        }
        strings = allStrings;

     }

    
    ExitAction(String message)
    {
        this.message = message; 
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        App.setStatusText(strings[2] + message); 
        new OptionDialog(App.getMainFrame2(), strings[0], strings[1], 
          JOptionPane.YES_NO_OPTION, false);
        // The exit happens whatever the user picks, since nothing here reads an answer from
        // OptionDialog.
        java.lang.System.exit(6666);
    } 
   
    /**
     * Decodes the obfuscated string constants.
     */
    private static char[] decodeChars(String s) 
    {
        char[] ca = s.toCharArray();

        if (ca.length == 1) ca[0] ^= 114;
        return ca;
    }
    
       
    /**
     * Uses the same scheme as the other decoders with its own constants. Each position is masked
     * with prominentKey XOR one of seven values cycled by index % 7, the array is edited in place,
     * and the result is interned.
     */
    private static String decodeString(int prominentKey, char[] a)
    {
        char[] b = a;
        int len = b.length, lowKey = prominentKey, index = 0;

        while (len > index) {
          b[index] ^= (lowKey ^ (index % 7 == 0 ? 52 :
                             (index % 7 == 1 ? 122 : (index % 7 == 2 ? 125 : 
                               (index % 7 == 3 ? 87 : (index % 7 == 4 ? 126 : (index % 7  == 5 ? 49 : 114
          )))))));
          index++;
        }
          
        return new String(b).intern();
    }   
}
