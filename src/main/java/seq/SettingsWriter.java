/*
 * Declares the operations a status and progress sink must provide: plain and titled messages,
 * status text with an optional icon, flag or title, and a progress display with a maximum, a
 * value, text, detail lines and step advances, plus start, stop, finish and hide calls. Only
 * cancellation has a default body, so an implementation must supply every other method.
 */
package seq;

import java.util.Vector;

import javax.swing.JDialog;

public interface SettingsWriter {

   void setListener(Log log);

   void showMessage(String message, int actionNumber);

   void showMessageTitled(String message, String title, int actionNumber);

   void setWaiting(boolean waiting);

   void setStatusProgress(String text, float progress);

   /**
    * The five setStatus overloads differ only in which of icon, flag and title accompany the
    * status text.
    */
   void setStatus(String status);

   void setStatus(String status, boolean flag);

   void setStatus(String status, int icon);

   void setStatus(String status, int icon, boolean flag);

   void setStatus(String status, int icon, String title);

   void updateStatusText(String status);

   int percentOf(int amount);

   void applyFont();

   void startProgress(String title, String operation, Vector options);

   void stopProgress();

   void showStatus(String status);

   void showStatusFlagged(String status, boolean autoClose, boolean flag);

   void showStatusNoTimeout(String status, boolean transientStatus);

   void showDialogMessage(JDialog dialog, String status, boolean transientStatus);

   void setProgressIndeterminate(boolean indeterminate);

   void setProgressMax(int newMax);

   void setProgressValue(int newValue);

   void setProgressText(String text);

   void appendDetail(String text);

   void advanceProgress();

   void advanceProgressBy(int delta);

   boolean isBusy();

   void refreshProgress();

   void finishProgress();

   void hideProgress();

   boolean isProgressComplete();

   /** True once the user has cancelled the running job; a sink with no cancel never is. */
   default boolean isCancelled() {
      return false;
   }
}
