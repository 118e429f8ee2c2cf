/*
 * Checked exception with a message that keeps a reference to its BaseTask2.
 */
package seq;

public class TrackLoadException extends Exception {
   final BaseTask2 owner;

   TrackLoadException(BaseTask2 owner, String message) {
      super(message);
      this.owner = owner;
   }
}
