/*
 * A MenuToolBar whose title and constructor label come from two strings decoded at class load.
 * addButtons fills the inherited actions list with ConfigEntry items built from a fixed sequence
 * of action singletons, each tagged with the toolbar title and a small integer, with four
 * ConfigEntry.EMPTY entries between the exporter and the count operation. Building the entries may
 * also replace DataPanel's keys when ListenerHub is not disabled.
 */
package seq;

public class OptionList extends MenuToolBar
   {
   private static final String[] labels;

   /**
    * Splits the packed string into segments, the first of length 4 and each later one sized by the
    * char that follows the previous segment, and decodes each with base 54 into labels.
    */
   static
      {
      String[] tmpLabels = new String[2];
      String tmp = "";
      int len2 = tmp.length();
      char nextLen = (char) 4;
      int labelIdx = 0;
      int i = -1;

      java.util.Arrays.fill(tmpLabels, "");
      while (len2 > 0)
         {
         i++;
         String segment = tmp.substring(i, i + nextLen);
         char [] converted = toXorChars(segment);

         int base = 54;
         String label = decode(base, converted);

         tmpLabels[labelIdx++] = label;
         i = i + nextLen;
         if (i >= len2)
            break;
         nextLen = tmp.charAt(i);
         }

      labels = tmpLabels;
      }

   public OptionList()
      {
      // labels is filled at class load, before any constructor runs, so labels[1] is set here.
      super(labels[1]);
      }

   @Override
   protected void addButtons()
      {
      String label = getTitle();
      actions.add(ConfigEntry.create(UpdateCheckAction.getInstance(), label, 2));
      actions.add(ConfigEntry.create(DownloadAction.getInstance(), label, 1));
      actions.add(ConfigEntry.create(SaveAction2.getInstance(), label, 0));
      String[] items = DataPanel.getKeys();
      actions.add(ConfigEntry.create(TableExporter.getInstance(), label, 0));
      // The four EMPTY entries shift every following entry four places further along actions.
      for(int i=0; i < 4; i++)
         actions.add(ConfigEntry.EMPTY);
      actions.add(ConfigEntry.create(CountOperation.getInstance(), label, 1));
      actions.add(ConfigEntry.create(SelectionProcessor.getInstance(), label, 1));
      actions.add(ConfigEntry.create(ArgCheckOperation.getInstance(), label, 1));
      actions.add(ConfigEntry.create(PrimaryModeHandler.getInstance(), label, 1));
      actions.add(ConfigEntry.create(DefaultKeyAction.getInstance(), label, 0));
      actions.add(ConfigEntry.create(HelpAction5.getInstance(), label, 0));
      // When ListenerHub is not disabled, DataPanel's keys are replaced by a four-slot array of
      // nulls, after their earlier value was read into items.
      if (!ListenerHub.isDisabled())
         DataPanel.setKeys(new String[4]);
      }

   @Override
   public String getTitle()
      {
      return labels[0];
      }

   /**
    * Copies the string into a new char array; only a one-character input is additionally XORed
    * with 23.
    */
   private static char[] toXorChars(String s)
      {
      char[] chars = s.toCharArray();

      if (chars.length == 1)
         chars[0] ^= 23;

      return chars;
      }

   /**
    * XORs each char in place with i XOR a key picked by position modulo 7, then interns the
    * result.
    */
   private static String decode(int i, char[] charArray)
      {
      for (int z = 0; z < charArray.length; z++)
         {
         int xorInt;
         switch (z % 7)
            {
            case 0: xorInt = 97; break;
            case 1: xorInt = 58; break;
            case 2: xorInt = 72; break;
            case 3: xorInt = 113; break;
            case 4: xorInt = 103; break;
            case 5: xorInt = 98; break;
            default: xorInt = 23; break;
            }
         charArray[z] ^= (char) (i ^ xorInt);
         }

      return new String(charArray).intern();
      }
   }
