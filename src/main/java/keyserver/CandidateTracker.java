/*
 * Tracks a stream of Tokens by weight, keeping separate tallies for flagged and unflagged ones:
 * counts, the last accepted flagged token, and the highest-weight unflagged one. Both scores start
 * at -99, and reset restores that state. best chooses between the two kept tokens.
 */
package keyserver;

class CandidateTracker {

   private int countFlagged;
   private int countAll;
   private short maxScore;
   private short minScore;
   private Token lastFlagged;
   private Token bestCandidate;
   final BaseCaller owner;

   CandidateTracker(BaseCaller owner) {
      this.owner = owner;

      maxScore = (short) -99;
      countAll = 0;
      minScore = (short) -99;
      countFlagged = 0;
   }

   public void reset() {
      maxScore = (short) -99;
      minScore = (short) -99;
      countAll = 0;
      countFlagged = 0;
      bestCandidate = null;
      lastFlagged = null;
   }

   /**
    * A flagged token below minScore is counted but not kept; with mode zero a flagged token never
    * enters the unflagged tally.
    */
   public void accept(Token field) {
      boolean trace = KeyIndex.getMode() != 0;
      int score = field.getWeight();

      if (field.isFlag()) {
         countFlagged++;

         if (score < minScore) {
            return;
         }

         minScore = (short) score;
         lastFlagged = field;

         if (!trace) {
            return;
         }
      }

      countAll++;

      // Using >= means a later token with an equal weight replaces the earlier best.
      if (score >= maxScore) {
         maxScore = (short) score;
         bestCandidate = field;
      }
   }

   private int peakScore() {
      return Math.max(maxScore, minScore);
   }

   public byte confidence() {
      // Only non-negative parts are summed, and byte overflow is clamped: 100 + 50 wraps to -106,
      // which then becomes 127.
      byte value = (byte) (Math.max(0, minScore) + Math.max(0, maxScore));

      if (value < 0) {
         value = 127;
      }

      return value;
   }

   public int total() {
      return countAll + countFlagged;
   }

   /**
    * With mode zero, if only flagged tokens were seen it gives lastFlagged; if only unflagged,
    * bestCandidate; otherwise the higher score wins, with ties going to bestCandidate.
    */
   public Token best() {
      boolean trace = KeyIndex.getMode() != 0;

      if ((countAll < 1) && !trace) {
         return lastFlagged;
      }

      if ((countFlagged < 1) && !trace) {
         return bestCandidate;
      }

      if ((maxScore >= minScore) && !trace) {
         return bestCandidate;
      }

      return lastFlagged;
   }

   static int peakOf(CandidateTracker ct) {

      return ct.peakScore();
   }
}
