/*
 * Builds a fixed table of sixteen strings once at class load, exposes fifteen of them as public
 * static keys and format aliases, and groups them into Vectors held by one lazily created shared
 * instance. The static block must finish before the constructor runs, because every list is filled
 * from those static fields. Callers reach the lists through getInstance and the getters, which
 * hand out the live Vectors. charCodeFor maps two of the keys to a separator character and
 * otherwise throws an EmptyException.
 */
package seq;

import java.util.Vector;
import keyserver.EmptyException;

public class ColumnRegistry
{
    
    /**
     * Sixteen decoded entries. Index 5 serves only as the prefix of the charCodeFor error message;
     * the others back the public keys.
     */
    private static final String[] strings;
    public static String primaryKey;
    public static String secondaryKey; 
    public static String tertiaryKey;
    public static String quaternaryKey; 
    public static String fallbackKey;
    public static String defaultKey;
    public static String groupKey;
    public static String pairKey;
    public static String firstGroupKey;
    public static String secondGroupKey;
    public static String thirdGroupKey;
    public static String fourthGroupKey;
    public static String singleKey;
    public static String suffixKey; 
    public static String extendedSuffixKey;    
    // the key-file and archive formats and the format that asks first: names of the lists above
    public static String ALL_KEYS, PUBLIC_KEYS, SECRET_KEYS, PUBLIC_KEYS_UNCOMPRESSED, SECRET_KEYS_UNCOMPRESSED;
    public static String MODE_ENTRIES, MODE_PLAIN, MODE_PACKED, PROMPT_FORMAT;
    
    /**
     * The only list created at field initialization; the constructor builds the rest. It holds
     * fallbackKey then defaultKey, the two names that charCodeFor accepts.
     */
    Vector fallbackNames = new Vector(2);
    Vector keyNames;
    Vector nameSet;
    Vector extendedNames;
    Vector fullNames; 
    Vector groupNames;
    Vector pairNames;
    Vector singleName;
    
   
    // Decodes the string table in two passes with different keys.
    static 
    {
        // Arrays.fill below gives every slot a non-null String, so a slot the loop never reaches
        // cannot leave a key null.
        String[] str = new String[16];
        int count = 0;
        String encoded = "";
        int charLen = "".length();
        // delim starts as the length of the first segment. After each segment, the char at the
        // cursor is read as the next segment's length, so the input is a chain of length-prefixed
        // pieces.
        char delim = (char)22;
        int delimIndex = -1;
        java.util.Arrays.fill(str, "");
        outermost:
        while (charLen > 0) {
            int key = 29;
            delimIndex++;
            String part = encoded.substring(delimIndex, delimIndex + delim);
            // ID -1 marks the first pass, decoded with key 29. ID 0 marks the second pass, decoded
            // with key 126, which stays inside the inner loop.
            int ID = -1;
            while(true) {
                String decoded = decodeString(key, decodeChars(part));
                switch (ID) {
                    case 0: 
                        str[count++] = decoded;
                        if ((delimIndex += delim) < charLen) {
                            delim = encoded.charAt(delimIndex);
                            break;
                        }
                        break outermost;
                    // At the end of the first pass, the cursor and input are reset to the second
                    // input with a first length of 18. The lines after the switch then change the
                    // key to 126.
                    default: 
                        str[count++] = decoded;
                        if ((delimIndex += delim) < charLen) {
                            delim = encoded.charAt(delimIndex);
                            continue outermost;
                        }
                        encoded = "";
                        charLen = "".length();
                        delim = (char)18;
                        delimIndex = -1;
                        break;
                }
                // Reached only by leaving the switch: either the first pass has just ended, or a
                // second-pass segment has more after it. Either way the next segment is decoded
                // with key 126.
                key = 126;
                delimIndex++;
                part = encoded.substring(delimIndex, delimIndex + delim);
                ID = 0;
            }
        }
        strings = str;
        primaryKey = strings[3];
        secondaryKey = strings[13];
        tertiaryKey = strings[2];
        quaternaryKey = strings[7];
        fallbackKey = strings[6];
        defaultKey = strings[4];
        groupKey = strings[11];
        pairKey = strings[9];
        firstGroupKey = strings[0];
        secondGroupKey = strings[14];
        thirdGroupKey = strings[15];
        fourthGroupKey = strings[12];
        singleKey = strings[8];
        suffixKey = strings[1];
        extendedSuffixKey = strings[10];
        // The aliases copy references after the keys are set, so ALL_KEYS and MODE_ENTRIES are the
        // same String object as primaryKey, and PROMPT_FORMAT is the same object as singleKey.
        ALL_KEYS = primaryKey;
        PUBLIC_KEYS = secondaryKey;
        SECRET_KEYS = quaternaryKey;
        PUBLIC_KEYS_UNCOMPRESSED = suffixKey;
        SECRET_KEYS_UNCOMPRESSED = extendedSuffixKey;
        MODE_ENTRIES = primaryKey;
        MODE_PLAIN = secondaryKey;
        MODE_PACKED = tertiaryKey;
        PROMPT_FORMAT = singleKey;
        
        ColumnRegistry.instance = null;  
    }
        
    
    private static ColumnRegistry instance;
    
    
    /**
     * Builds each list in a fixed order from the static keys. Callers that index into a list
     * depend on that order.
     */
    private ColumnRegistry() 
    { 
        fallbackNames.addElement(fallbackKey);
        fallbackNames.addElement(defaultKey);
        
        nameSet = new Vector(4); 
        nameSet.addElement(primaryKey);
        nameSet.addElement(secondaryKey);
        nameSet.addElement(tertiaryKey);
        nameSet.addElement(suffixKey);
        
        keyNames = new Vector(3); 
        keyNames.addElement(primaryKey);
        keyNames.addElement(tertiaryKey);
        keyNames.addElement(suffixKey);
        
        extendedNames = new Vector(3); 
        extendedNames.addElement(primaryKey);
        extendedNames.addElement(quaternaryKey);
        extendedNames.addElement(suffixKey); 
        extendedNames.addElement(extendedSuffixKey);
        
        fullNames = new Vector(4); 
        fullNames.addElement(primaryKey); 
        fullNames.addElement(secondaryKey);
        fullNames.addElement(quaternaryKey);
        fullNames.addElement(suffixKey);
        fullNames.addElement(extendedSuffixKey);
                
        groupNames = new Vector(5); 
        groupNames.addElement(pairKey);
        groupNames.addElement(firstGroupKey);
        groupNames.addElement(secondGroupKey);
        groupNames.addElement(thirdGroupKey);
        groupNames.addElement(fourthGroupKey); 
        
        pairNames = new Vector(2); 
        pairNames.addElement(primaryKey);
        pairNames.addElement(secondaryKey);
        
        singleName = new Vector(1); 
        singleName.addElement(singleKey);
    }
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards. An
     * EmptyException raised during construction is rethrown unchanged through passThrough.
     */
    public static ColumnRegistry getInstance() 
    {
         try {        
            if(null == instance)
              instance = new ColumnRegistry();
         } 
         catch(EmptyException se) {
             throw passThrough(se);          
         }
         
         return instance; 
    }
    
