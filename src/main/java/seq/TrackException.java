/*
 * Checked exception with a message that keeps a reference to its BaseTask2.
 */
package seq;

public class TrackException extends Exception {
   final BaseTask2 config;

   TrackException(BaseTask2 config, String message) {
      super(message);
      this.config = config;
   }
}
