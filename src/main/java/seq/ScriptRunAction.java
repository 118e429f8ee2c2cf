package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScriptRunAction extends BaseAction implements Monitor {

   private int status;
   private final String markerA;
   private final String markerB;
   private static ScriptRunAction instance;
   private SyncTask2 task;
   private static final String[] STRINGS;

   // Builds the encoded string table, then creates the shared instance that depends on it.
   static {
      String[] table = new String[20];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = 'C';
      int pos = -1;
      java.util.Arrays.fill(table, "");
      outer: while (true) {
         int key = 44;
         pos++;
         String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
         int pass = -1;
         while (true) {
            String decoded = decode(key, toChars(chunk));
            switch (pass) {
               case 0:
                  table[count++] = decoded;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     break;
                  }
                  STRINGS = table;
                  instance = new ScriptRunAction();
                  break outer;
               default:
                  table[count++] = decoded;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = ""
                        .length();
                  chunkLength = '*';
                  pos = -1;
                  break;
            }
            key = 93;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            pass = 0;
         }
      }
   }

   private ScriptRunAction() {
      super(Resources.SCRIPT_RUN_ACTION);
      markerA = STRINGS[10];
      markerB = STRINGS[8];
   }
   @Override
   protected int getCode() {
      ThemeSettings themeSettings = AppRuntime.getConfig();
      return !isLicensed() ? -397 :
           (themeSettings.isEnabledFlag() ? 2 : 1);
   }
   @Override
   protected String getTitle() {
      return AppRuntime.getConfig().isEnabledFlag() ? STRINGS[4] : super.getTitle();
   }
   @Override
   protected void execute(ActionEvent event) {
      Selection3 selection = App.getDocumentSet();
      ItemList selectedItems = (selection == null) ? new ItemList()
                               : selection.getSelectedItems();
      performWith(selectedItems, event);
   }
      public void performWith(ItemList documents, ActionEvent e) {
         executeSelection(new ItemList(documents.getItems()).unique().toArray(), e);
      }
   private void executeSelection(Item[] items, final ActionEvent e) {
      task = new SyncTask2(items);
      String pendingMessage = "";
      final String[] bigStrings = seq.CommandBase.getStrings();
      status = -1;
      try {
         prepare();
         validateInput(items);
         checkFileExists();
         try {
            openDialog(items);
         } catch (RuntimeException ex) {
            showError(STRINGS[12], STRINGS[13], ex, STRINGS[19]);
            return;
         }
         beforeExecute();

         if (e == null) {
            task.setActive(false);
            task.run();
            status = task.getStatus();
         } else {
            task.setActive(true);
            task.start();
         }

         AppRuntime.clearUndoHistory();
      } catch (keyserver.CancelledException ex) {
         // Intentionally empty: no additional handling needed.
      } catch (FileNotFoundException ex) {
         showError(STRINGS[3], STRINGS[13], ex, STRINGS[19]);
      } catch (IOException ex) {
         showError(STRINGS[0], STRINGS[13], ex, STRINGS[19]);
      } catch (DefaultMessageException ex) {
         showError(STRINGS[15], STRINGS[13], ex, STRINGS[19]);
      } catch (CodedException2 ex) {
         status = -20;
         AppRuntime.handleRuntimeError(ex);
      } catch (RecordException ex) {
         showError(STRINGS[16], STRINGS[7], ex, STRINGS[6]);
      } catch (RecordLookupException lookupException) {
         showError(lookupException.getMessage(), STRINGS[7], lookupException, STRINGS[5]);
      } catch (Throwable ex) {
         AppRuntime.handleException(ex);
      }

      if (pendingMessage.length() > 0) {
         App.getOutput().showMessage(pendingMessage, 4);
      }
   }
   private void showError(String message, String title, Exception e, String description) {
      status = -20;
      new OptionDialog(App.getMainFrame2(), title, message, 0, false, description);
   }
   public int getResult() {
      return (status == -1 && task != null) ? task.getStatus() : status;
   }
   public static ScriptRunAction getInstance() {
      return instance;
   }
   private void checkFileExists() throws RecordLookupException {
      final String path;
      final ThemeSettings themeSettings = AppRuntime.getConfig();
      if (!new File(path = themeSettings.getFilePath()).exists())
         throw new RecordLookupException(this, STRINGS[2] + path + STRINGS[1] + STRINGS[14]
                                     + STRINGS[18] + STRINGS[9]);
   }
   public void openDialog(Item[] items) throws FileNotFoundException, IOException, DefaultMessageException {
      final String dir = AppRuntime.getConfig().getDataDir();
      DataFile dataFile = new DataFile(dir);
      UserAgent[] userAgents = buildEntries(items, dataFile);

      if (userAgents.length > 0) {
         final String title = STRINGS[11];
         final String message = STRINGS[17];
         new OptionDialog(App.getMainFrame2(), message, title, 0, false);
         ReportDialog reportDialog = new ReportDialog(App.getMainFrame2(), dataFile);
         reportDialog.setItems(userAgents);
         reportDialog.show();
      }
   }
   public UserAgent[] buildEntries(Item[] items, DataFile dataFile) throws FileNotFoundException, IOException, DefaultMessageException {
      final String[] bigStrings = seq.CommandBase.getStrings();
      ThemeSettings themeSettings = AppRuntime.getConfig();
      String filename = themeSettings.getFileTitle();
      boolean strict = filename.indexOf(STRINGS[10]) >= 0;
      boolean legacy = filename.indexOf(STRINGS[8]) >= 0;


      String[] recordNames = new String[items.length];
      for (int i = 0; i < items.length; i++) {
         Item item = items[i];
         try
         {
            recordNames[i] = item.getName();
         }
         catch (Exception e)
         {
            recordNames[i] = "";
         }
      }
      return dataFile.selectRecords(recordNames, strict, legacy);
   }
   private void validateInput(Item[] items) throws RecordException {
      if (items == null || items.length == 0) {
         throw new RecordException(this);
      }
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 6;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int idx = 0; idx < chars.length; idx++) {
         int mask;
         switch (idx % 7) {
            case 0:
               mask = 42;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 43;
               break;
            case 3:
               mask = 31;
               break;
            case 4:
               mask = 110;
               break;
            case 5:
               mask = 45;
               break;
            default:
               mask = 6;
               break;
         }
         chars[idx] = (char) (chars[idx] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
