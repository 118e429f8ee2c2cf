package keyserver;

/** A single item in a cluster. */
public class ClusterItem {

  private int index; // index into list
  private int value; // associated value
  private boolean selected;

  final Clusterer owner;

  /**
   * Constructor
   * @param index index into item array
   * @param value associated data value
   */
  protected ClusterItem( Clusterer owner, int index, int value ) {
    this.owner = owner;
    setIndex( index );
    setValue( value );
    selected = false;
  }

  /** Returns the value of this item. */
  public int getValue() {
    return value;
  }

  /** Sets the value of this item. */
  protected void setValue( int value ) {
    this.value = value;
  }

  /** Gets the index of this item. */
  public int getIndex() {
    return index;
  }

  protected void setIndex( int index ) {
    this.index = index;
  }

  /** Sets whether this item is selected. */
  protected void setSelected( boolean selected ) {
    this.selected = selected;
  }

  /** Tests whether this item is selected. */
  protected boolean isSelected() {
    return selected;
  }

} // ClusterItem
