/*
 * Holds a ReportPreviewPanel together with a writer and a layout that other code in the package
 * can assign.
 */
package seq;

class FrameState2 {

  FrameState2(ReportPreviewPanel ReportPreviewPanel)
  {
    frame = ReportPreviewPanel;
  }

  final ReportPreviewPanel frame;
  AbstractResultWriter view;
  ComponentLayout layout;
}
