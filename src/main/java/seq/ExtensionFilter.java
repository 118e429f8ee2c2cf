/*
 * FileFilter that accepts regular files whose name ends with the given extension. When the
 * extension equals a constant decoded once at class load, it accepts every regular file instead.
 */
package seq;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFilter implements FileFilter  
{
    private String extension;
    private static final String allExtensions = decodeString(63, decodeChars(""));
    
    public ExtensionFilter(String extension) { this.extension = extension; }
    
    @Override
    public boolean accept(File file) 
    {
        // Directories and other non-regular entries are rejected before any name test. For
        // extension ".txt", notes.txt passes but notes.txt.bak does not, and because endsWith is
        // case-sensitive NOTES.TXT is rejected too.
        String fileName = file.getName();
        if(file.isFile())
            return (allExtensions.equals(extension) || 
                ((fileName!= null) && fileName.endsWith(extension)));
        else return false;           
    }
    
    /**
     * Decodes the obfuscated string constant.
     */
    private static char[] decodeChars(String s) 
    {
        char[] ca = s.toCharArray();

        if (ca.length == 1) ca[0] ^= 12;
        return ca;
    }
    
       
    /**
     * Masks each char with prominentKey XOR one of seven constants picked by index % 7, editing
     * the array in place before interning.
     */
    private static String decodeString(int prominentKey, char[] a)
    {
        char[] b = a;
        int len = b.length, lowKey = prominentKey, index = 0;
          
        while (len > index) {
            b[index] ^= (lowKey ^ (index % 7 == 0 ? 108 :
                             (index % 7 == 1 ? 51 : (index % 7 == 2 ? 104 : 
                               (index % 7 == 3 ? 97 : (index % 7 == 4 ? 20 : (index % 7  == 5 ? 93 : 12)
                                   ))))));
            index++;
        }
        
         return new String(b).intern();
    }
}
