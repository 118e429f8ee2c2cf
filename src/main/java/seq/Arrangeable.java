/*
 * Contract for a view with a count of items, a caret and a first-to-last selection range that
 * callers can set, query, clear and refresh, plus a label.
 */
package seq;

public interface Arrangeable {

  public abstract void refresh();

  public abstract void setSelection(int first, int last);

  public abstract int getSelectionStart();

  public abstract int getSelectionEnd();

  public abstract boolean hasSelection();

  public abstract int getCount();

  public abstract void setCaret(int at);

  public abstract int positionOf(int i);

  public abstract String getLabel();

  public abstract void clearSelection();

}
