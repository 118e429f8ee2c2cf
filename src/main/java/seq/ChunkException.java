/*
 * Checked exception with a message that keeps a reference to its ProjectRunner.
 */
package seq;

class ChunkException extends Exception {
   final ProjectRunner owner;

   ChunkException(ProjectRunner owner, String message) {
      super(message);
      this.owner = owner;
   }
}
