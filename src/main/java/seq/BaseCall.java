package seq;

/**
 * Holds the positions, offsets, weights and scores of the four bases
 * for one column.
 */
public class BaseCall {
  /** The base position on the trace (where to measure). */
  private int[] positions;

  /** The shifts for each base position. */
  private int[] offsets;

  /** The heights of the peaks at the base position. */
  private float[] weights;

  /** The sequence quality scores for the four bases. */
  private float[] scores;

  /** Flags identifying the called base. */
  private boolean[] called;

  /** Flag indicating that the base is not possible to call. */
  private boolean unreadable;

  private boolean marked;

  /**
   * Creates a new base call object by initializing the position, offset,
   * weight, score, and called fields.
   */
  protected BaseCall() {
    positions = new int[4];
    offsets = new int[4];
    weights = new float[4];
    scores = new float[4];
    called = new boolean[4];
    unreadable = false;
    marked = false;
    for (int i = 0; i < 4; i++)
      called[i] = false;
  }

  /**
   * Returns the base quality score for the specified base.
   * @param base The base.
   * @return The quality score.
   */
  protected float scoreAt(int base) {
    if (base != 6)
      return scores[base];
    else
      return scores[0];
  }

  /**
   * Gets the max weight for the bases different from the specified one.
   * @param base The leading base.
   * @return The max weight for the other bases.
   */
  protected float maxOtherWeight(int base) {
    float max = 0;
    for (int i = 0; i < 4; i++)
      if (i != base)
        if (weights[i] > max)
          max = weights[i];
    return max;
  }

  /**
   * Gets the index of the base with the highest other weight.
   * @param base The leading base.
   * @return An index in the bases array.
   */
  protected int indexOfMaxWeight(int base) {
    float max = 0;
    int leadingIndex = 0;
    for (int i = 0; i < 4; i++)
      if (i != base)
        if (weights[i] > max) {
          max = weights[i];
          leadingIndex = i;
        }
    return leadingIndex;
  }


  public char getBase() {
    return baseFromIndex(secondBestIndex());
  }

  protected int secondBestIndex() {
    return indexOfMaxWeight(calledMask());
  }

  /**
   * Sets the score of the base to the given factor times its weight.
   */
  protected void setScore(int base, float score) {
    scores[base] = score * weights[base];
  }

  protected void setMarked() {
    marked = true;
  }

  protected boolean isMarked() {
    return marked;
  }

  protected void setUnreadable() {
    unreadable = true;
  }

  protected void setPosition(char base, int p) {
    int i = indexOfBase(base);
    if (i != 6)
      positions[i] = p;
    else
      positions[0] = positions[1] = positions[2] = positions[3] = p;
  }

  protected void setOffset(char base, int os) {
    int i = indexOfBase(base);
    if (i != 6)
      offsets[i] = os;
    else
      offsets[0] = offsets[1] = offsets[2] = offsets[3] = os;
  }

  protected void computeScore(int base, float sigma) {
    weights[base] = positions[base] * sigma;
  }

  protected int getPosition(char base) {
    int i = indexOfBase(base);
    if (i != 6)
      return positions[i];
    else
      return positions[0];
  }

  protected int getOffset(char base) {
    int i = indexOfBase(base);
    if (i != 6)
      return offsets[i];
    else
      return offsets[0];
  }

  /**
   * Returns the trace position of the specified base.
   * @param base The index-th base.
   * @return The position in base-calling vector.
   */
  protected int getPositionAt(int base) {
    if (base != 6)
      return positions[base];
    else
      return positions[0];
  }

  /**
   * Returns the weight of the specified base.
   * @param base The base.
   * @return The weight.
   */
  public float getWeight(char base) {
    return getWeightAt(indexOfBase(base));
  }

  /**
   * Returns the weight of the index-th base.
   * @param base The index-th base.
   * @return The base weight.
   */
  protected float getWeightAt(int base) {
    if (base != 6)
      return weights[base];
    else
      return weights[0];
  }

  /**
   * Flags the specified base as the called one. If no base can be called
   * then the one with the highest position is assigned.
   * @param base The base.
   */
  protected void markCalled(char base) {
    int index = indexOfBase(base);
    if (index != 6)
      called[index] = true;
    else {
      int leading = 0;

      // choose the one with highest position (ties going to the first one, by A < G < C < T)
      float max = getPositionAt(0);
      for (int i = 1; i < 4; i++)
        if (getPositionAt(i) > max)
        {
          max = getPositionAt(i);
          leading = i;
        }
      called[leading] = true;
    }

  }

  protected boolean isCallable() {
    if (unreadable)
      return false;
    else if (calledMask() < 4)
      return true;
    else
      return false;
  }

  protected boolean isUnreadable() {
    return unreadable;
  }

  /**
   * Returns the sum of the indices of the called bases, or -1 if the
   * base is unreadable.
   * @return The summed indices of the called bases.
   */
  protected int calledMask() {
    if (unreadable)
      return -1;
    int mask = 0;
    for (int i = 0; i < 4; i++)
      if (called[i])
        mask += i;
    return mask;
  }

  public char getCalledBase() {
    if (unreadable)
      return '*';
    return baseFromIndex(calledMask());
  }

  private char baseFromIndex(int i) {
    if (i == 0)
      return 'A';
    else if (i == 1)
      return 'G';
    else if (i == 2)
      return 'C';
    else if (i == 3)
      return 'T';
    else
      return 'N';
  }

  private int indexOfBase(char nucleotide) {
    nucleotide = Character.toUpperCase(nucleotide);
    if (nucleotide == 'A')
      return 0;
    else if (nucleotide == 'G')
      return 1;
    else if (nucleotide == 'C')
      return 2;
    else if (nucleotide == 'T')
      return 3;
    else
      return 6;
  }

  public AmbiguityCall toAmbiguity(float ambiguityThreshold) {
    return new AmbiguityCall(this, ambiguityThreshold);
  }

  public float getPeakRatio() {
    float other = 0, current = 0;
    try {
      current = getPositionAt(calledMask());
      other = getPositionAt(secondBestIndex());
      return other / current;
    }
    catch (Exception e) {
      return 0;
    }
  }

}
