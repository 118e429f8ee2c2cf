/*
 * Shows the report for the selected item, if there is one, for the given key map, then always
 * resets the run state, ends the log sink's waiting state and clears the cursors of the action,
 * its labels and the main frame.
 */
package seq;

class CursorResetTask implements Runnable
{

  @Override
  public void run()
  {
    try
    {
      Item item = owner.action.getSelectedItem();
      if(item != null)
      {
        int i = item.getStart();
        int j = item.getLength();
        owner.action.labels.showReport(target, item.getLabel(), i, j, item);
      }
    }
    finally
    {
      // These resets sit in finally, so they still run when showing the report throws.
      AppRuntime.setRunState(0);
      AppRuntime.getLogSink().setWaiting(false);
      owner.action.setCursor(null);
      owner.action.labels.setCursor(null);
      App.getMainFrame2().setCursor(null);
    }
  }

  CursorResetTask(ResultDispatcher resultdispatcher, TypedKeyMap typedkeymap)
  {
    owner = resultdispatcher;
    target = typedkeymap;
  }

  final TypedKeyMap target;
  final ResultDispatcher owner;
}
