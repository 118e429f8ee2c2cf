/*
 * Opens a dialog that previews a printable document built by a PageableFactory, with an optional
 * side panel on the left and a toolbar for page setup and zoom. The constructor rejects a null
 * factory, links the optional side panel to this dialog and builds the layout. It then sizes and
 * places the window from the last saved bounds, or from defaults, before showing it.
 * hideAndDispose saves the bounds into static fields shared by every instance, so the next preview
 * opens where the last one closed. It also uses the synchronized done flag to wait a bounded time
 * for the worker before disposing. release drops references to the preview components.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import sos.preview.JPrintPreviewPane;
import sos.preview.PrintPreviewSupport;
import sos.preview.ZoomLayout;

public class PrintPreviewFrame extends BaseDialog
{
  JPrintPreviewPane previewPane;
  PrintPreviewSupport.PageableFactory pageableFactory;
  ListenerBinding printable;
  JPanel previewPanel;
  ElementListener printSettings;
  PageFormat pageFormat;
  /**
   * Starts at 3 and is what getPageCount returns.
   */
  int pageCount = 3;

  /**
   * Static, so shared by every instance; null until a preview has been closed through
   * hideAndDispose.
   */
  private static Point savedLocation = null;
  private static Dimension savedSize = null;

  /**
   * Read and written only through the synchronized isDone and setDone.
   */
  private boolean done = false;

  /**
   * hideAndDispose polls this when done is set, so it must be assigned by then.
   */
  PageLoadWorker worker;

  public PrintPreviewFrame(ListenerBinding paramSOSTable, PrintPreviewSupport.PageableFactory paramPageableFactory, ElementListener paramElementListener, String paramString)
    throws PrinterException
  {
	  // The title is texts[4] followed by the caller's string.
	  super(App.getMainFrame2(), texts[4] + paramString, true);

    addWindowListener(new WindowCloseDelegate(this, null));

    // 0 is DO_NOTHING_ON_CLOSE, so closing the window is left to the WindowCloseDelegate
    // registered above.
    setDefaultCloseOperation(0);

    // Checked before any layout is built.
    if (paramPageableFactory == null) {
      throw new PrinterException(texts[0]);
    }

    this.pageFormat = App.getConfig().getDefaultPageFormat();
    this.printSettings = paramElementListener;
    this.printable = paramSOSTable;

    // The side panel is optional; when present it gets a listener bound to this dialog and a back
    // reference through setDialog.
    if (paramSOSTable != null)
    {
      paramSOSTable.addActionListener(new PrintPreviewListener(this, null));
      paramSOSTable.setDialog(this);
    }

    buildLayout(paramSOSTable, paramPageableFactory);

    // Stored only after buildLayout succeeds; if the pageable cannot be built, the exception
    // leaves this field null.
    this.pageableFactory = paramPageableFactory;

    Dimension localDimension = Toolkit.getDefaultToolkit().getScreenSize();

    // The default size is 1000x800 clipped to the screen; a 1280x720 screen, for example, gives
    // 1000x720.
    if (savedSize == null)
      setSize(Math.min(localDimension.width, 1000), Math.min(localDimension.height, 800));
    else {
      setSize(savedSize);
    }
    if (savedLocation == null)
      LayoutHelper.centerOnScreen(this);
    else
      setLocation(savedLocation);

    setVisible(true);
  }

  /**
   * Lays out row 0 with at most two columns: the side panel, if any, with no horizontal weight,
   * then the preview panel taking all spare width; the button bar is added last and the dialog is
   * packed.
   */
  private void buildLayout(JPanel paramJPanel, PrintPreviewSupport.PageableFactory paramPageableFactory)
    throws PrinterException
  {
    Container localContainer = getContentPane();

    localContainer.setLayout(new GridBagLayout());

    GridBagConstraints localGridBagConstraints = new GridBagConstraints();

    localGridBagConstraints.weighty = 1.0D;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    if (paramJPanel != null) {
      localGridBagConstraints.weightx = 0.0D;
      // 11 is NORTH and 0 is NONE, so the side panel keeps its preferred size at the top of its
      // column.
      localGridBagConstraints.anchor = 11;
      localGridBagConstraints.fill = 0;
      localContainer.add(paramJPanel, localGridBagConstraints);
      // The preview moves to column 1 only when a side panel has taken column 0.
      localGridBagConstraints.gridx = 1;
    }

    this.previewPanel = createPreviewPanel(paramPageableFactory);

    localGridBagConstraints.weightx = 1.0D;
    // 1 is BOTH and 17 is WEST, so the preview fills the remaining space.
    localGridBagConstraints.fill = 1;
    localGridBagConstraints.anchor = 17;
    localContainer.add(this.previewPanel, localGridBagConstraints);

    JRootPane localJRootPane = getRootPane();
    ApplyListener2 localApplyListener2 = new ApplyListener2(this, null);
    CancelListener localCancelListener = new CancelListener(this, null);
    String[] arrayOfString = texts;
    ButtonBarPanel localButtonBarPanel = new ButtonBarPanel(localJRootPane, localApplyListener2, localCancelListener, arrayOfString[2], arrayOfString[1]);

    localButtonBarPanel.addTo(localContainer);
    pack();
  }

  private JPanel createPreviewPanel(PrintPreviewSupport.PageableFactory paramPageableFactory)
    throws PrinterException
  {
    // The pageable is built from the config's default page format; a null result aborts with a
    // PrinterException.
    Pageable localPageable = paramPageableFactory.createPageable(App.getConfig().getDefaultPageFormat());

    if (localPageable == null) {
      throw new PrinterException(texts[3]);
    }

    this.previewPane = new JPrintPreviewPane(localPageable);

    // PrintPreviewSupport supplies the page-setup button's icon, text, tooltip and mnemonic, plus
    // the zoom combo box.
    JToolBar localJToolBar = createToolBar(new PrintPreviewSupport(this.previewPane, true));
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();

    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 1.0D;
    // The toolbar row gets no vertical weight and only horizontal fill, so all extra height goes
    // to the scroll pane in row 1.
    localGridBagConstraints.weighty = 0.0D;
    localGridBagConstraints.anchor = 17;
    localGridBagConstraints.fill = 2;

    localJPanel.add(localJToolBar, localGridBagConstraints);

    localGridBagConstraints.gridy = 1;
    localGridBagConstraints.weighty = 1.0D;
    localGridBagConstraints.fill = 1;

    localJPanel.add(new JScrollPane(this.previewPane), localGridBagConstraints);
    return localJPanel;
  }

  private JToolBar createToolBar(PrintPreviewSupport paramPrintPreviewSupport)
  {
    JToolBar localJToolBar = new JToolBar();
    JButton localJButton = new JButton();

    localJButton.setIcon(paramPrintPreviewSupport.getPageSetupIcon());
    localJButton.setText(paramPrintPreviewSupport.getPageSetupText());
    localJButton.setToolTipText(paramPrintPreviewSupport.getPageSetupToolTip());
    localJButton.setMnemonic(paramPrintPreviewSupport.getPageSetupMnemonic());
    localJButton.addActionListener(new PrintSetupListener(this, null));

    localJToolBar.add(localJButton);
    localJToolBar.addSeparator();

    JComboBox localJComboBox = paramPrintPreviewSupport.getZoomComboBox(false, false);

    // The preferred zoom is 0.75 on macOS and 1.0 elsewhere.
    double d = Platform.isMac() ? 0.75D : 1.0D;
    int i = localJComboBox.getItemCount();

    // Scales are compared exactly as doubles, and the loop does not stop at a match, so the last
    // matching item wins; if none match, the combo keeps its current selection. Each item must be
    // a ZoomLayout or the cast fails.
    for (int j = 0; j < i; j++)
    {
      ZoomLayout localZoomLayout = (ZoomLayout)localJComboBox.getItemAt(j);

      if (localZoomLayout.getScale() != d)
        continue;
      localJComboBox.setSelectedIndex(j);
    }

    localJToolBar.add(localJComboBox);
    // A non-floatable toolbar cannot be dragged out of the dialog.
    localJToolBar.setFloatable(false);

    return localJToolBar;
  }

  /**
   * Empties the preview pane and panel and drops every reference; each step checks for null first,
   * so a second call does nothing.
   */
  public void release() {
    if (this.previewPane != null)
    {
      this.previewPane.removeAll();
      this.previewPane = null;
    }

    if (this.pageableFactory != null) {
      this.pageableFactory = null;
    }
    if (this.printable != null) {
      this.printable = null;
    }
    if (this.previewPanel != null) {
      this.previewPanel.removeAll();
      this.previewPanel = null;
    }
    if (this.printSettings != null)
      this.printSettings = null;
  }

  final void hideAndDispose()
  {
    // Bounds are saved before hiding so the next instance reuses them.
    savedLocation = getLocation();
    savedSize = getSize();

    setVisible(false);

    // When done is set, polls the worker every 250 ms up to 20 times, about 5 seconds, then
    // disposes whether or not it finished; any exception ends the wait early.
    if (isDone()) {
      AppRuntime.getLogSink().refreshProgress();
      try {
        for (int i = 0; i < 20; i++) {
          if (this.worker.isDone())
            break;
          AppRuntime.sleepMillis(250L); 
        }
      }
      catch (Exception localException)
      {
      }

    }

    dispose();
  }

  /**
   * Returns the field set to 3 at construction.
   */
  public int getPageCount()
  {
    return this.pageCount;
  }

  /**
   * Synchronized on this dialog, so a value set on one thread is seen on another.
   */
  public synchronized boolean isDone()
  {
    return this.done;
  }

  public synchronized void setDone(boolean paramBoolean)
  {
    this.done = paramBoolean;
  }

  private static final String[] texts;

  // Builds the text table from two packed sources, each decoded with its own key.
  static {
    String[] arrayOfString = new String[5];
    int j = 0;
    String encoded = "";
    int m = encoded.length();
    int n = '%';
    int i1 = -1;
    java.util.Arrays.fill(arrayOfString, "");
    // The outer loop runs only while the first source has characters, so the second source is
    // reached only after at least one first-source chunk.
    outer:
    while (m > 0)
    {
      // First-source chunks use key 68, and i3 = -1 sends each result through the default branch.
      int i2 = 68;
      i1++;
      String chunk = encoded.substring(i1, i1 + n);
      int i3 = -1;

      while (true) {
        String decoded = decode(i2, decodeChars(chunk));

        switch (i3) {
        case 0:
          arrayOfString[(j++)] = decoded;
          i1 += n;
          // Case 0 handles second-source chunks: breaking out of the switch goes on to read the
          // next one, and reaching the end leaves both loops.
          if (i1 < m) {
            n = encoded.charAt(i1);
            break;
          }
          break outer;
        default:
          arrayOfString[(j++)] = decoded;
          i1 += n;
          if (i1 < m) {
            n = encoded.charAt(i1);
            continue outer;
          }
          // The first source is used up, so this switches to the second with its own first chunk
          // length; the code after the switch then uses key 50 and sets i3 to 0 so every later
          // chunk takes case 0.
          encoded = "";
          m = encoded.length();
          n = '#';
          i1 = -1;
        }
        i2 = 50;
        i1++;
        chunk = encoded.substring(i1, i1 + n);
        i3 = 0;
      }
    }
    texts = arrayOfString;

    savedLocation = null;
    savedSize = null;
  }

 private static char[] decodeChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();

		if (arrayOfChar.length == 1) {
			// A one-char chunk gets an extra XOR here, using the same constant as the cycle's
			// default mask.
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 'P');
		}
		return arrayOfChar;
	}

 private static String decode(int key, char[] arrayOfChar) {
		for (int j = 0, i1 = arrayOfChar.length; j < i1; j++) {
			int mask;
			// The mask repeats every 7 positions, and each char is XORed with the key combined
			// with the mask for its position.
			switch (j % 7) {
			case 0:
				mask = '\032';
				break;
			case 1:
				mask = '\004';
				break;
			case 2:
				mask = 'y';
				break;
			case 3:
				mask = '^';
				break;
			case 4:
				mask = '=';
				break;
			case 5:
				mask = '\021';
				break;
			default:
				mask = 'P';
			}

			arrayOfChar[j] = ((char) (arrayOfChar[j] ^ (key ^ mask)));
		}
		return new String(arrayOfChar).intern();
	}
}
