/*
 * Mutable holder of layout values tied to one TablePrintable, read and written only through static
 * accessors rather than instance methods. Each setter returns the value it stored, so a call can
 * assign a value and use it in one expression.
 */
package seq;

class LayoutState
{
	private int count;
	/**
	 * These fields start at 0.0, as count and mode start at 0, until a setter assigns them.
	 */
	private double startX, startY, angle, height, width, endY;
	private int mode;
	final TablePrintable table;
	/**
	 * The table reference is fixed at construction and has no accessor here.
	 */
	LayoutState( TablePrintable table ) { this.table = table; }

		static int getCount(LayoutState state) { return state.count; }
		static double getStartY(LayoutState state) { return state.startY; }
		static double getEndY(LayoutState state) { return state.endY; }
		static double getWidth( LayoutState state ){ return state.width; }
		static double getHeight( LayoutState state ){ return state.height; }
		static double getAngle( LayoutState state ){ return state.angle; }
		static double getStartX( LayoutState state ){ return state.startX; }
		static double setStartY( LayoutState state, double s ){ return state.startY = s; }
		static double setEndY( LayoutState state, double e ){ return state.endY = e; }
		static double setWidth( LayoutState state, double w ) { return state.width = w; }
		static double setStartX( LayoutState state, double s ) { return state.startX = s; }
		static double setHeight( LayoutState state, double h ) { return state.height = h; }
		static int setMode( LayoutState state, int m) { return state.mode = m; }
		static double setAngle( LayoutState state, double a) { return state.angle = a; }
		static int getMode(LayoutState state) { return state.mode; }
		static int setCount( LayoutState state, int c ) { return state.count = c; }
}// end of LayoutState
