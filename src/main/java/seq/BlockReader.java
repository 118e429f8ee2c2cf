/*
 * Exception that stores the Packet it concerns both in its superclass and in its own field.
 */
package seq;

class BlockReader extends HolderException {
   final Packet script;
   public BlockReader(Packet script, String message) {
      super(script, message);
      this.script = script;
   }
}
