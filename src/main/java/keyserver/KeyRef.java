/*
 * Immutable pair of an int slot and a CigarOperator key, usable as a hash key.
 */
package keyserver;

public class KeyRef {
  private final int slot;
  private final CigarOperator key;

  public KeyRef(int slot, CigarOperator key) {
    this.slot = slot;
    this.key = key;
  }

  public int getSlot() {
    return slot;
  }

  public CigarOperator getKey() {
    return key;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof KeyRef)) return false;
    KeyRef keyRef = (KeyRef) other;
    if (slot != keyRef.slot) return false;
    // Keys match only by reference, not by equals.
    if (key != keyRef.key) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A null key contributes 0, and equal refs always hash alike.
    return 31 * slot + (key != null ? key.hashCode() : 0);
  }
}
