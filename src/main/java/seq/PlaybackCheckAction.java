/*
 * Runs the playback check as a singleton action. onAction calls prepare, then hasIssues scans the
 * current selection. The scan counts non-group items, groups whose primary item is missing or has
 * a matching name, and ready tracks, and it shows a summary, error or warning dialog. Only when
 * hasIssues returns true does collectIssues gather the selected group documents into documents,
 * after which a PlaybackCheckThread is started with this action. All dialog and log text comes
 * from the static string table s.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class PlaybackCheckAction extends BaseAction {

	/**
	 * Assigned at the end of the static initializer, after s has been filled.
	 */
	private static PlaybackCheckAction instance;
	private static final String[] s;

  private PlaybackCheckAction() {
      super(ActionType.PLAYBACK_CHECK);
  }

  @Override
  protected void onAction(ActionEvent event) {
      // collectIssues fills documents before the thread is started with this action; when
      // hasIssues returns false no thread starts and documents keeps its previous value.
      try {
	        prepare();
	        if (hasIssues()) {
	        	collectIssues();
            PlaybackCheckThread x = new PlaybackCheckThread(this);
            x.start();
	        }
      } catch (Throwable t) {
          // Any Throwable goes to App.handleException; the return still passes through finally, so
          // App.endAction runs after success, after an early exit and after a failure.
          App.handleException(t);
          return;
      } finally {
	        App.endAction();
      }
  }

  /** The group documents of the selection, for the check thread. */
  Document2[] documents = new Document2[0];

  /**
   * Rebuilds documents on each call, keeping only Document2 entries that are groups, in selection
   * order; a selection with no groups yields an empty array.
   */
  private void collectIssues() {
      java.util.Vector<Document2> groups = new java.util.Vector<Document2>();
      Iterator iterator = App.getDocumentSet().getSelection().iterator();
      while (iterator.hasNext()) {
          Object next = iterator.next();
          if (next instanceof Document2 && ((Document2) next).isGroup()) {
              groups.add((Document2) next);
          }
      }
      documents = groups.toArray(new Document2[groups.size()]);
  }

  public static PlaybackCheckAction getInstance() {
      return instance;
  }

  /**
   * Returns true to let the check proceed and false after a blocking dialog has been shown.
   */
  private boolean hasIssues() {
  	String[] s1 = CommandBase.getStrings();
      FolderStore session = App.getSession();
      AbstractDetailPanel panels = App.getWorkspace().getCurrentPanel();
      boolean storageReady = session.isReady() && panels.isPanelType(0);
      // Returns true without looking at the selection when the session is not ready or the panel
      // is not of type 0, and the panel is not of type 1 either.
      if (!storageReady && !panels.isPanelType(1)) {
          return true;
      }
      ItemList selection = App.getDocumentSet().getSelection();
      int size = selection.size();
      int readOnlyCount = 0;
      int highlighted = 0;
      int violationCount = 0;
      int trackTotal = 0;
      int pending;
      Iterator iterator = selection.iterator();
      while (true) {
          if (!iterator.hasNext()) {
              pending = violationCount;
              break;
          }
          // Every selected item is cast to Document2, so any other Item type throws
          // ClassCastException, which onAction hands to App.handleException.
          Document2 b = (Document2) (Item) iterator.next();
          boolean group = b.isGroup();
          // When CommandBase.getStrings() returns null, the scan stops at the first item, and
          // pending is 1 only if that item is a group.
          if (null == s1) {
              pending = group ? 1 : 0;
              break;
          }
          if (!group) {
              readOnlyCount++;
              continue;
          }
          Item device = b.getPrimaryItem();
          // A group without a primary item is logged to the log sink at level 4 and to the
          // console, and is counted as highlighted.
          if (device == null) {
              String message = s[11] + b;
              AppRuntime.getLogSink().showMessage(message, 4);
              AppRuntime.printLine(message);
              highlighted++;
          } else if (isProblematic(device)) {
              highlighted++;
          }
          // Example: a group of size 5 adds 4 to trackTotal, and countReady might add 2 for it.
          trackTotal += b.getSize() - 1;
          violationCount += countReady(b);
      }
      // After a full scan pending equals violationCount, so the summary appears whenever any ready
      // item was found. The check stops here only when ready items reach trackTotal: 4 of 4 stops,
      // while 2 of 4 falls through.
      if (pending > 0) {
          showSummary(violationCount, trackTotal);
          if (violationCount >= trackTotal) {
              return false;
          }
      }
      if (highlighted > 0) {
          showError(highlighted);
          return false;
      }
      // An empty selection also lands here because 0 equals 0, and it gets the all-non-group
      // warning.
      if (readOnlyCount == size) {
      	showWarning(s[s.length - 2], s[s.length - 5]);
          return false;
      }
      // Reaching this point means at least one item is a group, so a positive readOnlyCount means
      // a mixed selection: the user is warned but the check still proceeds.
      if (readOnlyCount > 0 || highlighted > 0) {
          showWarning(readOnlyCount);
          return true;
      }
      return true;
  }

  /**
   * Counts items of b that are non-null, visible and not the primary item, and whose curves are
   * neither read-only nor hasLeft; a group holding only its primary item gives 0.
   */
  int countReady(Document2 b) {
      Item[] tracks = b.getItems();
      String[] s1 = CommandBase.getStrings();
      Item master = b.getPrimaryItem();
      int readable = 0;
      for (Item t : tracks) {
          if (t != null && t != master && t.isVisible()) {
              CurveNode node = t.getCurves();
              if (!node.isReadOnly() && !node.hasLeft()) {
                  readable++;
              }
          }
          if (null == s1) {
              break;
          }
      }
      return readable;
  }

  /**
   * The uppercased name must contain a string from each of two three-entry groups of the table; a
   * match from only one group gives false.
   */
  private boolean isProblematic(Item t) {
      String name = t.getName().toUpperCase();
      return (name.contains(s[21]) || name.contains(s[18]) || name.contains(s[13]))
              && (name.contains(s[16]) || name.contains(s[7]) || name.contains(s[14]));
  }

  /**
   * For readOnlyCount 3 the body is s[26] + "3" + s[8] + s[0] + s[10] + s[22]; for exactly 1, the
   * single entry s[25] replaces the count part.
   */
  protected void showWarning(int readOnlyCount) {
  	String[] s1 = CommandBase.getStrings();
      String title = s[15];
      String str = s[26];
      if (readOnlyCount == 1) {
          str += s[25];
      } else {
              str += readOnlyCount + s[8] + s[0] + s[10];
      }
        str += s[22];
      OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, str, 0, false);
  }

  /**
   * For exactly one ready track the body uses s[9], otherwise the count followed by s[5] and s[6];
   * s[12] is appended only when the configuration is not verbose.
   */
  void showSummary(int readyTracks, int totalTracks) {
      String title = s[17];
      String str = s[26];
      String[] s1 = CommandBase.getStrings();
      if (readyTracks == 1) {
          str += s[9];
      } else {
          str += readyTracks + s[5] + s[6];
      }
      str += s[19];
      if (!AppRuntime.getConfig().isVerbose()) {
          str += s[12];
      }
      OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, str, 0, false);
  }

  /**
   * For errorCount 2 the body is s[3] + " 2" + s[1] + s[4] + s[20] + s[28]; for 1, s[23] takes the
   * place of the count.
   */
  protected void showError(int errorCount) {
      String suffix = errorCount == 1 ? "" : "";
      String first = s[2] + suffix;
      String second = s[3] + (errorCount == 1 ? s[23] : " " + errorCount) + s[1] + s[4] +
              s[20] + s[28];
      OptionDialog dialog = new OptionDialog(App.getMainFrame2(), first, second, 0, false);
  }

  /**
   * Sums getSize() over documents and gives 0 for an empty array; when CommandBase.getStrings()
   * returns null, only the first document is counted.
   */
  int countTracks(Document2[] documents) {
      String[] s1 = CommandBase.getStrings();
      int count = 0;
      for (Document2 b : documents) {
          count += b.getSize();
          if (null == s1) {
              break;
          }
      }
      return count;
  }

  // Decodes the string table from two encoded chunks, the first with key 3, the second with key 6.
  static {
                  // All 29 slots are pre-filled so that every entry is non-null. Each entry in a
                  // chunk is preceded by one char giving its length, and c holds the first length.
                  String[] strings = new String[29];
                  int count = 0;
                  String data = "";
                  int size = "".length();
                  char c = '1';
                  int i = -1;
                  int key = 3;
                  java.util.Arrays.fill(strings, "");
                  while (size > 0) {
                      i++;
                      String part = data.substring(i, i + c);
                      strings[count++] = decode(key, toCharArray(part));
                      // i moves past the entry onto the next length char; when the first chunk
                      // runs out, the second chunk is loaded once with key 6, and when that one
                      // runs out the loop ends.
                      if ((i += c) < size) {
                          c = data.charAt(i);
                          continue;
                      }
                      if (key == 6) {
                          break;
                      }
                      data = "";
                      size = "".length();
                      c = '\025';
                      i = -1;
                      key = 6;
                  }
                  s = strings;
                  instance = new PlaybackCheckAction();
  }

  /**
   * Only single-char entries get an extra XOR with 'y' before decode.
   */
  private static char[] toCharArray(String data) {
        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
  }

  /**
   * XORs each char with k combined with a key that repeats every seven positions, then interns the
   * result so equal entries share one String.
   */
  private static String decode(int k, char[] chars) {
        int i = 0;
        int size = chars.length;
        for (; size > i; i++) {
            int key = ((i) % 7) == 0 ? 36 : (((i) % 7) == 1 ? 66 : (((i) % 7) == 2 ? 106 : (((i) % 7) == 3 ? 17 : (((i) % 7) == 4 ? 95 : (((i) % 7) == 5 ? 3 : 121)))));
            chars[i] = (char) (chars[i] ^ (k ^ key));
        }
        return new String(chars).intern();
  }
  
}
