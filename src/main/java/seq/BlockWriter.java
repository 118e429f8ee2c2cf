/*
 * Exception that keeps the Packet it concerns, passing it and the message to the superclass.
 */
package seq;

class BlockWriter extends HolderException {
   final Packet script;

   public BlockWriter(Packet script, String message) {
      super(script, message);
      this.script = script;
   }
}
