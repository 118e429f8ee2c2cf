/*
 * Opens a NumberInputDialog and, unless it was cancelled, passes the entered number to applyChoice
 * for the current item of the document set. The single instance is created in a static block.
 * Exceptions thrown while showing the dialog or applying the value are logged with title rather
 * than rethrown.
 */
package seq;

import java.awt.event.ActionEvent;

public class ShowDialogAction extends BaseAction {

  private static ShowDialogAction instance;

  private static final String title = decodeString(114, decodeChars(""));

  static {
    instance = new ShowDialogAction();
  }

  private ShowDialogAction() {
    super(ActionType.NUMBER_INPUT);
  }

  @Override
  protected void execute(ActionEvent event) {
    try {
      NumberInputDialog d = new NumberInputDialog();

      d.show();
      if (!d.isCancelled()) {
        applyChoice(d.getValue());
      }
    } catch (Exception e) {
      // Only Exception is caught here, unlike the other actions, which catch Throwable.
      AppRuntime.logError(e, title, null);
    }
  }

  /**
   * Hands the current item, its events, its level and the chosen number to ElementFactory.acquire.
   */
  public void applyChoice(int choice) {
    Selection3 ds = App.getDocumentSet();
    final Item entry = ds.getCurrent();
    int lv = entry.getLevel();
    ElementFactory.acquire(entry.getEvents(), entry, lv, choice);
  }

  public static ShowDialogAction getInstance() {
    return instance;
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
      int key = (e % 7) == 0 ? 104 : ((e % 7) == 1 ? 62 : ((e % 7) == 2 ? 59 : ((e % 7) == 3 ? 117 : ((e % 7) == 4 ? 11 : ((e % 7) == 5 ? 124 : 119)))));
      cdstr[e] = (char) (cdstr[e] ^ (chKey ^ key));
    }
    return new String(cdstr).intern();
  }
}
