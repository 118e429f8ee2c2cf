/*
 * Interface for window-like objects: size, position, resizing, close action, packing, visibility,
 * title, focus and a cancelled query. The show, isVisible, toFront and requestFocus signatures
 * match public methods of java.awt.Window, so a Window subclass can meet them by inheritance.
 */
package seq;

/**
 * Common interface for window-like objects.
 */
public interface DialogWindow {
   
   public abstract void setPosition(int position);
   
   public abstract void dispose2();
   
   public abstract void setHeight(int height);
   
   public abstract void setResizable2(boolean resizable);
   
   public abstract void setWidth(int width);
   
   public abstract void setDefaultClose(int closeAction);
   
   public abstract void pack2();

   public abstract boolean isVisible();
   
   public abstract void hide2();

   public abstract boolean isCancelled();
   
   public abstract void show();

   public abstract void toFront();
   
   public abstract void requestFocus();

   public abstract void setTitle2(String title);
   
   }
