/*
 * Registry of FrameWrapper entries for a WorkspaceDesktop, each wrapping either a JFrame or a
 * JInternalFrame that holds an AbstractDetailPanel. Lookups by panel, id or window scan the vector
 * and match through the entry's equals, and most operations then branch on isFrame to cast the
 * wrapped component to the right window type. With WorkspaceDesktop.debugMode set the current
 * window is read from desktop.frameState, otherwise from the desktop's selected internal frame. A
 * separate pool keeps JFrames handed back by returnFrame for reuse by takeFrame.
 */
package seq;

import java.awt.Container;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

// frames contain panels
class FrameRegistry extends Vector {
   /**
    * Spare JFrames for reuse, kept apart from the registered entries stored in the vector itself.
    */
   private Vector pool = new Vector(10);

   final WorkspaceDesktop desktop;

   /**
    * Index 0 prefixes the veto log message in activate; index 1 is the client property key written
    * by setClientFlag.
    */
   private static final String[] strings;

   // each packed entry is preceded by its length
   static {
      String[] s = new String[2];
      int n = 0;
      String packed = "";
      int length = packed.length();
      // The first entry's length comes from this initial count, and pos starts at -1 so the ++pos
      // in the loop lands on 0 first and afterwards steps past each length char.
      char count = ' ';
      int pos = -1;

      // The fill keeps every slot non-null even if fewer than two entries get unpacked.
      java.util.Arrays.fill(s, "");
      while(length > 0) {
         ++pos;
         s[n++] = xorDecode(27, toChars(packed.substring(pos, pos + count)));

         if((pos += count) >= length) {
            break;
         }

         count = packed.charAt(pos);
      }

      strings = s;
   }

   FrameRegistry(WorkspaceDesktop desktop) {
      this.desktop = desktop;
   }

   /**
    * With an empty pool a new JFrame is created; otherwise the oldest pooled frame is removed and
    * returned when getFlags yields null.
    */
   JFrame takeFrame() {
      int t[] = PrintPreviewPanel2.getFlags();
      JFrame f;

      if(pool.size() > 0) {
         f = (JFrame) pool.elementAt(0);
         pool.remove(f);

         if(t == null) {
            return f;
         }
      }

      f = new JFrame();

      return f;
   }

   void returnFrame(JFrame f) {
      pool.add(f);
   }

   /**
    * Returns the first registered panel of the given type that contains id, or null; when getFlags
    * is non-null only the first entry is examined.
    */
   public AbstractDetailPanel findFrame(int panelType, Object id) {
      int t[] = PrintPreviewPanel2.getFlags();

      for(Enumeration e = elements(); e.hasMoreElements();) {
         FrameWrapper   w = (FrameWrapper) e.nextElement();
         AbstractDetailPanel dp = FrameWrapper.contentOf(w);

         if(dp.isPanelType(panelType)) {
            if(dp.containsItem(id)) {
               return dp;
            }
         }

         if(t != null) {
            return null;
         }
      }

      return null;
   }

   private void detach(AbstractDetailPanel dp) {
      if(dp == null) {
         return;
      }

      FrameWrapper w = findEntry(dp);

      // Unregistered panels are ignored, so detach never hides a window this registry does not
      // own.
      if(w != null) {
         activate((FrameWrapper) null);
         FrameWrapper.hideWindowOf(w);
      }
   }

