package seq;

import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The implementation of the QA functions.
 *
 */
public class ScriptSession extends FileChecker {
    
    private static final String[] strings;

    static {
      // decode the string table, then create the singleton
      String[] table = new String[46];
      int sindex = 0;
      String obfuscatedString = "";
      int encodedLength = "".length();
      char localKey = '*';
      int pos = -1;
      java.util.Arrays.fill(table, "");
      segments: while (true) {
        int workingKey = 9;
        pos++;
        String piece = encodedLength > 0 ? obfuscatedString.substring(pos, pos + localKey) : "";
        int stage = -1;
        while (true) {
          String decoded = decodeString(workingKey, xorChars(piece));
          switch (stage) {
            case 0:
              table[sindex++] = decoded;
              if ((pos += localKey) < encodedLength) {
                localKey = obfuscatedString.charAt(pos);
                break;
              }
              strings = table;
              instance2 = new ScriptSession();
              break segments;
            default:
              table[sindex++] = decoded;
              if ((pos += localKey) < encodedLength) {
                localKey = obfuscatedString.charAt(pos);
                continue segments;
              }
              // go on with the second encoded string and its own key
              obfuscatedString = "";
              encodedLength = "".length();
              localKey = '\u000e';
              pos = -1;
              break;
          }
          workingKey = 31;
          pos++;
          piece = encodedLength > 0 ? obfuscatedString.substring(pos, pos + localKey) : "";
          stage = 0;
        }
      }
    }
  
  /** Return the singleton instance. */
  public static FileChecker getInstance2() { return instance2; }

  /** Constructor. */
  protected ScriptSession() { }

  /** Close the item with the given szResourceName and open it again in primary mode.
   * @param szResourceName name of the item to close and show in primary mode
   */
  public boolean toChars(String szResourceName) {
    return checkAndOpen(szResourceName, CountOperation.getInstance());
  }

  /** Close the item with the given szResourceName, run the given action and check
   *    that a view of the matching type shows this item.
   * @param szResourceName name of the item to open
   */
  protected boolean checkAndOpen(String szResourceName, BaseHandler g) {
    int documentViewType; // window type
    String description;

    if (g instanceof CountOperation) {
      documentViewType = 1;
      description = strings[18];
    }
    else if (g instanceof CandidateSelector) {
      documentViewType = 5;
      description = strings[22];
    }
    else if (g instanceof ArgCheckOperation) {
      documentViewType = 4;
      description = strings[32];
    }
    else {
      return logFailure(strings[26]+g);
    }

    if (!closeByName(szResourceName))  // first close this item if possible
      return logFailure(strings[7]+szResourceName+strings[21]);

    pause(1000);
    invokeAction(g, true); // now invoke the global action
    
    pause(2000);
    // test if there is a window with this name registered
    Document2 pRF = App.getSession().findDocument(szResourceName);
    if (App.getWorkspace().findView(documentViewType, pRF) == null)
      return logFailure(strings[4]+description+strings[13]+szResourceName+strings[28]);

    return pass(strings[39]+description+strings[13]+szResourceName+strings[21]);
  }

  /** Show the item with the given szResourceName using the SelectionProcessor action.
   * @param szResourceName name of the item to show
   */
  public boolean checkResource(String szResourceName) {
    return verify(szResourceName, SelectionProcessor.getInstance());
  }

  /** Show the item with the given szResourceName using the ArgCheckOperation action.
   * @param szResourceName name of the item to show
   */
  public boolean checkPage(String szResourceName) {
    ArgCheckOperation dma = ArgCheckOperation.getInstance();
    if (findItem(szResourceName) instanceof Document2)
      return checkAndOpen(szResourceName, dma);
    else
      return this.verify(szResourceName, dma);
  }
  
