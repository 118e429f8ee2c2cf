package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;

public class DownloadAction extends BaseAction {
   volatile boolean downloading = false;
   boolean enabled = true;
   private static final String[] encodedStrings;
   private static DownloadAction instance;

   private DownloadAction() {
      super(Resources.j);
      this.setEnabled(true);
   }

   @Override
   public void onAction(ActionEvent event) {
      try {
         instance.checkState();
         this.enabled = true;
         this.runDownload(event);
      } catch (Throwable e) {
         App.setRunState(0);
         App.handleException(e);
      }

   }

   public void setEnabledAndRun(ActionEvent event) {
      this.enabled = false;
      this.runDownload(event);
   }

   private void runDownload(ActionEvent event) {
      try {
         App.setRunState(4);
         this.downloading = false;
         JFrame frame = App.getMainFrame2();
         ThemeSettings config = App.getConfig();
         SaveTarget target = new SaveTarget(frame, encodedStrings[0], config.getDefaultFolder(), "", StoragePaths.storageRoot());
         String fileName = target.getFileName();
         this.startDownload(target.getDirectory(), fileName, event);
      } catch (DefaultMessageException e) {
         App.setRunState(0);
      } catch (Throwable e) {
         App.setRunState(0);
         App.handleException(e);
      }

   }

   public void startDownload(String directory, String fileName, ActionEvent event) {
      this.downloading = false;
      SessionStartThread thread = new SessionStartThread(this, directory, fileName, null);
      boolean controlFlag = ExportAction3.isHeadless();
      if (event == null) {
         thread.run();
         if (!controlFlag) {
            return;
         }
      }

      thread.start();
   }

   public boolean isDownloading() {
      return this.downloading;
   }

   final void downloadTo(String label, String directory) throws IOException {
      File folder = new File(directory);
      if (!folder.exists()) {
         boolean created = folder.mkdirs();

         try {
            if (!created) {
               throw new IOException(encodedStrings[1] + folder + "");
            }
         } catch (IOException e) {
            throw unwrapIOException(e);
         }
      }

      FolderStore session = App.getSession();
      session.open(label, directory, false);
      session.setImporting(false);
      session.flush();
   }

   public static DownloadAction getInstance() {
      return instance;
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 31);
      }

      return chars;
   }

   // Decodes the string table, then creates the singleton.
   static {
      String[] strings = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u000f';
      int pos = -1;

      java.util.Arrays.fill(strings, "");
      while(packedLength > 0) {
         pos++;
         String decoded = decodeString(26, decodeChars(packed.substring(pos, pos + segmentLength)));
         strings[count++] = decoded;
         if ((pos += segmentLength) >= packedLength) {
            break;
         }

         segmentLength = packed.charAt(pos);
      }

      encodedStrings = strings;
      instance = new DownloadAction();
   }

   private static String decodeString(int seed, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 95;
            break;
         case 1:
            mask = 60;
            break;
         case 2:
            mask = 17;
            break;
         case 3:
            mask = 115;
            break;
         case 4:
            mask = 21;
            break;
         case 5:
            mask = 23;
            break;
         default:
            mask = 31;
            break;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ mask));
      }

      return (new String(chars)).intern();
   }

   private static IOException unwrapIOException(IOException e) {
      return e;
   }
}
