/*
 * Invalidates and then validates the ReportPreviewPanel and after that its text pane, so both lay
 * out again.
 */
package seq;

class RevalidateTask implements Runnable
{

  RevalidateTask(ReportPreviewPanel ReportPreviewPanel)
  {
    frame = ReportPreviewPanel;
  }

  @Override
  public void run()
  {
    frame.invalidate();
    frame.validate();
    frame.textPane.invalidate();
    frame.textPane.validate();
  }

  final ReportPreviewPanel frame;
}