  /** Make the item with the given szResourceName available, run the given mode action
   *    and check that the current panel shows the item in the expected display mode.
   * @param szResourceName identifies the item in the document window the mode to be shown
   */
  protected boolean verify(String szResourceName, BaseHandler g) {

    if (!(g instanceof SelectionProcessor || g instanceof ArgCheckOperation || g instanceof SecondaryModeHandler || g instanceof PrimaryModeHandler))
      return logFailure(strings[0]+g);

    // make sure the item to show is available in Document cache
    unlockChain(szResourceName);

    // test if the item is available
    if (!checkTarget(szResourceName))
      return logFailure(strings[12]+szResourceName+"");

    // open this mode
    invokeAction(g, true);
    
    pause(2000);
    Item item = App.getSession().findItem(szResourceName);

    // test if the item to display is available in the current tab pane
    AbstractDetailPanel tabPane = App.getWorkspace().getCurrentPanel();
    int dtm = tabPane.getPanelType();
    if (!tabPane.containsItem(item))
      return logFailure(strings[14]+szResourceName+strings[41]+tabPane);
    
    if (g instanceof SelectionProcessor && dtm != 2
        || g instanceof ArgCheckOperation && dtm != 4
        || g instanceof PrimaryModeHandler && dtm != 3
        || g instanceof SecondaryModeHandler && dtm != 7)
      return logFailure(strings[33]+dtm
        +strings[27]+szResourceName+strings[29]+dtm
        +strings[42]+g);
    
    return pass(strings[24]+szResourceName+"");
  }

  /** Unlock the Document for the given entry name and then its parent chain. */
  private void unlockChain(String dtmRF) {
    Document2 pRF = getDocument().findDocument(findItem(dtmRF));
    if (pRF != null) {
      pRF.setUnlocked(true);
      unlockChain(pRF.getParentName());
    }
  }

  /** Select the ordnum item in current displayed folder keeping the tab panel unchanged.
   * @param ordnum the order number (starting with 0) of the item of type Folder to show in the tab panel
   */
  public boolean selectItem(int ordnum) {
    Selection3 ts = App.getDocumentSet();
    Item currentFolderOrResourceListItem = ts.getCurrentItem();

    // adjust state -- select the item with ordinal ordnum but let the tab pane unchanged
    LayoutUtil.runAndWait(
      new CacheFillTask(this, currentFolderOrResourceListItem, ordnum, ts));

    // test if right item is selected in tab panel
    int selected =  currentFolderOrResourceListItem.getSelectedIndex();
    if (selected != ordnum)
      return logFailure(strings[25]+ordnum+strings[23]+selected);

    return pass(strings[34]+ordnum);
  }

  /** Run the activation action with the given pattern, number, exact match flag and tolerance.
   * @return the result of the action
   */
  public boolean sendMessage(String stringPattern, int iNr, boolean bExactMatch, int iTol) {
    ActivationAction2 cLA = ActivationAction2.getInstance();
    cLA.setState2(1);
    cLA.setQuery(stringPattern);
    cLA.setLevel(iNr);
    cLA.setIgnoreCase(!bExactMatch);
    cLA.setStartOffset(iTol);
    return cLA.runSearch();
  }

  /** @return all visible windows: the main frame of the application, the windows of all panels,
   *      the default dialog window of Swing, and the windows owned by them.
   */
  private Window[] listOpenWindows() {
    Vector wl = new Vector();

    // wait for the main frame of the application
    JFrame frame = App.getMainFrame();
    int toWait = 10000;
    while (frame == null && toWait > 0) {
      Logger2.log(strings[43]);
      pause(500);
      toWait -= 500;
      frame = App.getMainFrame();
    }

    // collect all windows -- including all dialogs
    collectWindows(wl, App.getMainFrame());
    AbstractDetailPanel[] tabPanes = App.getWorkspace().getPanels();
    for (int i = 0; i < tabPanes.length; ++i)
      collectWindows(wl, javax.swing.SwingUtilities.getWindowAncestor(tabPanes[i]));
    collectWindows(wl, JOptionPane.getRootFrame());

    // now build and return the result array
    Window[] result = new Window[wl.size()];
    wl.copyInto(result);
    return result;
  }

  /** Add w to v if it is visible and not yet in v, then do the same for
   *    all windows owned by w.
   */
  private void collectWindows(Vector v, Window w) {
    if (w == null)
      return;
    if (w.isVisible() && !v.contains(w))
      v.add(w); // this window is to treat
    
    // now do the same for all windows that w holds as childs
    Window[] children = w.getOwnedWindows();
    for (int i = 0; i < children.length; ++i)
      collectWindows(v, children[i]);
  }
  
