/*
 * Builds a window's status line and serves SettingsWriter through it: status text, icons, busy
 * marks, message dialogs and a progress dialog. Most updates are wrapped in a small task object
 * and handed to SwingUtilities.invokeLater or LayoutHelper.runTask, so callers on any thread are
 * served in posting order. startProgress stores one ProgressDialog in both progressTask and
 * progressBar. The progress methods do nothing while progressBar is null, and stopProgress clears
 * both. The static initializer fills the labels table and loads the icons before any instance
 * exists, and the constructor's use of blankIcon relies on that.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements SettingsWriter {
   private static ImageIcon activeIcon;
   private static ImageIcon hoverIcon;
   private static ImageIcon disabledIcon;
   static ImageIcon blankIcon;
   private static ImageIcon idleIcon;
   private static ImageIcon warningIcon;
   /**
    * Status text button; its host field points back to this panel.
    */
   StateButton log;
   JButton actionButton;
   BlankLabel referenceComponent;
   JLabel measureLabel;
   /**
    * Put back to 0 by reset.
    */
   int stage;
   Log listener;
   private Frame owner;
   /**
    * Receives appendDetail text, but only while no progress dialog is open.
    */
   ProgressDialog2 detailSink;
   /**
    * progressTask keeps the concrete dialog for the pack2 call in stopProgress. progressBar is the
    * same object seen as a DialogWindow, and its null check gates every progress call.
    */
   ProgressDialog progressTask;
   DialogWindow progressBar;
   /**
    * stepSize is how many advance units are gathered before one ProgressTask is posted, and
    * stepCount is the number gathered so far. Both start at 0, so before setProgressMax each
    * advance posts at once.
    */
   private int stepSize;
   private int stepCount;
   private static Color backgroundColor;
   /**
    * Filled by the static initializer. Fixed indexes pick dialog titles, a UIManager font key, a
    * measured sample text and the icon arguments.
    */
   private static final String[] labels;

   /** The status line of a window: the action button, the status text, the busy mark and the memory gauge. */
   public ProgressPanel(Frame owner) {
      super(new java.awt.BorderLayout());
      this.owner = owner;
      this.log = new StateButton();
      this.log.host = this;
      this.log.setHorizontalAlignment(JButton.LEFT);
      this.actionButton = new JButton(blankIcon);
      this.referenceComponent = new BlankLabel();
      this.measureLabel = new JLabel();
      JPanel gauges = new JPanel(new java.awt.BorderLayout());
      gauges.add(this.referenceComponent, java.awt.BorderLayout.WEST);
      gauges.add(this.measureLabel, java.awt.BorderLayout.EAST);
      add(this.actionButton, java.awt.BorderLayout.WEST);
      add(this.log, java.awt.BorderLayout.CENTER);
      add(gauges, java.awt.BorderLayout.EAST);
   }

   @Override
   public Dimension getPreferredSize() {
      return new Dimension(75, 26);
   }

   @Override
   public Dimension getMinimumSize() {
      return new Dimension(26, 26);
   }

   public void reset() {
      // Clears the status text through applyState and returns the action icon to blank and the
      // stage to 0. It runs on the calling thread, unlike setStatus.
      this.log.applyState("", 0, null, true);
      this.actionButton.setIcon(blankIcon);
      this.stage = 0;
   }

   @Override
   public void setListener(Log log) {
      this.listener = log;
   }

   @Override
   public void showMessage(String message, int actionNumber) {
      ListenerHub[] hubs = LayoutHelper.getListenerHubs();
      // without listener hubs the message is shown once per remaining title
      lastTitles: {
         switch (actionNumber) {
            case 1:
               this.showMessageTitled(message, labels[1], actionNumber);
               if (hubs == null) {
                  break;
               }
               return;
            case 3:
               break;
            case 4:
               break lastTitles;
            default:
               this.showMessageTitled(message, labels[6], actionNumber);
               return;
         }
         this.showMessageTitled(message, labels[5], actionNumber);
         if (hubs != null) {
            return;
         }
      }
      this.showMessageTitled(message, labels[8], actionNumber);
      if (hubs != null) {
         return;
      }
      this.showMessageTitled(message, labels[6], actionNumber);
   }

   @Override
   public void showMessageTitled(String message, String title, int actionNumber) {
      // The status line gets the message flattened to one line, with actionNumber as the icon; the
      // dialog below still gets the original text.
      this.setStatus(this.sanitizeLine(message), actionNumber, (String)null);
      int titleType = 0;
      // Action 1 gives dialog type 1 and action 3 gives type 2. Action 4 and all others give type
      // 0, and the others also have their title replaced by labels[6].
      switch (actionNumber) {
         case 1:
            titleType = 1;
            break;
         case 3:
            titleType = 2;
            break;
         case 4:
            titleType = 0;
            break;
         default:
            titleType = 0;
            title = labels[6];
      }

      try {
         if (AppRuntime.isHeadless()) {
            AppRuntime.printLine(message);
         } else {
            this.showMessageOnEdt(message, titleType, title);
         }
      } finally {
         AppRuntime.setQuietMode(false);
      }

      BaseDialog.pauseBriefly();
      if (this.owner != null) {
         this.owner.validate();
      }

   }

   public void showMessageOnEdt(String message, int iconType, String title) {
      LayoutHelper.runTask(new MessageDialogTask(this, message, iconType, title));
   }

   private String sanitizeLine(String value) {
      // Null passes through. Each CR and each LF becomes one space, so a CR LF pair between a and
      // b gives a, two spaces, b.
      return value == null ? value : value.replace('\n', ' ').replace('\r', ' ');
   }

   @Override
   public void setWaiting(boolean waiting) {
      // Posted with invokeLater, so the indicator changes on the event thread whichever thread
      // calls this.
      SwingUtilities.invokeLater(new IndicatorTask(this, waiting));
   }

   @Override
   public void setStatusProgress(String text, float progress) {
      // Status progress updates are dropped entirely when the application has them disabled.
      if (App.getInstance().isStatusProgressEnabled()) {
         SwingUtilities.invokeLater(new ColorTask(this, progress, text));
      }
   }

   @Override
   public void setStatus(String status) {
      // The shorter setStatus overloads fill in icon 1, a null title and flag true as needed, and
      // all end in the four-argument form.
      this.setStatus(status, 1, (String)null);
   }

   @Override
   public void setStatus(String status, boolean flag) {
      this.setStatus(status, 1, (String)null, flag);
   }

   @Override
   public void setStatus(String status, int icon) {
      this.setStatus(status, icon, (String)null);
   }

   @Override
   public void setStatus(String status, int icon, boolean flag) {
      this.setStatus(status, icon, (String)null, flag);
   }

   @Override
   public void setStatus(String status, int icon, String title) {
      this.setStatus(status, icon, title, true);
   }

   public void setStatus(String status, int icon, String title, boolean flag) {
      // Queued rather than applied, so the label may still show the old text right after this
      // returns.
      SwingUtilities.invokeLater(new UpdateTask(this, status, icon, title, flag));
   }

   @Override
   public void updateStatusText(String status) {
      // Passes icon -99 through to UpdateTask unchanged.
      SwingUtilities.invokeLater(new UpdateTask(this, status, -99, (String)null, true));
   }

   public void refresh() {
      SwingUtilities.invokeLater(new RefreshTask3(this));
   }

   final void updateMeasureWidth() {
      // Width stays 0 when status progress is disabled or any exception is thrown while measuring;
      // the height is always 20.
      int fontSize = 0;

      try {
         if (App.getInstance().isStatusProgressEnabled()) {
            // Measures labels[2] in the UIManager font under key labels[11], falling back to
            // referenceComponent's font, so measureLabel is as wide as that text.
            Font font = UIManager.getFont(labels[11]);
            if (font == null) {
               font = this.referenceComponent.getFont();
            }

            fontSize = this.getFontMetrics(font).stringWidth(labels[2]);
         }
      } catch (Exception ignored) {
      }

      Dimension d = new Dimension(fontSize, 20);
      this.measureLabel.setPreferredSize(d);
   }

   public static ImageIcon getIcon(int icon) {
      // Traced: with hubs present, 1 gives activeIcon, 2 idleIcon, 3 hoverIcon and 4 disabledIcon.
      // Without hubs, every value from 1 to 4 ends at idleIcon. Any other value gives blankIcon.
      ListenerHub[] hubs = LayoutHelper.getListenerHubs();
      ImageIcon baseImageIcon = blankIcon;
      lastIcons: {
         switch (icon) {
            case 1:
               baseImageIcon = activeIcon;
               if (hubs == null) {
                  break;
               }
               return baseImageIcon;
            case 2:
               return idleIcon;
            case 3:
               break;
            case 4:
               break lastIcons;
            default:
               return baseImageIcon;
         }
         baseImageIcon = hoverIcon;
         if (hubs != null) {
            return baseImageIcon;
         }
      }
      baseImageIcon = disabledIcon;
      if (hubs != null) {
         return baseImageIcon;
      }
      baseImageIcon = idleIcon;
      return baseImageIcon;
   }

   @Override
   public int percentOf(int amount) {
      // Integer division by 20: 200 gives 10 and 30 gives 1. Below 50 the result is 1 when hubs
      // exist, so 10 gives 1 with hubs and 0 without.
      ListenerHub[] hubs = LayoutHelper.getListenerHubs();
      int result;
      if (amount < 50) {
         result = 1;
         if (hubs != null) {
            return result;
         }
      }
      result = amount / 20;
      return result;
   }

   private Font getDisplayFont() {
      return FontManager.getFontOrDefault(0);
   }

   @Override
   public void applyFont() {
      this.log.setFont(this.getDisplayFont());
   }

   @Override
   public void startProgress(String title, String operation, Vector options) {
      // Both fields point at the new dialog, which switches on the progress methods below.
      this.progressTask = new ProgressDialog(title, operation, options);
      this.progressBar = this.progressTask;
   }

   @Override
   public void stopProgress() {
      // pack2 is called on the dialog before the reference is dropped. progressBar is cleared even
      // when no task was started.
      if (this.progressTask != null) {
         this.progressTask.pack2();
         this.progressTask = null;
      }

      this.progressBar = null;
   }

   /**
    * Checks progressTask, not progressBar, so appendDetail follows the field that startProgress
    * and stopProgress manage.
    */
   final boolean isProgressActive() {
      return this.progressTask != null;
   }

   @Override
   public void showStatus(String status) {
      this.showStatusNoTimeout(status, false);
   }

   @Override
   public void showStatusFlagged(String status, boolean autoClose, boolean flag) {
      // In headless mode nothing is shown and no task is posted.
      if (AppRuntime.isHeadless()) {
         return;
      }

      LayoutHelper.runTask(new StartTask(this, status, autoClose, flag));
   }

   @Override
   public void showStatusNoTimeout(String status, boolean transientStatus) {
      // Forwards with flag false; transientStatus becomes the autoClose argument.
      this.showStatusFlagged(status, transientStatus, false);
   }

   @Override
   public void showDialogMessage(JDialog dialog, String status, boolean transientStatus) {
      if (AppRuntime.isHeadless()) {
         return;
      }

      LayoutHelper.runTask(new StartDialogTask(this, dialog, status, transientStatus));
   }

   @Override
   public void setProgressIndeterminate(boolean indeterminate) {
      if (this.progressBar != null) {
         this.progressBar.setResizable2(indeterminate);
      }

   }

   @Override
   public void setProgressMax(int newMax) {
      if (this.progressBar != null) {
         // One post per about 1/200 of the maximum: newMax 1000 gives stepSize 5, and anything
         // under 400 gives 1, so small maxima post every step.
         this.stepSize = Math.max(1, newMax / 200);
         this.stepCount = 0;
         SwingUtilities.invokeLater(new ShowTask(this, newMax));
      }
   }

   @Override
   public void setProgressValue(int newValue) {
      if (this.progressBar != null) {
         SwingUtilities.invokeLater(new UpdateProgressTask(this, newValue));
      }
   }

   @Override
   public void setProgressText(String text) {
      if (this.progressBar != null) {
         SwingUtilities.invokeLater(new StatusTask(this, text));
      }
   }

   @Override
   public void appendDetail(String text) {
      // Detail text goes to detailSink only when no progress dialog is open and a sink is set;
      // otherwise it is dropped.
      if (!this.isProgressActive() && this.detailSink != null) {
         this.detailSink.appendLog(text);
      }

   }

   @Override
   public void advanceProgress() {
      this.advanceProgressBy(1);
   }

   @Override
   public void advanceProgressBy(int delta) {
      if (this.progressBar != null) {
         // Advances accumulate. With stepSize 5, five advanceProgress calls post one ProgressTask
         // carrying 5 and reset the count. A remainder below stepSize waits for later calls.
         this.stepCount += delta;
         if (this.stepCount >= this.stepSize) {
            int stepAmount = this.stepCount;
            this.stepCount = 0;
            SwingUtilities.invokeLater(new ProgressTask(this, stepAmount));
         }

      }
   }

   @Override
   public boolean isBusy() {
      // Busy while a progress dialog exists or while AppRuntime reports state 1.
      boolean a = this.progressBar != null;
      boolean b = AppRuntime.hasState(1);
      return a || b;
   }

   @Override
   public void refreshProgress() {
      if (this.progressBar != null) {
         SwingUtilities.invokeLater(new FocusTask(this));
      }
   }

   @Override
   public void finishProgress() {
      if (this.progressBar != null) {
         SwingUtilities.invokeLater(new CloseTask(this));
      }
   }

   @Override
   public void hideProgress() {
      if (this.progressBar != null) {
         // Hiding goes through LayoutHelper.runTask rather than invokeLater like the other
         // progress calls.
         LayoutHelper.runTask(new HideTask(this));
      }

   }

   @Override
   public boolean isProgressComplete() {
      // Reports the dialog's visibility, and false when there is no dialog.
      return this.progressBar != null ? this.progressBar.isVisible() : false;
   }

   @Override
   public boolean isCancelled() {
      // False with no dialog; otherwise the dialog's own cancel state.
      return this.progressBar != null && this.progressBar.isCancelled();
   }

   /**
    * Only a one-character array is changed, by XOR with 0x5d; longer or empty input comes back as
    * is.
    */
   private static char[] toCharArrayDecoded(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5d;
      }

      return chars;
   }

   /**
    * Each character is XORed with key and with one of seven fixed values chosen by index mod 7.
    * The result is interned, so equal labels share one String instance.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int mod = index % 7;
         chars[index] = (char)(chars[index] ^ key ^ (mod == 0 ? 102 : (mod == 1 ? 102 : (mod == 2 ? 111 : (mod == 3 ? 95 : (mod == 4 ? 21 : (mod == 5 ? 14 : 93)))))));
      }

      return (new String(chars)).intern();
   }

   // decodes the label table, then loads the icons
   static {
      // Slots are pre-filled with empty strings, so labels holds no null even where no chunk was
      // decoded.
      String[] decoded = new String[12];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunkLength = '\r';
      int position = -1;
      java.util.Arrays.fill(decoded, "");
      chunks:
      while (true) {
         // Each chunk's length is the character just before it. The first run decodes with key 30
         // until its data ends; then data is reset and a second run decodes with key 11.
         int key = 30;
         position++;
         String chunk = length > 0 ? data.substring(position, position + chunkLength) : "";
         int phase = -1;
         while (true) {
            String value = decodeString(key, toCharArrayDecoded(chunk));
            switch (phase) {
               case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < length) {
                     chunkLength = data.charAt(position);
                     break;
                  }

                  // Icons are loaded only after the table is complete, because their arguments
                  // come from it; backgroundColor is a light grey.
                  labels = decoded;
                  activeIcon = IconLoader.loadIcon(labels[4]);
                  hoverIcon = IconLoader.loadIcon(labels[7]);
                  disabledIcon = IconLoader.loadIcon(labels[10]);
                  blankIcon = IconLoader.loadIcon(labels[9]);
                  idleIcon = IconLoader.loadIcon(labels[3]);
                  warningIcon = IconLoader.loadIcon(labels[0]);
                  backgroundColor = new Color(240, 240, 240);
                  break chunks;
               default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < length) {
                     chunkLength = data.charAt(position);
                     continue chunks;
                  }

                  data = "";
                  length = "".length();
                  chunkLength = '\t';
                  position = -1;
                  break;
            }
            key = 11;
            position++;
            chunk = length > 0 ? data.substring(position, position + chunkLength) : "";
            phase = 0;
         }
      }
   }
}
