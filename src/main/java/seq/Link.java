/*
 * Holds a primary and secondary string beside the exporter fixed at construction.
 */
package seq;

class Link {
	String primary;
	String secondary;
	final FormattedExporter callback;

	/**
	 * Sets only the callback; both strings stay null until assigned.
	 */
	Link(FormattedExporter exporter) {
		callback = exporter;
	}

}
