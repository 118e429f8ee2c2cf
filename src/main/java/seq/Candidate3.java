/*
 * Pairs a position index with a score for one TrackAligner; candidates rank by score alone, and
 * bestScore starts at -99.9 until something sets it.
 */
package seq;

class Candidate3
{
  int index;
  double score;
  double bestScore = -99.9D;
  final TrackAligner owner;
  
  public Candidate3(TrackAligner agreemetNodesListByPositionAgreementNodes, int paramByteArrayLineByPositionHighQualityMismatchOverlapNodes1, double paramDouble)
  {
    this.owner = agreemetNodesListByPositionAgreementNodes;
    this.index = paramByteArrayLineByPositionHighQualityMismatchOverlapNodes1;
    this.score = paramDouble;
  }
  
  /**
   * The comparison is strict, so equal scores make neither candidate better.
   */
  boolean isBetterThan(Candidate3 mha1) {
    return (this.score > mha1.score);
  }
}
