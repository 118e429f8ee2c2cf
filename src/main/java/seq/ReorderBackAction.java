/*
 * The MOVE_DOWN action: execute calls ReorderAction.moveEntry(false), refreshes the view and hands
 * any Throwable to App.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

public class ReorderBackAction extends BaseAction {

  private static ReorderBackAction instance = new ReorderBackAction();

  private ReorderBackAction() {
    super(ActionType.MOVE_DOWN);
  }

  @Override
  protected void execute(ActionEvent event) {
    try {

      ReorderAction.moveEntry(false);

      AppRuntime.refreshView();
    } catch (Throwable e) {
      App.handleError(e);
    }
  }

  public static ReorderBackAction getInstance() {
    return instance;
  }

}
