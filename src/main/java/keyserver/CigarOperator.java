package keyserver;

/**
 * The operators of a CIGAR string, with whether each consumes read and reference bases.
 */
public enum CigarOperator {
    M('M', true, true),
    I('I', true, false),
    D('D', false, true),
    N('N', false, true),
    S('S', true, false),
    H('H', false, false),
    P('P', false, false),
    EQ('=', true, true),
    X('X', true, true);

    public static final CigarOperator INSERTION = I;
    public static final CigarOperator DELETION = D;
    public static final CigarOperator SOFT_CLIP = S;
    public static final CigarOperator HARD_CLIP = H;

    private final char symbol;
    private final boolean readBases;
    private final boolean referenceBases;

    CigarOperator(char symbol, boolean readBases, boolean referenceBases) {
        this.symbol = symbol;
        this.readBases = readBases;
        this.referenceBases = referenceBases;
    }

    public boolean consumesReadBases() {
        return readBases;
    }

    public boolean consumesReferenceBases() {
        return referenceBases;
    }

    public boolean consumesReference() {
        return referenceBases;
    }

    public char getSymbol() {
        return symbol;
    }
}
