/*
 * Shows a document preview in one of two modes read from preferences at construction. Full mode
 * puts a TimelinePanel under a toolbar that holds a zoom slider. The other mode puts a ColumnTable
 * in a scroll pane, built at once or on a background thread for large documents. Layout and
 * listener registration happen only when the document has pages. After that, handle reacts to
 * document and session events by event code, and in the second mode forwards every event to the
 * ColumnTable. The class also serves as a PageableFactory that wraps the page view for printing.
 */
package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

public class PrintPreviewPanel extends JPanel 
   implements TaskHandler, PrintPreviewSupport.PageableFactory {

   //--- instance variables ---//

   Document2 doc;
   /**
    * Session event source; added in registerListeners and removed in unregisterListeners.
    */
   private FolderStore dispatcher;

   private JPanel self;
   private JPanel toolbar;
   /**
    * Created only in full mode and left null otherwise.
    */
   private TimelinePanel pageView;   
   private JPanel viewport;         
   JScrollPane scrollPane;         
   private JScrollBar scrollBar;
   private Selection frame;

   JButton firstButton;
   private JButton secondButton;
   private JButton thirdButton;
   private JButton fourthButton;
 
   /**
    * Fixed from preferences in the constructor; buildLayout, createToolbar and handle all branch
    * on it.
    */
   boolean fullMode;
   private PageableAdapter adapter;

   /**
    * Created only outside full mode.
    */
   ColumnTable previewController;
   ViewportTimer wheelHandler = new ViewportTimer(this);

   static String enabledLabel;  // toggle button label
   static String disabledLabel; // toggle button label

   private ZoomPanel zoomSlider;
   /**
    * pageNumber keeps this marker value until a page is chosen; showPreview jumps to a page only
    * when it differs.
    */
   private final int unset = -998;
   int pageNumber = unset;
   private String text = "";

   //--- constructor ---//

   public PrintPreviewPanel(LayoutManager layout, Selection frame, Document2 doc) {
      super(layout);
      Preferences2 prefs = App.getPreferences();
      fullMode = prefs.isPrintable();
      this.dispatcher = App.getSession();
      this.frame = frame;
      this.doc = doc;
      self = this;

      Font font = self.getFont();
      self.setFont(new Font(font.getName(), font.getStyle(), font.getSize()-2));

      // A null or page-less document leaves the panel empty, with no listeners registered.
      if(getPageCount() > 0) {
         buildLayout();
         if (prefs.isItalic()) setPreferredSize(prefs.getPreviewSize());
         registerListeners();
      }
   }

   final void buildLayout() {
      // Clearing first means a repeat call replaces the components instead of adding a second set.
      this.removeAll();

      toolbar = createToolbar();

      // The toolbar spans two grid columns in row 0, with vertical weight 0 so it never grows
      // taller.
      LayoutUtil.addComponent(this, toolbar, 0, 0, 2, 1, 1, 0,
                   GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                   new Insets(0,0,0,0));

      scrollBar = new JScrollBar(JScrollBar.VERTICAL);

      if (fullMode) {

         // Must follow createToolbar, which creates the zoomSlider handed to the TimelinePanel.
         addPageView();

      } else {

         viewport = new JPanel(new GridLayout(1,1));
         LayoutUtil.addComponent(this, viewport, 0, 1, 1, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
            new Insets(0,0,0,0));

         scrollPane = new JScrollPane();
         ViewportResizeListener resizeListener = new ViewportResizeListener(this);
         // The resize listener is attached to the frame only on Mac.
         if (Platform.isMac()) frame.addComponentListener(resizeListener);
         viewport.add(scrollPane);
         scrollPane.addMouseListener( new ActionPopupListener(this, null) );

         // Lays out the scroll pane before the ColumnTable is built against it.
         this.validate();
               
         previewController = new ColumnTable(doc, scrollPane);

         // Large documents show a placeholder while a thread builds the table; others are built
         // and shown at once.
         if (isLargeDocument()) {

            loadInBackground();

         } else {
            previewController.build();

            showPreview();
         }
      }
   }

   //--- PageableFactory interface ---//

   /** PageableFactory method */
   @Override
   public Pageable createPageable(PageFormat pageFormat) {
      ComponentPageable component = new ComponentPageable(pageView,pageFormat,"");
      component.fitWidth(true);
      // The adapter is stored in a field as well as returned.
      adapter = new PageableAdapter(component, pageFormat, component.getNumberOfPages());
      return (adapter);
   }

   public void showZoomMenu(Component target, Point src) {
      OptionsMenu menu = new OptionsMenu();
      menu.show(target, src.x, src.y);
   }

   public void showPrintMenu(Component target, Point src) {
      LayoutMenu menu = new LayoutMenu();
      menu.show(target, src.x, src.y);
   }

   //--- private utilities ---//

   private void addPageView() {

      pageView = new TimelinePanel(frame, scrollBar, doc, zoomSlider);

      GridBagConstraints gridBag = new GridBagConstraints();
      gridBag.gridx = 0; gridBag.gridy = 1;
      gridBag.gridwidth = 1; gridBag.gridheight = 1;
      gridBag.weightx = 1.0; gridBag.weighty = 1.0;
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.fill = GridBagConstraints.BOTH;
      gridBag.insets = new Insets(0,0,0,0);
      add(pageView, gridBag);
   }

      // use background loading for documents that will take a long time
   private boolean isLargeDocument() {
      int noteCount = doc.getNoteCount();
      int colCount = doc.getColumnCount();

      return ((noteCount > 200000 ||
               colCount > 2000) ||
               (noteCount > 50000 &&
                colCount > 500));
   }

   private void loadInBackground() {

      // The label stays in the viewport until the build finishes; the thread starts only when
      // AppRuntime does not report state 999.
      scrollPane.setViewportView( new JLabel( strings[4] ) );
      BuildRunnable task = new BuildRunnable(this);
      Thread thread = new Thread(task);
      if (!AppRuntime.hasState(999)) thread.start();

   }

   final void showPreview() {
      scrollPane.setViewportView(previewController);
      // Only a page chosen beforehand is jumped to, once the built table is visible.
      if (pageNumber != unset)
         previewController.showPage(pageNumber);
   }

   private JPanel createToolbar() {
      JPanel registry = new JPanel();
      registry.setLayout(new BoxLayout(registry, BoxLayout.X_AXIS));

      String buttonLabel = fullMode ? enabledLabel : disabledLabel;
      firstButton = ComponentFactory.createButton(buttonLabel,
                                                  ' ',
                                                  strings[6]);
      firstButton.addActionListener(new ToggleViewListener(this));
      registry.add(firstButton);

      // Full mode adds a popup button and a zoom slider with a 14-pixel right margin, then returns
      // without the refresh and action buttons.
      if (fullMode) {

         secondButton = ComponentFactory.createIconButton(
            strings[8],
            ' ',
            strings[1]);
         secondButton.addActionListener(new PopupListener(this));
         registry.add(secondButton);

         zoomSlider = new ZoomPanel();

         registry.add(Box.createHorizontalGlue());
         registry.add(zoomSlider);
         registry.add(Box.createHorizontalStrut(14));
         return registry;
      }

      thirdButton = ComponentFactory.createButton(
         strings[5],
         ' ',
         strings[0]);
      thirdButton.addActionListener(new RefreshListener(this));
      registry.add(thirdButton);

      fourthButton = ComponentFactory.createIconButton(
         strings[3],
         ' ',
         strings[2]);
      fourthButton.addActionListener(new ActionPopupListener(this, null));
      registry.add(fourthButton);
      registry.add(Box.createHorizontalGlue());
      return registry;
   }

   //--- accessors ---//

   public boolean isFullMode() { return fullMode; }

   public void resetZoom() {
      // Runs only outside full mode; the toggle listener is called twice with a null event, so it
      // must accept null.
      if (!fullMode && pageView == null) {
         ToggleViewListener listener = new ToggleViewListener(this);
         listener.actionPerformed(null);
         listener.actionPerformed(null);
      }
   }

   //--- Listener interface ---//

   @Override
   public void handle(ListenerHub key, Object ob) {

      // Stays null when the payload is not a Duration.
      Duration duration = (ob instanceof Duration) ? (Duration) ob : null;

      if ((Object) key instanceof FolderStore) {   
         if (duration == null) return;

         // Codes 31, 55 and 60 rebuild the page view; codes 57 and 53 only repaint it.
         if (duration.code == 31 
         ||  duration.code == 55 
         ||  duration.code == 60) {
            refreshPage();
         }

         if (duration.code == 57
         ||  duration.code == 53) {
            repaintPage();
         }

         if (duration.code == 51) {

            // Code 51 detaches this panel from every source it listens to.
            unregisterListeners();

         }

      } else if (key instanceof Document2) {

         if (duration.code == 3) 
            repaintPage();

         if (duration.code == 15) 
            if (fullMode) pageView.updateZoom();
      }

      // Code 117 resets the page view whatever sent the event.
      if (fullMode 
      && duration.code == 117) {
         pageView.reset();
      }

      // In the second mode every event also goes to the ColumnTable, after the checks above.
      if (!fullMode && previewController != null) {
         previewController.handle(key,ob);
      }
   }

   private void repaintPage() {
      if (fullMode && pageView != null) pageView.repaint();
   }

   // add this as a listener to doc and dispatcher
   private void registerListeners() {
      doc.addListener(this);
      dispatcher.addListener(this);
   }

   protected void unregisterListeners() {
      // Besides undoing registerListeners, this detaches the ColumnTable and also removes the
      // panel from each column of the document.
      dispatcher.removeListener(this);
      doc.removeListener(this);

      if (! isFullMode()) {
         previewController.detach();
      }

      Item3[] columns = doc.getColumns();
      for (int i = 0; i < columns.length; i++) {
         columns[i].removeListener(this);
      }
   }

   protected void refreshPage() {
      if (fullMode) {
         // Disposes the page view's current content before repainting.
         pageView.dispose();
         pageView.repaint();         
      }
   } 

   private int getPageCount() {
      return (doc == null) ? 0 : doc.getPageCount();
   }

   public TimelinePanel getPageView() { return pageView; }

    /**
     * Ten entries filled by the static block; the toolbar buttons and the placeholder label take
     * their text from fixed indices.
     */
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        // Single-character text is XORed with 83; longer text passes through unchanged.
        if (xorChars.length == 1) xorChars[0] ^= 83;
        return xorChars;
    }

    /**
     * Same position-mod-7 XOR as elsewhere, with different constants; with seed 117 the position-0
     * key is 117^117 = 0, so that char is kept.
     */
    private static String decodeString(int seed, char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i += 1) {
            char c = xorChars[i];
            switch (i % 7) {
                case 0: xorChars[i] = (char)(c ^ (seed ^ 117)); break;
                case 1: xorChars[i] = (char)(c ^ (seed ^ 65)); break;
                case 2: xorChars[i] = (char)(c ^ (seed ^ 29)); break;
                case 3: xorChars[i] = (char)(c ^ (seed ^ 26)); break;
                case 4: xorChars[i] = (char)(c ^ (seed ^ 26)); break;
                case 5: xorChars[i] = (char)(c ^ (seed ^ 96)); break;
                default: xorChars[i] = (char)(c ^ (seed ^ 83)); break;
            }
        }
        return new String(xorChars).intern();
    }

    static {

        // Decodes two encoded blocks into chunks: the first with seed 117 and a first chunk length
        // of 19, the second with seed 51 and a first length of 12.
        String[] chunks = new String[10];
        int chunkIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int index = -1;
        char chunkLength = (char) 19;
        int decodeSeed = 117;
        boolean lastPart = false;
        // Slots not reached by the loop hold empty strings, not null.
        java.util.Arrays.fill(chunks, "");
        for (;;) {
            index++;
            String currentChunk = encodedLength > 0 ? encoded.substring(index,
                    index + chunkLength) : "";
            chunks[chunkIndex++] = PrintPreviewPanel
            .decodeString(decodeSeed,
                          PrintPreviewPanel.toXorChars(currentChunk));
            // When text remains, the char just past the chunk gives the next chunk's length, and
            // the index++ at the top of the loop steps over it.
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                strings = chunks;
                // The toggle labels are taken only after both blocks are decoded.
                enabledLabel = PrintPreviewPanel.strings[9];
                disabledLabel = PrintPreviewPanel.strings[7];
                break;
            }
            // the remaining strings come from a second block with its own seed
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            index = -1;
            decodeSeed = 51;
            lastPart = true;
        }
    }
}
