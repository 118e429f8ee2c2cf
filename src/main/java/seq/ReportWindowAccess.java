package seq;

/** Marks the constructor of a report-window action that the window calls. */
class ReportWindowAccess {
}
