/*
 * Holds a pair of strings and compares pairs case-insensitively on both parts, with pairs whose
 * fields are all null counting as equal. toString shows the second part, a fixed separator, then
 * the first part and a closing parenthesis.
 */
package seq;

class IdentityPair {

    IdentityPair(String keyId, String fp)
    { primary = keyId; secondary = fp; }

    boolean sameAs(IdentityPair entry) {
               try {
                    // equalsIgnoreCase returns false for a null argument, so a
                    // NullPointerException here comes from a null field on this pair; secondary is
                    // read only when primary has matched.
                    if ( ! primary.equalsIgnoreCase(entry.primary) ||
                          ! secondary.equalsIgnoreCase(entry.secondary) )
                               return false;
                    else return true;
               } catch (NullPointerException e) {
                    // with a null field, the pairs match only if all four fields are null
                    if ( entry.primary != null || primary != null ||
                          entry.secondary != null || secondary != null )
                               return false;
                    return true;
               }
    }

    public String toString() {
           // For primary "12" and secondary "AB" the result is "AB", then the separator, then
           // "12)".
           return ( secondary + separator + primary + ")" );
    }

    private String primary;
    private String secondary;
    private static final String separator
    = xorDecode(16, decodeChars(""));
   
     /**
      * Only a one-char input is changed, by XORing its char with a fixed mask; other inputs are
      * returned unchanged.
      */
     static private char[] decodeChars(String encoded) {
               char[] data = encoded.toCharArray();
               if ( data.length == 1 )
                       data[0] ^= 21;
               return data;
    }

    static private String xorDecode(int seed, char[] data) {
               int key = 91;
               int i;
               for ( i = 0; i < data.length; i++) {
                       key = 91;
                       switch (i % 7) {
                              case 0:  key = 91; break;
                              case 1:  key = 29; break;
                              case 2:  key = 65; break;
                              case 3:  key = 127; break;
                              case 4:  key = 120; break;
                              case 5:  key = 69; break;
                              case 6:  key = 21; break;
                       }
                       data[i] =(char)(data[i] ^ ( seed ^ key ) );
               }
               return new String(data).intern();
    }
  
}
