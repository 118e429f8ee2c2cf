/*
 * Checked exception without a message that keeps a reference to its Monitor.
 */
package seq;

class RecordException extends Exception {
   final Monitor owner;

   public RecordException(Monitor owner) {
      super();
      this.owner = owner;
   }
}
