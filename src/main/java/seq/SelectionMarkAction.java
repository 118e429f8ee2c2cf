package seq;

import java.awt.event.ActionEvent;

public class SelectionMarkAction extends BaseAction {

  private static SelectionMarkAction instance;

  private final String settingName = strings[6];

  private SelectionMarkAction() {
    super(ActionType.MARK_SELECTION);
  }

  @Override
  protected void execute(ActionEvent event) {
    ListenerHub[] filters = BatchItemAction.getFilters();
    try {

      ItemList mySelection = new ItemList(App.getDocumentSet().getItems());
      SelectionRestoreEdit undo = new SelectionRestoreEdit(mySelection);

      markItems(mySelection);

      AppRuntime.addEdit(undo);
      String message = strings[4];
      if (mySelection.size() == 1) {
        message = message + mySelection.get(0).getName();
        if (filters != null) {
          message = message + mySelection.getSummary();
        }
      } else {
        message = message + mySelection.getSummary();
      }
      AppRuntime.getStatusBar().setStatus(message);

    } catch (Throwable e) {
      App.handleError(e);
    }
  }

  public void markItems(ItemList mySelection) {
    ListenerHub[] filters = BatchItemAction.getFilters();
    boolean showMessage = shouldShowMessage();
    for (int i = 0; i < mySelection.size(); i++) {
      Item item = mySelection.get(i);
      if (item instanceof Document2) {
        resetEntry((Document2) item);
      }
      if (!(item instanceof Document2) || filters != null) {
        item.setCollapsed(false);
        if (showMessage) {
          item.setMarked(!item.isMarked());
          String message = new StringBuilder().append(strings[7]).append(item.getName()).append(strings[3]).toString();
          App.log(message);
        }
        item.fireChanged(2);
      }
      if (filters != null) {
        break;
      }
    }
  }

  private boolean shouldShowMessage() {
    boolean showMsg = false;
    ThemeSettings psm = App.getSettings();
    String value = psm.getString(settingName, strings[2]);
    if (value != null && value.trim().equalsIgnoreCase(strings[0])) {
      Selection3 mySelection = App.getDocumentSet();
      if (mySelection != null) {
        if (!mySelection.isEmpty()) {
          int count = mySelection.getCount();
          showMsg = showCountMessage(count);
        }
      }
    }
    return showMsg;
  }

  private boolean showCountMessage(int count) {
    boolean multipleCount = (count > 1);
    String ss = multipleCount ? "" : "";
    String entriesCount = multipleCount ? count + " " : "";
    String message = new StringBuilder().append(strings[8]).append(entriesCount).append(strings[5]).append(ss).append("\n")
        .append(strings[1])
        .toString();
    OptionDialog opd = new OptionDialog(App.getMainFrame(), strings[9], message, 0, true);
    return opd.isAccepted();
  }

  private void resetEntry(Document2 entry) {
    if (entry.isCollapsible()) {
      entry.setNotifying(false);

      entry.setCollapsed(true);

      entry.setNotifying(true);
      entry.fireChanged(32);
    }
  }

  public static SelectionMarkAction getInstance() {
    return instance;
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer: while (true) {
      int key = 47;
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
            instance = new SelectionMarkAction();
            break outer;
          default:
            decoded[count++] = plain;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 'u';
            pos = -1;
            break;
        }
        key = 99;
        pos++;
        chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }

  private static char[] decodeChars(String s) {
    char[] chars2 = s.toCharArray();
    if (chars2.length == 1) {
      chars2[0] = (char) (chars2[0] ^ 56);
    }
    return chars2;
  }

  private static String decodeString(int chKey, char[] cdstr) {
    for (int e = 0, l = cdstr.length; e < l; e++) {
      int key = (e % 7) == 0 ? 19 : ((e % 7) == 1 ? 109 : ((e % 7) == 2 ? 115 : ((e % 7) == 3 ? 114 : ((e % 7) == 4 ? 110 : ((e % 7) == 5 ? 12 : 56)))));
      cdstr[e] = (char) (cdstr[e] ^ (chKey ^ key));
    }
    return new String(cdstr).intern();
  }
}