  /** Close all dialogs currently showing, except those of type DialogWindow,
   *    StartupDialog or ProgressDialog3 and those with titles in exceptWindowNames.
   * @param exceptWindowNames titles of all dialogs that are not to be closed
   * @param dialogsRemoved list of Strings with titles of dialogs that are closed
   */
  public void closeDialogs(String[] exceptWindowNames, Vector dialogsRemoved) {
    Window[] windowsToClose = listOpenWindows();
    for (int i = 0; i < windowsToClose.length; ++i) {
      Window w = windowsToClose[i];
      if (w instanceof JDialog &&
          !(w instanceof DialogWindow) &&
          !(w instanceof StartupDialog) &&
          !(w instanceof ProgressDialog3)) {
        JDialog dlg = (JDialog)w;
        String windowTitle = dlg.getTitle();
        if (w.isShowing() && !containsTitle(windowTitle, exceptWindowNames)) {
          if (dialogsRemoved != null)
            dialogsRemoved.add(windowTitle);
          dlg.dispose();
        }
      }
    }
  }

  /** @return true if title is one of the titles found in expectedTitles. */
  private boolean containsTitle(String title, String[] expectedTitles) {
    if (expectedTitles != null)
      for (int i = 0; i < expectedTitles.length; ++i)
        if (title.equals(expectedTitles[i]))
          return true;
    return false;
  }

  /** Repeat closeDialogs in steps of a fifth of max_waitms milliseconds, then once more. */
  public void closeDialogsWithWait(int max_waitms, String[] exceptWindowNames, Vector dialogsRemoved) {
    if (max_waitms > 0) {
      int interval = max_waitms / 5;
      for (int i = 0; i < max_waitms; i += interval) {
        pause(interval);
        closeDialogs(exceptWindowNames, dialogsRemoved);
      }
    }
    closeDialogs(exceptWindowNames, dialogsRemoved);
  }

  /** Run the given title list of closed dialogs as result: pass if it is empty, else fail listing them. */
  public boolean reportSelection(Vector dialogsRemoved) {
    if (dialogsRemoved.isEmpty())
      return pass(strings[38]);
    int size = dialogsRemoved.size();
    String msg = size + strings[37];
    for (int i = 0; i < size; ++i) {
      String title = (String) dialogsRemoved.elementAt(i);
      msg = msg + " " + (i + 1) + strings[10] + title + "\n";
    }
    return logFailure(msg);
  }

  /** Ask the user about the given name and wait for the answer. */
  public boolean runCheck(String name) {
    Downloader task = new Downloader(this, name);
    LayoutUtil.runAndWait(task);
    return task.succeeded;
  }

  /** Pass the given text to every item of the current document set.
   * @return false if there is no active document set
   */
  public boolean setTextForAll(String text) {
    Selection3 ts = App.getDocumentSet();
    if (ts != null && ts.isActive()) {
      for (Item item : ts.getItems())
        item.setText(text);
      return true;
    }
    return false;
  }

  /** Run the given file action for a file that must not exist yet and check that it exists afterwards. */
  private boolean createFile(ExportAction3 action, File file, String text, boolean flag) {
    if (file.exists())
      return logFailure(strings[40] + file + strings[36]);
    action.setOutputFile(file);
    ResolverState options = new ResolverState();
    options.setLabel(text);
    options.setEnabled(flag);
    action.setSelection(options);
    invokeAction(action, true);
    pause(1000);
    return checkFiles(file.getParentFile(), new String[] { file.getName() });
  }

  public boolean exportFile(File file, String text, boolean flag) {
    return createFile(SequenceExportTask.getInstance(), file, text, flag);
  }

  /** Run the export action once it is enabled.
   * @return false if the action stays disabled
   */
  public boolean runExportAction() {
    SequenceExportTask action = SequenceExportTask.getInstance();
    if (!action.isEnabled()) {
      PrintStream err = System.err;
      err.println(strings[2]);
      pause(500);
      if (!action.isEnabled()) {
        System.err.println(strings[17]);
        return false;
      }
      System.err.println(strings[35]);
    }
    invokeAction(action, true);
    return true;
  }

