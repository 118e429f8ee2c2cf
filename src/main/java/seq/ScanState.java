package seq;

/**
<tt>ScanState</tt> holds the state of a scan over a sequence.
*/
public class ScanState {
/** current position */
   public int position;
/** limit of the scan */
   public int limit;
   
/** step between positions */
   public int step;

/** reference back to sequence being scanned */   
   final Document2 sequence;
   
/** all fields start at zero */
   public ScanState(Document2 sequence) {
      this.sequence = sequence;
      position = 0;
      limit = 0; 
      step = 0;
      }
      
}
