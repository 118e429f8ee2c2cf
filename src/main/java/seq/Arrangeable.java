package seq;

public interface Arrangeable {

  public abstract void refresh();

  public abstract void setBounds(int i, int j);

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract boolean isVisible();

  public abstract int getIndex();

  public abstract void setExpanded(int i, boolean flag);

  public abstract int measure(int i);

  public abstract String getLabel();

}
