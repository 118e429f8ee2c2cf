/*
 * Describes a page label with a validity flag, index, page count, type and last flag, and maps the
 * type to one of five static strings. A static initializer fills that table once. It walks a
 * string of length-prefixed chunks and passes each chunk through toKeyChars and decrypt.
 */
package seq;

class PageLabel
{
   boolean valid;
   int index, numPage, type;
   boolean last;
   final SequenceLayoutTask owner;

   /**
    * Delegates to the one-argument constructor, giving the same defaults.
    */
   PageLabel(SequenceLayoutTask owner, AccessMarker marker) {

       this(owner);

   }


   /**
    * Starts valid, with index, page count and type at zero and the last flag cleared.
    */
   PageLabel(SequenceLayoutTask owner)
   {
      this.owner = owner;
      valid = true;
      index = 0;
      numPage = 0;
      type = 0;
      last = false;
   }

   boolean isFlagged()
   {
      return last;
   }

   /**
    * Two labels match only when both are valid and agree on page count and type. Index and the
    * last flag play no part.
    */
   boolean matches(PageLabel other)
   {
      return valid && other.valid &&
         (numPage == other.numPage) && (type == other.type);
   }

   /**
    * Five strings indexed by label(), filled by the static block below.
    */
   private static final String labels[];

   static
   {
      String[] db = new String[5];
      int count = 0;
      String encrypted = "";
      int len1 = encrypted.length();
      // idx6 holds the length of the next chunk and idx2 the read position. The first chunk is 18
      // chars long, and each later chunk's length is the char just after the previous chunk. For
      // example, the first read is substring(0, 18) and the next length is charAt(18).
      int idx6 = 18;
      int idx2 = -1;
      java.util.Arrays.fill(db, "");
      keyBlock:
      while (true)
      {
         int idx0 = 104;
         String s1 = len1 > 0 ? encrypted.substring(++idx2, idx2 + idx6) : "";
         int idx1 = -1;
         // Every chunk of the first block is decoded with key 104 through the default branch. When
         // that block runs out, the source switches to a second block: chunk length 5, key 60,
         // case 0. The table is stored when the second block ends. More than five chunks in all
         // would overflow db.
         for (;;)
         {
            String s0 = decrypt(idx0, toKeyChars(s1));
            switch (idx1)
            {
               case 0:
                  db[count++] = s0;
                  if ((idx2 += idx6) < len1)
                  {
                     idx6 = encrypted.charAt(idx2);
                     break;
                  }
                  labels = db;
                  break keyBlock;

               default:
                  db[count++] = s0;
                  if ((idx2 += idx6) < len1)
                  {
                     idx6 = encrypted.charAt(idx2);
                     continue keyBlock;
                  }
                  // second block of encoded labels
                  encrypted = "";
                  len1 = encrypted.length();
                  idx6 = 5;
                  idx2 = -1;
                  break;
            }
            idx0 = 60;
            s1 = len1 > 0 ? encrypted.substring(++idx2, idx2 + idx6) : "";
            idx1 = 0;
         }
      }

   } // static


   /**
    * Types 1 to 4 map to slots 4, 1, 2 and 3. Any other type, including the default 0, falls back
    * to slot 0.
    */
   String label()
   {
      if (type == 1)
      {
         return labels[4];
      }
      else if (type == 2)
      {
         return labels[1];
      }
      else if (type == 3)
      {
         return labels[2];
      }
      else if (type == 4)
      {
         return labels[3];
      }
      else
      {
         return labels[0];
      }
   }

   /**
    * A single-character input is also XORed with 79. Longer inputs pass through unchanged.
    */
   private static char[] toKeyChars(String crypted)
   {
      char[] cr;

      cr = crypted.toCharArray();
      if (cr.length == 1) cr[0] = (char) (cr[0] ^ 79);

      return cr;
   }

   /**
    * Each char is XORed, in place, with the key and with a value chosen by position modulo 7. For
    * example, position 9 uses slot 2, which is 81. The result is interned.
    */
   private static String decrypt(int TYPE_KEY, char[] crypted)
   {
      int enigma, TABLE = 0;
      char m;

      //Decryption
      while (crypted.length > TABLE)
      {
         m = crypted[TABLE];
         switch (TABLE % 7)
         {
            case 0:
               enigma = 89;
               break;
            case 1:
               enigma = 81;
               break;
            case 2:
               enigma = 81;
               break;
            case 3:
               enigma = 25;
               break;
            case 4:
               enigma = 46;
               break;
            case 5:
               enigma = 32;
               break;
            default:
               enigma = 79;
         }
         m = (char) (m ^ TYPE_KEY ^ enigma);
         crypted[TABLE++] = m;
      }

      return new String(crypted).intern();
   }
} // class
