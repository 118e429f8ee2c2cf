/*
 * Works out an end cost for one pairing of two ComSeq positions when it is constructed. It takes a
 * 20-long Sequence from each side through the Aligner, compares them with the owner's span
 * calculator, and turns the gap between the two minima into either leftCost or rightCost.
 */
package seq;

import keyserver.DefaultMessageException;
import keyserver.Sequence;
import keyserver.SpanStats;

class PairAligner
{
  int window;
  int leftCost;
  int rightCost;
  final Aligner owner;
  
  PairAligner(Aligner agreemetNodesListByPositionAgreementNodes, ComSeq paramByteArrayLineByPositionHighQualityMismatchOverlapNodes1, int paramMha2, ComSeq paramMha1, int mha1, int paramInt2)
  {
    owner = agreemetNodesListByPositionAgreementNodes;
    this.window = 20;
    this.leftCost = 0;
    this.rightCost = 0;
    Sequence q = Aligner.access$200(agreemetNodesListByPositionAgreementNodes, paramByteArrayLineByPositionHighQualityMismatchOverlapNodes1, paramMha2, this.window, paramInt2, false);
    Sequence a = Aligner.access$200(agreemetNodesListByPositionAgreementNodes, paramMha1, mha1, this.window, paramInt2, false);
    // If either sequence is shorter than the window, both costs stay 0.
    if (q.length() < this.window || a.length() < this.window) {
      return;
    }
    SpanStats ps = null;
    try { ps = agreemetNodesListByPositionAgreementNodes.spanCalculator.computeSpanStats(q, a, 0, this.window - 1);
    } catch (DefaultMessageException ex) {}
    int l = ps.getMinStart();
    int u = ps.getMinB();
    // Example: l = 7, u = 3 and paramInt2 = 2 give leftCost = 8. Equal minima leave both costs at
    // 0.
    if (l > u) {
      this.leftCost = ((l - u) * paramInt2);
    } else if (l < u) {
      this.rightCost = ((u - l) * paramInt2);
    }
  }
}