    /**
     * Each getter returns the instance's own Vector rather than a copy, so changing its elements
     * changes what every later caller sees.
     */
    public Vector getFallbackNames() { return fallbackNames; }
    
    public Vector getSingleName() { return singleName; }
    
    public Vector getKeyNames() { return keyNames; }
    
    public Vector getNameSet() { return nameSet; }
    
    public Vector getExtendedNames() { return extendedNames; }
    
    public Vector getFullNames() { return fullNames; }
    
    public Vector getGroupNames() { return groupNames; }
    
    public Vector getPairNames() { return pairNames; }
       
    /**
     * Returns a tab for defaultKey and a comma for fallbackKey, but only while
     * LayoutHelper.getHubs() is non-null. Otherwise, and for any other name, it throws with
     * strings[5] followed by the name. defaultKey is tested first, and a null name fails at the
     * first equals call.
     */
    public static char charCodeFor(String garlicName) 
    { 
        ListenerHub[] hubs = LayoutHelper.getHubs();

        try {
          if(garlicName.equals(defaultKey)) 
              if(hubs != null) return '\t';
                    
          if(garlicName.equals(fallbackKey))
              if(hubs != null) return ',';
           
          throw new EmptyException(strings[5] + garlicName);
        }
        catch(EmptyException se) {
            throw passThrough(se);            
        }
    }
    
    private static EmptyException passThrough(EmptyException se)
    {
        return se;
    }
    
    /**
     * Decodes the obfuscated string constants.
     */
    private static char[] decodeChars(String s) 
    {
        // Only a one-character array is altered, by XOR with 101. toCharArray returns a new array,
        // so the source String is untouched.
        char[] ca = s.toCharArray();

        if (ca.length == 1) ca[0] ^= 101;
        return ca;
    }
    
       
    /**
     * XORs each char in place with prominentKey combined with one of seven constants chosen by
     * index % 7, so the mask repeats every seven positions. For key 29 at index 8, 8 % 7 is 1, the
     * constant is 12, and the mask is 29 ^ 12 = 17.
     */
    private static String decodeString(int prominentKey, char[] a)
    {
        char[] b = a;
        int len = b.length, lowKey = prominentKey, index = 0;
          
        while (len > index) {
            b[index] ^= (lowKey ^ (index % 7 == 0 ? 84 :
                             (index % 7 == 1 ? 12 : (index % 7 == 2 ? 1 : 
                               (index % 7 == 3 ? 80 : (index % 7 == 4 ? 104 : (index % 7  == 5 ? 6 : 101)))))));
            index++;
        }
        
         return new String(b).intern();
    }
          
}
