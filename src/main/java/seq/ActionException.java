/*
 * Unchecked exception that carries a message and the Item it concerns.
 */
package seq;

@SuppressWarnings("serial")
class ActionException extends RuntimeException {
  final Item item;

  public ActionException(Item item, String msg) {
    super(msg);
    this.item = item;
  }
}
