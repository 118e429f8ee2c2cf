/*
 * Main application window, with a status panel across the top and a tab pane filling the rest in a
 * GridBagLayout. The default close action does nothing, so closing is left to ClosingListener, and
 * a minimum size of 640×550 is enforced. As a ScanListener it forwards start and completion to
 * shared action singletons and shows itself again when a scan is cancelled. The remaining methods
 * walk the tabs, casting each one to SelectorPanel, to revalidate them, to select a tab or to
 * search for a section.
 */
package keyserver;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import seq.CompletionAction;
import seq.MinimumSizeEnforcer;
import seq.ScanListener;
import seq.StartAction;

public class MainFrame extends JFrame implements ScanListener {
   private final String title;
   private final int width;
   private final int height;
   private JTabbedPane tabbedPane;
   private StatusPanel centralPanel;
   private static final String[] labels;

   public MainFrame() {
      this.title = labels[1];
      this.width = 640;
      this.height = 550;
      super.setTitle(labels[1]);
      this.buildLayout();
      // 0 is DO_NOTHING_ON_CLOSE, so the window stays open until ClosingListener acts.
      this.setDefaultCloseOperation(0);
      this.addWindowListener(new ClosingListener(this));
      this.addComponentListener(new MinimumSizeEnforcer(640, 550));
      // Sizes the window to the preferred sizes of its components.
      this.pack();
   }

   private void buildLayout() {
      Container pane = this.getContentPane();
      pane.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      // -1 is RELATIVE and a gridwidth of 0 is REMAINDER, so each added component fills a whole
      // row and the components stack vertically.
      c.gridx = -1;
      c.gridy = -1;
      c.gridwidth = 0;
      c.gridheight = -1;
      // HORIZONTAL fill, NORTHWEST anchor and a weighty of 0 keep the status panel at its
      // preferred height.
      c.fill = 2;
      c.anchor = 18;
      c.weightx = 1.0;
      c.weighty = 0.0;
      this.centralPanel = new StatusPanel();
      pane.add(this.centralPanel, c);
      this.tabbedPane = TabFactory.createTabs();
      // A weighty of 1 with BOTH fill gives the tab pane all the extra space.
      c.weighty = 1.0;
      c.fill = 1;
      pane.add(this.tabbedPane, c);
   }

   public StatusPanel getCentralPanel() {
      return this.centralPanel;
   }

   @Override
   public void onCompleted() {
      // Delegates to the shared completion action, passing a null event.
      CompletionAction.getInstance().actionPerformed(null);
   }

   @Override
   public void onCancelled() {
      // A cancelled scan makes the frame visible again.
      this.setVisible(true);
   }

   @Override
   public void onFilesFound(List<File> files) {
   }

   @Override
   public void onPaused() {
   }

   @Override
   public void onStarted() {
      StartAction.getInstance().actionPerformed(null);
   }

   public void refreshAll() {
      this.centralPanel.setSubtitle(labels[0]);
      String label = Dialogs.getLabel();
      this.centralPanel.refresh();
      this.centralPanel.validate();
      Component[] pts = this.tabbedPane.getComponents();

      for (int i = 0; i < pts.length; i++) {
         // The cast throws ClassCastException if the tab pane holds anything other than a
         // SelectorPanel.
         SelectorPanel tp = (SelectorPanel)pts[i];
         tp.revalidateSections();
         if (label == null) {
            return;
         }
      }

      this.validate();
   }

   public void selectTabByClass(Class type) {
      // Acts only on the currently selected tab.
      SelectorPanel pt = (SelectorPanel)this.tabbedPane.getSelectedComponent();
      pt.selectByType(type);
   }

   public void selectTabByTitle(String title) {
      String label = Dialogs.getLabel();
      int i = 0;

      for (int e = this.tabbedPane.getTabCount(); i < e; i++) {
         // Uses an exact, case-sensitive title match and stops at the first hit; if no title
         // matches, the selection is left unchanged.
         if (this.tabbedPane.getTitleAt(i).equals(title)) {
            this.tabbedPane.setSelectedIndex(i);
            break;
         }

         if (label == null) {
            break;
         }
      }
   }

   /**
    * Returns the first matching section, searching tabs in order, or null if none is found.
    */
   public SectionPanel findPanelByClass(Class type) {
      Component[] pts = this.tabbedPane.getComponents();
      String label = Dialogs.getLabel();
      int i = 0;

      while (i < pts.length) {
         SelectorPanel tp = (SelectorPanel)pts[i];
         SectionPanel sp = tp.findByType(type);
         if (sp != null) {
            return sp;
         }

         i++;
         if (label == null) {
            break;
         }
      }

      return null;
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length != 1) {
         return chars;
      } else {
         chars[0] = (char)(chars[0] ^ 36);
         return chars;
      }
   }

   private static String decryptString(int key, char[] chars) {
      int i = 0;

      for (int e = chars.length; e > i; i++) {
         chars[i] = (char)(chars[i] ^ (key ^ switch (i % 7) {
            case 0 -> 55;
            case 1 -> 37;
            case 2 -> 81;
            case 3 -> 35;
            case 4 -> 118;
            case 5 -> 20;
            default -> 36;
         }));
      }

      return new String(chars).intern();
   }

   static {
      // Two label slots, pre-filled with "" and then filled from length-prefixed chunks, all XORed
      // with the same key of 63.
      String[] cs = new String[2];
      int count = 0;
      String source = "";
      int lengthValue = "".length();
      char chunkLength = '0';
      int div = -1;

      String tok;
      java.util.Arrays.fill(cs, "");
      while (lengthValue > 0) {
         tok = source.substring(++div, div + chunkLength);
         byte xorKey = 63;
         cs[count++] = decryptString(xorKey, toXorChars(tok));
         div += chunkLength;
         if (div >= lengthValue) {
            break;
         }

         chunkLength = source.charAt(div);
      }

      labels = cs;
   }
}
