package seq;

/** Marker type for an access constructor. */
final class ChartPanelAccess {
}
