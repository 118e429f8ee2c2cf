/*
 * Moves the current item of the document set one position within its folder, either toward
 * position 0 (forward) or away from it, and is the action bound to MOVE_UP; ReorderBackAction
 * reuses moveEntry for the other direction. execute runs moveEntry(true), refreshes the view and
 * passes any Throwable to App.handleError. moveEntry changes positions between beginUpdate and
 * endUpdate, and bounded folders can block a move with a message dialog. The static initializer
 * sets both the strings table and the single instance.
 */
package seq;

import java.awt.event.ActionEvent;
import keyserver.EmptyException;

public class ReorderAction extends BaseAction {

  private static ReorderAction instance;

  private ReorderAction() {
    super(ActionType.MOVE_UP);
  }

  @Override
  protected void execute(ActionEvent event) {
    try {

      moveEntry(true);

      AppRuntime.refreshView();
    } catch (Throwable e) {
      App.handleError(e);
    }
  }

  public static ReorderAction getInstance() {
    return instance;
  }

  /**
   * When forward is true, an item above position 0 just takes index - 1 (index 3 becomes 2). At
   * position 0 every sibling is shifted up by one instead. When forward is false the item takes
   * index + 1 unless isAtEnd blocks it. changed ends up false when a blocked check stops the move,
   * and then no events fire.
   */
  public static void moveEntry(boolean forward) {
    FolderStore folders = App.getFolderStore();
    ListenerHub[] filters = BatchItemAction.getFilters();
    Selection3 mySelection = App.getDocumentSet();
    Item item = null;
    boolean hasCurrent = mySelection.hasCurrent();
    if (hasCurrent) {
      item = mySelection.getCurrent();
    }
    // A missing current item is reported by throwing, so execute's catch shows it through
    // App.handleError.
    if (hasCurrent == false)
      throw runtimeError(strings[4]);
    if (item != null) {
      Document2 folder = folders.findFolder(item);

      int index = item.getPosition();

      // Position edits stay between beginUpdate and endUpdate, so listeners see one finished
      // change.
      item.beginUpdate();
      boolean changed = true;
      boolean checkEnd = !forward;
      if (forward) {
        boolean checkStart = true;
        if (index > 0) {
          item.setPosition(index - 1);
          checkStart = filters != null;
        }
        // an item already at the first position moves by shifting its siblings
        if (checkStart) {
          boolean shifted = false;
          if (!isAtStart(folder, item)) {

            shiftOthers(folder.getChildren().toArray(), item);

            // Reindexing after the shift recomputes folder order from the new positions.
            folder.reindex();
            shifted = filters == null;
          }
          if (!shifted) {
            changed = false;
            checkEnd = filters != null;
          }
        }
      }
      if (checkEnd) {
        boolean moved = false;
        if (!isAtEnd(folder, item)) {

          item.setPosition(index + 1);

          folder.reindex();
          moved = filters == null;
        }
        if (!moved) {
          changed = false;
        }
      }

      item.endUpdate();

      if (changed) {
        // Collapsing the selection to the caret clears any range before the change events are
        // fired.
        int d = item.getCaretPosition();
        item.select(d, d);
        item.fireChanged(6);
        item.fireChanged(15);
        item.fireChanged(1);
      }
    }
  }

  /**
   * The check applies only to bounded folders. The item counts as first when startOffset +
   * position <= 0 (offset 0, position 0 gives 0), and the user is told so.
   */
  private static boolean isAtStart(Document2 folder, Item entry) {
    boolean atStart = false;
    if (folder.isBounded()) {
      int lv = entry.getStartOffset() + entry.getPosition();

      if (lv <= 0) {
        atStart = true;

        showMessage(strings[3], strings[2]);
      }
    }

    return atStart;
  }

  /**
   * For bounded folders the end is reached when endOffset + position >= childCount - 1; with
   * offset 0, position 4 and 5 children, 4 >= 4 blocks the move.
   */
  private static boolean isAtEnd(Document2 folder, Item entry) {
    boolean reachedEnd = false;
    if (folder.isBounded()) {
      int dv = entry.getEndOffset() + entry.getPosition();
      int size = folder.getChildCount();
      if (dv >= (size - 1)) {
        reachedEnd = true;

        showMessage(strings[1], strings[0]);
      }
    }

    return reachedEnd;
  }

  static void showMessage(String title, String message) {
    new OptionDialog(App.getMainFrame(), title, message, 0, false);

  }

  /**
   * Every sibling except current moves one position further from the start, which keeps current
   * first.
   */
  private static void shiftOthers(Item[] items, Item current) {
    ListenerHub[] filters = BatchItemAction.getFilters();
    for (int i = 0; i < items.length; i++) {
      if (items[i] != current) {
        Item entry = items[i];
        entry.beginUpdate();
        int v = entry.getPosition();
        entry.setPosition(v + 1);
        entry.endUpdate();
      }
      if (filters != null)
        break;
    }
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = 'f';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer: while (true) {
      int key = 46;
      pos++;
      String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
      int stage = -1;
      while (true) {
        String plain = decodeString(key, decodeChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = plain;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strings = decoded;
            instance = new ReorderAction();
            break outer;
          default:
            decoded[count++] = plain;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001c';
            pos = -1;
            break;
        }
        key = 43;
        pos++;
        chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }

  private static EmptyException runtimeError(String message) {
    return new EmptyException(message);
  }

  private static char[] decodeChars(String s) {
    char[] chars2 = s.toCharArray();
    if (chars2.length == 1) {
      chars2[0] = (char) (chars2[0] ^ 119);
    }
    return chars2;
  }

  private static String decodeString(int chKey, char[] cdstr) {
    for (int e = 0, l = cdstr.length; e < l; e++) {
      int key = (e % 7) == 0 ? 85 : ((e % 7) == 1 ? 127 : ((e % 7) == 2 ? 71 : ((e % 7) == 3 ? 29 : ((e % 7) == 4 ? 113 : ((e % 7) == 5 ? 107 : 119)))));
      cdstr[e] = (char) (cdstr[e] ^ (chKey ^ key));
    }
    return new String(cdstr).intern();
  }
}
