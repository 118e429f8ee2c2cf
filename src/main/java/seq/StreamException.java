/*
 * Checked exception without a message that keeps a reference to its Handle.
 */
package seq;

class StreamException extends Exception {
   final Handle owner;

   public StreamException(Handle owner) {
      super();
      this.owner = owner;
   }
}
