/*
 * Keeps short-keyed values in a singly linked chain sorted ascending by key. merge and removeKey
 * return the chain's new head, which the caller must keep, and findKey relies on the order to stop
 * early. equals and copy recurse through the whole tail.
 */
package keyserver;

/**
 * A singly-linked list node holding a short key and a value.
 * <p>
 * Entries are sorted by {@link #key} when a chain is formed; each chain
 * terminates with a {@code null} {@link #next} pointer.
 */
@SuppressWarnings("ALL")
public class LinkedEntry {

  public final short key;
  public final Object value;
  /**
   * Set only by merge and copy; null ends the chain.
   */
  private LinkedEntry next = null;

  public LinkedEntry(short key, Object value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;
    return sameAs((LinkedEntry) other);
  }

  private boolean sameAs(LinkedEntry o) {
    if (key != o.key) return false;
    if (value == null ? o.value != null : !value.equals(o.value)) return false;
    // Equality covers every following node, so two heads match only when their full chains do.
    if (next != null) return next.equals(o.next);
    return o.next == null;
  }

  @Override
  public int hashCode() {
    // Uses key and value only, so equal chains always hash alike.
    return 31 * key + value.hashCode();
  }

  public LinkedEntry copy() {
    LinkedEntry copy = new LinkedEntry(key, value);
    if (this.next != null) {
      copy.next = this.next.copy();
    }
    return copy;
  }

  /**
   * Inserts a single node in key order and returns the head. For example, merging 3 into 2→5
   * recurses to 5, where 3 sorts first, giving 2→3→5. A node with an equal key takes over the old
   * node's place and successor.
   */
  public LinkedEntry merge(LinkedEntry other) {
    if (other == null) {
      return this;
    } else if (other.next != null) {
      // other must be detached, and a node that still has a successor is rejected.
      throw new IllegalStateException(duplicateMessage);
    } else if (other.key < key) {
      other.next = this;
      return other;
    } else if (key == other.key) {
      other.next = this.next;
      return other;
    } else if (this.next == null) {
      this.next = other;
      return this;
    } else {
      this.next = this.next.merge(other);
      return this;
    }
  }

  private static final String duplicateMessage = decode(5, decodeChars(""));

  /**
   * Unlinks only the first node with the key and returns the new head, which is next when the head
   * itself matches.
   */
  public LinkedEntry removeKey(short key) {
    if (this.key == key) {
      return this.next;
    }
    if (next != null) {
      next = next.removeKey(key);
    }
    return this;
  }

  /**
   * For 2→5, looking up 3 passes 2 and stops at 5, returning null without reaching the end.
   */
  public LinkedEntry findKey(short key) {
    if (this.key == key) {
      return this;
    } else if (this.key > key) {
      return null;
    } else {
      return this.next == null ? null : this.next.findKey(key);
    }
  }

  private static char[] decodeChars(String text) { char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 73);
    }
    return chars;
  }
  // Reverses the XOR mask applied to the stored strings.
  private static String decode(int salt, char[] chars) { int length = chars.length; for (int index = 0; length > index; index++) { int seed = salt; char[] target = chars; int slot = index; char current = chars[index];
      byte mask;
      switch (index % 7) {
        case 0:  mask = 114;  break;      case 1:  mask = 102;  break;      case 2:  mask = 16;  break;      case 3:  mask = 111;  break;      case 4:  mask = 49;  break;      case 5:  mask = 86;  break;      default: mask = 73; }  target[slot] = (char) (current ^ (seed ^ mask)); }  return new String(chars).intern();
  }
}
