/*
 * Declares an interface whose implementations are not in this document. It has three get/set pairs
 * (depth, width and height). Its other values, such as the label, size, score, title, path, mode
 * and several byte arrays, can only be read. apply takes a KeyIndex, and copy returns another
 * Profile.
 */
package seq;

import keyserver.KeyIndex;

public abstract interface Profile
{
  public abstract void update(int paramInt, boolean paramBoolean);
  
  public abstract String getLabel();
  
  public abstract int getSize();
  
  public abstract double getScore();
  
  public abstract int getDepth();
  
  public abstract void setDepth(int paramInt);
  
  public abstract int getWidth();
  
  public abstract void setWidth(int paramInt);
  
  public abstract int getHeight();
  
  public abstract void setHeight(int paramInt);
  
  public abstract byte[] getData2();
  
  public abstract byte[] getBuffer();
  
  public abstract String getTitle();
  
  public abstract byte[] getKey();
  
  public abstract byte[] getSalt();
  
  public abstract boolean isReady();
  
  public abstract void reset();
  
  public abstract boolean isClosed();
  
  public abstract Profile copy();
  
  public abstract void close();
  
  public abstract void setEnabled(boolean paramBoolean);
  
  public abstract void flush();
  
  public abstract String getPath();
  
  public abstract void setVisible(boolean paramBoolean);
  
  public abstract boolean isValid();
  
  public abstract void finish();
  
  public abstract void apply(KeyIndex paramKeyIndex);
  
  public abstract byte getMode();
}
