/*
 * Holds a search node's cost, bound, rank and weight for one TrackAligner, with getters and
 * setters over private fields. The constructor starts cost and bound at 9999.9, rank at -1 and
 * weight at 0.5.
 */
package seq;

class Node2
{
  private double cost;
  private double bound;
  private int rank;
  private double weight;
  final TrackAligner owner;
  
  Node2(TrackAligner agreemetNodesListByPositionAgreementNodes)
  {
    this.owner = agreemetNodesListByPositionAgreementNodes;
    setCost(9999.9D);
    setBound(9999.9D);
    setRank(-1);
    setWeight(0.5D);
  }
  
  boolean isCheaperThan(Node2 node) {
    // Nodes rank by cost plus bound with a factor of 1.0, so cost 3 with bound 4 (sum 7) is
    // cheaper than cost 5 with bound 3 (sum 8).
    double f = 1.0D;
    return getCost() + f * getBound() < node.getCost() + f * node
            .getBound();
  }
  
  int getRank() {
    return this.rank;
  }
  
  void setRank(int x1) {
    this.rank = x1;
  }
  
  double getWeight() {
    return this.weight;
  }
  
  void setWeight(double hqDbg) {
    this.weight = hqDbg;
  }
  
  double getCost() {
    return this.cost;
  }
  
  void setCost(double cost) {
    this.cost = cost;
  }
  
  double getBound() {
    return this.bound;
  }
  
  void setBound(double bound) {
    this.bound = bound;
  }
  
  /**
   * Reads the rank field directly rather than calling getRank.
   */
  static int rankOf(Node2 candidate3) {
    return candidate3.rank;
  }
}
