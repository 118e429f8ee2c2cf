/*
 * Contract for objects that report whether their condition is currently satisfied.
 */
package seq;

public interface Checkable {

  public abstract boolean isSatisfied();

}
