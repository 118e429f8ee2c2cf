/*
 * Wraps an Item for serialization and exposes its text, label, key id and state. When the entry is
 * marked encoded, the text is returned as its reverse complement. It also gathers int values
 * lazily into a short-backed list and reports whether the source is a Document2.
 */
package seq;

import java.io.Serializable;

class EntryInfo implements Serializable
{
  private Item source;
  private boolean encoded;
  int startPos;
  int endPos;
  int pos;
  private PrimitiveList bits;

  EntryInfo(Item source)
  {
    this.source = source;
  }

  public String getText() {
    String text = this.source.getText();
    if (this.encoded) {
      text = DnaUtils.reverseComplement(text);
    }
    return text;
  }

  public String getLabel() {
    return this.source.getLabel();
  }

  public String getKeyId() {
    return String.valueOf(this.source.getKeyId());
  }

  public void addValue(int value) {
    if (this.bits == null) {
      // The list is created on the first add, so entries that never receive values carry no list.
      this.bits = PrimitiveList.ofShort(8);
    }
    this.bits.add(value);
  }

  public int[] getValues() {
    // Returns null, not an empty array, when no value was ever added.
    if ((this.bits == null) || (this.bits.size() == 0)) return null;
    return this.bits.toIntArray();
  }

  public void setEncoded(boolean encoded) {
    this.encoded = encoded;
  }

  public boolean isValid() {
    return this.source.isValid();
  }

  public boolean isComplete() {
    return this.source.isComplete();
  }

  public boolean isSpecial() {
    if (!(this.source instanceof Document2)) return false;
    return true;
  }
}