  /**
   * Invoke the given action.
   * @param action the global action to execute
   * @param ensureInvoke if true the action is executed using LayoutUtil.runAndWait() otherwise using SwingUtilities.invokeLater()
   */
  void invokeAction(MenuAction action, boolean ensureInvoke) {
    ViewActionTask doAction = new ViewActionTask(this, action);
    if (ensureInvoke)
      LayoutUtil.runAndWait(doAction);
    // otherwise action is being queued to run after all remaining pending events are dispatched
    else 
      SwingUtilities.invokeLater(doAction);
  }

  @Override
  public boolean checkCounts() {
    FolderStore dtm = getDocument();
    int originalDocumentCount = dtm.getDocumentCount();
    
    Selection3 s = App.getDocumentSet();
    int originalSelCount = s.getSelectionCount();

    // close documents in Selection3
    invokeAction(ReportAction2.getInstance(), false);
    
    Vector wcl = new Vector();
    do {
      // support the dialogs by closing them when shown
      String[] keep = new String[] { };
      closeDialogsWithWait(1000, keep, wcl);
    } while (App.isBusy());

    pause(500);
    if (!reportSelection(wcl))
      return logFailure(strings[30]);

    int expectedCount = originalDocumentCount - originalSelCount;
    int currentCount = dtm.getDocumentCount();
    if (currentCount != expectedCount)
      return logFailure(strings[6] + originalDocumentCount + strings[11] + strings[31]
                            + originalSelCount + strings[16] + expectedCount + strings[1] + currentCount);

    return pass(strings[9] + originalSelCount + strings[8]);
  }

  /**
   * Run the end of document action and pass if the last result text did not change.
   */
  public boolean restartApp() {
    String oldMessage = getLastMessage();
    
    invokeAction(EndOfDocAction.getInstance(), true);
    
    String newMessage = getLastMessage();
    if (newMessage.equals(oldMessage))
      return pass(strings[19]);
    else
      return logFailure(strings[20]+newMessage);
  }

  @Override
  public boolean checkImportFiles(String[] testFiles, String destinationDir) {
    int nrOfFilesBefore = App.getSession().getFileCount();

    reportSelection(runCommand(testFiles, destinationDir));

    // now check if the files were added
    int nrOfAddedFiles =  App.getSession().getFileCount() - nrOfFilesBefore;
    if (nrOfAddedFiles >= testFiles.length) //ok
      return pass(strings[45]+nrOfAddedFiles+strings[44]
                       +testFiles.length+strings[15]);
    else
      return logFailure(strings[3]+nrOfAddedFiles+strings[44]+testFiles.length
                          +strings[5]+destinationDir+"");
  }

  /**
   * Start a FileBatchOpener for the given files and close all dialogs
   *   until the application is no longer busy.
   * @param srcs names of the files to copy
   * @param destptr the directory to copy all these files in
   * @return titles of the dialogs that were closed
   */
  public Vector runCommand(String[] srcs, String destptr) {
    new FileBatchOpener(this, srcs, destptr).start();
    pause(500);
    Vector wl = new Vector();
    
    int maxWait = 500;
    do {
      // close the dialogs when shown
      String[] dontClose = new String[] { };
      closeDialogsWithWait(maxWait, dontClose, wl);
    
    } while (App.isBusy());
    
    return wl;
  }

  /** Decodes a string table entry by xor-ing each char with the given key and
   *    a value chosen by the char's position modulo 7. */
  private static String decodeString(int lengthHash, char[] asChars) {
    for(int ch, i = 0, len = asChars.length; i < len; ++i) {
      // simple xor for each character
      switch (i % 7) {
        case 0:  ch=127; break;
        case 1:  ch=27; break;
        case 2:  ch=44; break;
        case 3:  ch=106; break;
        case 4:  ch=35; break;
        case 5:  ch=59; break;
        case 6:  ch=35; break;
        default: ch=0;
      }
      int cval = (int)(asChars[i] ^ (ch^lengthHash));
      asChars[i] = (char)cval;
    }
    return new String(asChars).intern();
  }
  
  // prepares the chars of an encoded string for decodeString()
  private static char[] xorChars(String consstr) { 
    char[] cs= consstr.toCharArray();
    if (cs.length == 1) cs[0] ^= 35; // primitive obfuscation for 1-char Strings
    return cs;
  }

  private boolean busy = false;

  private static ScriptSession instance2;
}