   /**
    * Teardown order matters: state is loaded while the window is still shown and not maximized,
    * the panel is released before the entry is unregistered, and the wrapper is disposed only
    * after the panel leaves its JFrame; null or unknown panels are ignored.
    */
   public void removeFrame(AbstractDetailPanel dp) {
      int t[] = PrintPreviewPanel2.getFlags();

      if(dp == null) {
         return;
      }

      FrameWrapper w = findEntry(dp);

      if(w != null) {
         if(w.isNotMaximized()) {
            dp.load();
         }

         FrameWrapper.hideWindowOf(w);

         boolean b = WorkspaceDesktop.debugMode && FrameWrapper.componentOf(w)
               == desktop.frameState.getWindow();

         dp.clearCache();
         dp.release();

         removeElement(w);

         if(FrameWrapper.componentOf(w) != null) {
            if(WorkspaceDesktop.debugMode) {
               ((JFrame) FrameWrapper.componentOf(w)).remove(dp);
            }
         }

         w.dispose3();

         // In desktop mode, once the removed frame leaves no selection, the first frame of
         // desktop.highestLayer() is selected if that layer holds any frames.
         if(!WorkspaceDesktop.debugMode && desktop.getSelectedFrame() == null) {
            int z = desktop.highestLayer();
            JInternalFrame[] frames = desktop.getAllFramesInLayer(z);

            if(frames != null && frames.length > 0) {
               desktop.setSelectedFrame(frames[0]);
            }
         }
      }
   }

   /**
    * Unregisters the first entry equal to id without hiding or disposing its window; a null id is
    * ignored.
    */
   private void removeMatching(Object id) {
      int t[] = PrintPreviewPanel2.getFlags();

      if(id == null) {
         return;
      }

      for(Enumeration e = elements(); e.hasMoreElements();) {
         FrameWrapper w = (FrameWrapper) e.nextElement();

         if(w.equals(id)) {
            // Returning right after removal avoids continuing an enumeration over a vector that
            // has just changed.
            removeElement(w);

            id = null;
            return;
         }

         if(t != null) {
            return;
         }
      }
   }

   /**
    * Activates the first registered entry and does nothing when the registry is empty.
    */
   public void closeTop() {
      if(size() < 1) {
         return;
      }

      activate((FrameWrapper) elementAt(0));
   }

   /**
    * A JFrame entry is recorded in frameState and raised; an internal frame is de-iconified,
    * selected and focused, and a vetoed de-iconify is only logged so selection still goes ahead.
    */
   private void activate(FrameWrapper w) {
      int t[] = PrintPreviewPanel2.getFlags();

      if(w == null) {
         return;
      }

      if(w.isFrame()) {
         JFrame frame = (JFrame) FrameWrapper.componentOf(w);
         desktop.frameState.setWindow(frame);
         frame.toFront();

         if(t == null) {
            return;
         }
      }

      JInternalFrame iframe = (JInternalFrame) FrameWrapper.componentOf(w);

      try {
         if(iframe.isIcon()) {
            iframe.setIcon(false);
         }
      } catch(PropertyVetoException e) {
         AppRuntime.getLogSink().appendDetail(strings[0] + e);
      }

      desktop.setSelectedFrame(iframe);

      iframe.requestFocus();
   }

   /**
    * Shows the window, activates it, then calls onDeactivate on the panel; an unregistered panel
    * causes no change.
    */
   public void restoreFrame(AbstractDetailPanel dp) {
      FrameWrapper w = findEntry(dp);

      if(w != null) {
         FrameWrapper.showWindowOf(w);
         activate(w);
         dp.onDeactivate();
      }
   }

   public void packFrame(AbstractDetailPanel dp) {
      int t[] = PrintPreviewPanel2.getFlags();
      FrameWrapper w = findEntry(dp);

      if(w != null) {
         if(w.isFrame()) {
            ((JFrame) FrameWrapper.componentOf(w)).pack();

            if(t == null) {
               return;
            }
         }

         ((JInternalFrame) FrameWrapper.componentOf(w)).pack();
      }
   }

   /**
    * Returns the wrapped window's bounds, or null when the panel is not registered.
    */
   public Rectangle boundsOf(AbstractDetailPanel dp) {
      FrameWrapper w = findEntry(dp);
      Rectangle r = null;

      if(w != null) {
         if(w.isFrame()) {
            r = ((JFrame) FrameWrapper.componentOf(w)).getBounds();
         } else {
            r = ((JInternalFrame) FrameWrapper.componentOf(w)).getBounds();
         }
      }

      return r;
   }

