package seq;

/** The y positions of one lane's four base curves (A, C, G, T), one point per trace sample. */
class Glyph {
	final TracePanel owner;
	private final int[] aPoints;
	private final int[] cPoints;
	private final int[] gPoints;
	private final int[] tPoints;

	Glyph(TracePanel owner, int samples) {
		this.owner = owner;
		aPoints = new int[samples];
		cPoints = new int[samples];
		gPoints = new int[samples];
		tPoints = new int[samples];
	}

	static int[] aRow(Glyph glyph) {
		return glyph.aPoints;
	}

	static int[] cRow(Glyph glyph) {
		return glyph.cPoints;
	}

	static int[] gRow(Glyph glyph) {
		return glyph.gPoints;
	}

	static int[] tRow(Glyph glyph) {
		return glyph.tPoints;
	}

	static int[] linePoints(Glyph glyph) {
		return glyph.aPoints;
	}

	static int[] velocityPoints(Glyph glyph) {
		return glyph.cPoints;
	}

	static int[] gridPoints(Glyph glyph) {
		return glyph.gPoints;
	}

	static int[] notePoints(Glyph glyph) {
		return glyph.tPoints;
	}
}
