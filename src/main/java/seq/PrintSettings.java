package seq;

/**
 * The print settings of a trace window: fit to the page (flag A), the whole read (flag B),
 * staggered rows (flag C) and the scaling level (0 none, 1 scaled, 2 scaled and separate).
 */
class PrintSettings implements PrintOptions {
	static volatile boolean staggered;

	private boolean flagA;
	private boolean flagB;
	private int level;

	boolean isFlagA() {
		return flagA;
	}

	void setFlagA(boolean b) {
		flagA = b;
	}

	boolean isFlagB() {
		return flagB;
	}

	void setFlagB(boolean b) {
		flagB = b;
	}

	void setFlagC(boolean b) {
		staggered = b;
	}

	int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}
}
