package seq;

/**
 * One row of a record table: the record's label, its sites by key and the length the sites' ranges run to.
 */
public class DataRow {

  private final String label;
  private final TypedKeyMap items;
  private final int flags;

  public DataRow(String label, TypedKeyMap items, int flags) {
    this.label = label;
    this.items = items;
    this.flags = flags;
  }

  public String getLabel() {
    return label;
  }

  public TypedKeyMap getItems() {
    return items;
  }

  /** The length that the ranges of the row's sites run to. */
  public int getFlags() {
    return flags;
  }
}
