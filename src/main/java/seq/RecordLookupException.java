/*
 * Checked exception with a message that keeps a reference to its Monitor.
 */
package seq;

class RecordLookupException extends Exception {
   final Monitor owner;

   public RecordLookupException(Monitor owner, String message) {
      super(message);
      this.owner = owner;
   }
}
