package seq;

/** The print options a trace or view printer is made with. */
interface PrintOptions extends Element2 {

	/** Whether overlapping rows are printed staggered (the last print settings' third flag). */
	static boolean isStaggered() {
		return PrintSettings.staggered;
	}
}
