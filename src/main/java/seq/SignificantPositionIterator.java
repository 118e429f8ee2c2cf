package seq;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
Determines whether each position in a profile is significant.
Hides details of populating the Enumeration.  Note that requesting a
nextElement() when no more elements remain will throw a
NoSuchElementException, so check hasMoreElements() first.
*/
class SignificantPositionIterator
implements Enumeration
{
/** reference back to PositionProfile it is scanning */
   final PositionProfile profile;
   private int top;
   private double threshold;
   private static final int[] MASKS={0x50,0x68,0x7e,0x7e,0x21,0x74,0x56};
   private static final String  exhaustedMessage = decode(81, toChars(""));
      
   public SignificantPositionIterator(PositionProfile pf, double thresh) {
      profile = pf;
      top = 0;
      threshold = thresh;
           advance();
      }

   private void advance() {
      top++;
      while (top < profile.length3()) {
         int index0 = top + profile.start;
         char base = Character.toUpperCase(profile.sequence.charAt(index0));
         if (isSignificant(base)) {
            return;
            }
         top++;
         }
      }

/** whether a base other than the sequence's own base reaches the
threshold share of the column */
   private boolean isSignificant(char base) {
      int total = profile.totalAt(top);
      if (total < 1) {
         return false;
         }
      /* Columns with gaps complicate things */
      if (base != '-') {
         total = total - profile.countGap.get(top);
         }
         double min = Math.max(1, total * threshold); 
         if ( (base != 'A') && profile.countA.get(top) >= min) 
            return true;
         if ( (base != 'C') && profile.countC.get(top) >= min)
            return true;
         if ( (base != 'G') && profile.countG.get(top) >= min)
            return true;
         if ( (base != 'T') && profile.countT.get(top) >= min) 
            return true;
         if ( (base != 'N') && profile.countN.get(top) >= min)
            return true;
                     
                     return false;
      }
      
/** Determine whether there are more significant positions to look at */
   public boolean hasMoreElements() {
      return top < profile.length3();
      }

/** Jump ahead to the next position worth looking at */
   public Object nextElement() {
      if (!hasMoreElements()) {
         throw new NoSuchElementException(exhaustedMessage);
         } 
         Integer returnIndex = new Integer(top);
         advance();
         return returnIndex;
      }
      
  private static char[] toChars(String text) {
  char[] chars = text.toCharArray();
  if(chars.length==1) chars[0] ^= 0x56;
  return chars;
 }
  private static String decode(int seed,char[] input){int i;int length;char[] buffer=input;int mask=seed;
for(i=0, length=buffer.length;length>i;i++){buffer[i]^=mask^MASKS[i%7];}
  return (new String(buffer)).intern();}
}
