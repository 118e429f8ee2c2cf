package seq;

/** How a trace printer lays its traces out: scaled to the page, and each read on pages of its own. */
class StateHolder {
	final ChartPrinter printer;
	boolean scaled;
	boolean separate;

	StateHolder(ChartPrinter printer) {
		this.printer = printer;
	}
}