   /**
    * Stores flag as a Boolean under strings[1], on the root pane for a JFrame and on the internal
    * frame itself otherwise.
    */
   public void setClientFlag(AbstractDetailPanel dp, boolean flag) {
      int t[] = PrintPreviewPanel2.getFlags();
      FrameWrapper w = findEntry(dp);

      if(w != null) {
         Boolean  b = new Boolean(flag);

         if(w.isFrame()) {
            JRootPane r = ((JFrame) FrameWrapper.componentOf(w)).getRootPane();
            r.putClientProperty(strings[1], b);

            if(t == null) {
               return;
            }
         }

         ((JInternalFrame) FrameWrapper.componentOf(w)).putClientProperty(
               strings[1], b);
      }
   }

   /**
    * Copies the panel's current getName into the window title, so it must run again after the name
    * changes.
    */
   public void updateTitle(AbstractDetailPanel dp) {
      int t[] = PrintPreviewPanel2.getFlags();
      FrameWrapper w = findEntry(dp);

      if(w != null) {
         if(w.isFrame()) {
            ((JFrame) FrameWrapper.componentOf(w)).setTitle(
                  FrameWrapper.contentOf(w).getName());

            if(t == null) {
               return;
            }
         }

         ((JInternalFrame) FrameWrapper.componentOf(w)).setTitle(
               FrameWrapper.contentOf(w).getName());
      }
   }

   /**
    * Linear search returning the first entry whose equals accepts dp, or null when none does.
    */
   private FrameWrapper findEntry(AbstractDetailPanel dp) {
      FrameWrapper w = null;

      for(Enumeration e = elements(); e.hasMoreElements();) {
         FrameWrapper t = (FrameWrapper) e.nextElement();

         if(t.equals(dp)) {
            w = t;
            break;
         }
      }

      return w;
   }

   /**
    * Maps the active window back to its panel, returning null when no window is active or the
    * active one is not registered.
    */
   public AbstractDetailPanel getSelected() {
      AbstractDetailPanel dp = null;
      Container   jif = null;

      if(WorkspaceDesktop.debugMode) {
         jif = desktop.frameState.getWindow();
      } else {
         jif = desktop.getSelectedFrame();
      }

      if(jif != null) {
         FrameWrapper w = null;

         for(Enumeration e = elements(); e.hasMoreElements();) {
            FrameWrapper t = (FrameWrapper) e.nextElement();

            if(t.equals(jif)) {
               w = t;
               break;
            }
         }

         if(w != null) {
            dp = FrameWrapper.contentOf(w);
         }
      }

      return dp;
   }

   /**
    * Static bridges let other classes in the package reach the private detach and removeMatching.
    */
   static void detachOf(FrameRegistry fs, AbstractDetailPanel dp) {
      fs.detach(dp);
   }

   static void removeOf(FrameRegistry fs, Object id) {
      fs.removeMatching(id);
   }

   /**
    * Only a one-character string is pre-XORed with a fixed value; longer or empty strings pass
    * unchanged.
    */
   private static char[] toChars(String str) {
      char data[] = str.toCharArray();

      if(data.length == 1) {
         data[0] ^= 77;
      }

      return data;
   }

   /**
    * Each char at position x is XORed with key ^ code from a seven-entry table chosen by x % 7, so
    * positions 1 and 8 share an entry; the result is interned.
    */
   private static String xorDecode(int key, char[] buf) {
      int end = buf.length;
      int x = 0;

      while(end > x) {
         int code;

         switch(x % 7) {
            case 0:
               code = 32;
               break;

            case 1:
               code = 9;
               break;

            case 2:
               code = 126;
               break;

            case 3:
               code = 89;
               break;

            case 4:
               code = 120;
               break;

            case 5:
               code = 58;
               break;

            default:
               code = 77;
               break;
         }

         buf[x] = (char) (buf[x] ^ (key ^ code));
         ++x;
      }

      return new String(buf).intern();
   }
}
