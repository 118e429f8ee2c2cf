package seq;

import java.awt.event.ActionEvent;

public class UpdateCheckAction extends BaseAction {
   private static final String[] encodedStrings;
   private boolean updatePending = false;
   private static UpdateCheckAction instance;
   private boolean updateBusy = false;

   private UpdateCheckAction() {
      super(Resources.i);
      this.setEnabled(true);
   }

   @Override
   public void onAction(ActionEvent event) {
      try {
         instance.checkState();
         this.runUpdateCheck(event);
      } catch (Throwable e) {
         App.setRunState(0);
         App.handleException(e);
      }

   }

   public void runUpdateCheck(ActionEvent event) {
      boolean controlFlag = ExportAction3.isHeadless();
      App.setRunState(4);
      boolean async = event != null;
      this.updateBusy = false;

      try {
         FolderStore session = App.getSession();
         if (this.needsDownload(session)) {
            this.updatePending = true;
            DownloadAction download = DownloadAction.getInstance();
            this.updateBusy = true;
            download.onAction(event);
            if (!controlFlag) {
               return;
            }
         }

         this.updatePending = false;
         int delay = 0;
         boolean importing;
         boolean usable;
         try {
            importing = session.isImporting();
            usable = importing && session.isUsable();
         } catch (Throwable e) {
            throw unwrapThrowable(e);
         }

         if (importing) {
            if (!usable) {
               App.getLogSink().appendDetail(encodedStrings[2]);
               App.setRunState(0);
               return;
            }

            delay = 10;
            if (controlFlag) {
               delay = 0;
            }
         }

         LoaderThread loader = new LoaderThread(delay, App.getSession(), this);
         try {
            this.updateBusy = true;
            if (async) {
               loader.start();
               if (!controlFlag) {
                  return;
               }
            }

            loader.run();
         } catch (Throwable e) {
            throw unwrapThrowable(e);
         }
      } catch (Throwable e) {
         App.setRunState(0);
         App.handleException(e);
      }
   }

   private boolean needsDownload(FolderStore session) {
      if (session.isLoaded()) {
         return true;
      } else if (!AppRuntime.getConfig().isFullscreen()) {
         return false;
      } else {
         return session.getPath().endsWith(encodedStrings[1]) && !AppRuntime.hasStderrRedirect() ? this.promptForUpdate() : false;
      }
   }

   private boolean promptForUpdate() {
      String title = encodedStrings[5];
      String message = encodedStrings[0];
      String acceptLabel = encodedStrings[4];
      String declineLabel = encodedStrings[3];
      return (new OptionDialog(App.getMainFrame2(), title, message, 0, true, acceptLabel, declineLabel)).isAccepted();
   }

   public boolean isUpdating() {
      boolean controlFlag = ExportAction3.isHeadless();
      if (!this.updateBusy) {
         if (!controlFlag) {
            return false;
         }
      }

      if (this.updatePending) {
         boolean downloading = DownloadAction.getInstance().isDownloading();
         if (!controlFlag) {
            return downloading;
         }
      }

      return LoaderThread.isCompleted();
   }

   public static UpdateCheckAction getInstance() {
      return instance;
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 54);
      }

      return chars;
   }

   // Decodes the string table in two parts with different seeds, then creates the singleton.
   static {
      String[] strings = new String[6];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0092';
      int pos = -1;
      int seed = 122;
      boolean secondPart = false;

      java.util.Arrays.fill(strings, "");
      while(packedLength > 0) {
         pos++;
         strings[count++] = decodeString(seed, decodeChars(packed.substring(pos, pos + segmentLength)));
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\u0002';
         pos = -1;
         seed = 78;
         secondPart = true;
      }

      encodedStrings = strings;
      instance = new UpdateCheckAction();
   }

   private static String decodeString(int seed, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 97;
            break;
         case 1:
            mask = 33;
            break;
         case 2:
            mask = 78;
            break;
         case 3:
            mask = 3;
            break;
         case 4:
            mask = 28;
            break;
         case 5:
            mask = 1;
            break;
         default:
            mask = 54;
            break;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ mask));
      }

      return (new String(chars)).intern();
   }

   private static Throwable unwrapThrowable(Throwable e) {
      return e;
   }
}
