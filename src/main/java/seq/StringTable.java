package seq;

import java.util.Hashtable;

public class StringTable {
   static Hashtable table;

   // Decodes the packed string pool and fills the lookup table from it.
   static {
      String[] strings = new String[150];
      int nidx = 0;

      String data = "";
      int n = data.length();
      char c = '\u0004';
      int i = -1;

      java.util.Arrays.fill(strings, "");
      outer:
      while(true) {
         int mask = 87;
         String s = n > 0 ? data.substring(++i, i + c) : "";
         int caseof = -1;

         while(true) {
            String value = decrypt(mask, toKeyChars(s));
            switch(caseof) {
            case 0 -> {
               strings[nidx++] = value;
               i += c;
               if (i < n) {
                  c = data.charAt(i);
               } else {
                  String[] array = strings;
                  table = new Hashtable();
                  table.put(array[23], array[8]);
                  table.put(array[25], array[40]);
                  table.put(array[111], "");
                  table.put(array[137], "");
                  table.put(array[27], "");
                  table.put(array[81], "");
                  table.put(array[45], array[66]);
                  table.put(array[20], array[95]);
                  table.put(array[104], array[116]);
                  table.put(array[136], array[125]);
                  table.put(array[83], array[112]);
                  table.put(array[39], array[14]);
                  table.put(array[73], array[145]);
                  table.put(array[71], array[92]);
                  table.put(array[98], array[74]);
                  table.put(array[91], array[126]);
                  table.put(array[78], array[114]);
                  table.put(array[72], array[35]);
                  table.put(array[113], array[109]);
                  table.put(array[148], array[149]);
                  table.put(array[77], array[77]);
                  table.put(array[0], array[92]);
                  table.put(array[140], array[74]);
                  table.put(array[135], array[42]);
                  table.put(array[67], array[87]);
                  table.put(array[13], array[1]);
                  table.put(array[123], array[119]);
                  table.put(array[52], array[92]);
                  table.put(array[30], array[74]);
                  table.put(array[76], array[142]);
                  table.put(array[62], array[79]);
                  table.put(array[103], array[93]);
                  table.put(array[107], array[97]);
                  table.put(array[33], array[134]);
                  table.put(array[11], array[4]);
                  table.put(array[68], array[9]);
                  table.put(array[132], array[147]);
                  table.put(array[49], array[94]);
                  table.put(array[105], array[16]);
                  table.put(array[22], array[100]);
                  table.put(array[18], array[139]);
                  table.put(array[15], array[143]);
                  table.put(array[38], array[65]);
                  table.put(array[54], array[41]);
                  table.put(array[86], array[58]);
                  table.put(array[124], array[51]);
                  table.put(array[37], array[77]);
                  table.put(array[21], array[97]);
                  table.put(array[133], array[28]);
                  table.put(array[3], array[26]);
                  table.put(array[82], "");
                  table.put(array[120], "");
                  table.put(array[128], array[92]);
                  table.put(array[96], array[34]);
                  table.put(array[127], array[101]);
                  table.put(array[59], array[56]);
                  table.put(array[64], array[44]);
                  table.put(array[89], array[84]);
                  table.put(array[85], array[17]);
                  table.put(array[115], array[118]);
                  table.put(array[43], array[55]);
                  table.put(array[102], array[69]);
                  table.put(array[53], array[50]);
                  table.put(array[144], array[90]);
                  table.put(array[5], array[108]);
                  table.put(array[63], array[92]);
                  table.put(array[12], array[129]);
                  table.put(array[7], array[146]);
                  table.put(array[2], array[130]);
                  table.put(array[61], array[141]);
                  table.put(array[31], array[138]);
                  table.put(array[131], array[10]);
                  table.put(
                     array[121],
                     array[75]
                        + lookup(array[131])
                        + "\n"
                        + array[36]
                        + array[110]
                        + array[70]
                  );
                  table.put(array[99], array[48]);
                  table.put(array[32], array[6]);
                  table.put(array[88], array[46]);
                  table.put(array[60], array[24]);
                  table.put(array[19], array[122]);
                  table.put(array[117], array[106]);
                  table.put(array[29], array[57]);
                  table.put(array[80], array[47]);
                  break outer;
               }
            }
            default -> {
               strings[nidx++] = value;
               i += c;
               if (i < n) {
                  c = data.charAt(i);
                  continue outer;
               }

               // first pool exhausted, switch to the second one
               data = "";
               n = data.length();
               c = '\u0017';
               i = -1;
            }
            }

            mask = 84;
            s = n > 0 ? data.substring(++i, i + c) : "";
            caseof = 0;
         }
      }
   }

   public static String lookup(String k) {
      return (String) table.get(k);
   }

   private static char[] toKeyChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length == 1) {
         cs[0] ^= 104;
      }
      return cs;
   }

   // XORs each char with the key and a mask chosen by its position.
   private static String decrypt(int key, char[] cs) {
      int n = cs.length;

      char[] chars = cs;

         for(int i = 0; i < n; ++i) {
            switch(i % 7) {
               case 0:
                  chars[i] = (char)(chars[i] ^ key ^ 108);
                  break;
               case 1:
                  chars[i] = (char)(chars[i] ^ key ^ 81);
                  break;
               case 2:
                  chars[i] = (char)(chars[i] ^ key ^ 101);
                  break;
               case 3:
                  chars[i] = (char)(chars[i] ^ key ^ 32);
                  break;
               case 4:
                  chars[i] = (char)(chars[i] ^ key ^ 74);
                  break;
               case 5:
                  chars[i] = (char)(chars[i] ^ key ^ 49);
                  break;
               case 6:
                  chars[i] = (char)(chars[i] ^ key ^ 104);
            }
         }

         return new String(chars).intern();
   }
}
