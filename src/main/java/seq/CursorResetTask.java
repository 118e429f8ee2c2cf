package seq;

class CursorResetTask implements Runnable
{

  @Override
  public void run()
  {
    try
    {
      Item item = owner.owner.getSelectedItem();
      if(item != null)
      {
        int i = item.getStart();
        int j = item.getEnd();
        owner.owner.labels.showReport(target, item.getLabel(), i, j, item);
      }
    }
    finally
    {
      AppRuntime.setRunState(0);
      AppRuntime.getLogSink().setEnabled(false);
      owner.owner.setCursor(null);
      owner.owner.labels.setCursor(null);
      App.getMainController().getMainFrame().setCursor(null);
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
