/*
 * An EditKeyHandler whose typing, deletion, caret-movement and paging hooks all have empty bodies,
 * so any key routed to it changes nothing.
 */
package seq;

/**
 * A {@link EditKeyHandler} implementation that ignores all input.
 */
public class NoOpCallback extends EditKeyHandler
{
   
   @Override
   public void insertTyped(char keyCode)
   {
   }

   @Override
   protected void moveLeft(boolean shift)
   {
   }

   @Override
   protected void moveRight(boolean shift)
   {
   }

   @Override
   protected void moveUp(boolean shift)
   {
   }

   @Override
   protected void moveDown(boolean shift)
   {
   }

   @Override
   protected void pageUp(boolean up)
   {
   }

   @Override
   protected void pageDown(boolean down)
   {
   }

   @Override
   protected void moveToStart(boolean shift)
   {
   }

   @Override
   protected void moveToEnd(boolean shift)
   {
   }

   /**
    * The key code is ignored; no deletion happens for any key.
    */
   @Override
   protected void deleteKey(int keyCode)
   {
   }
}
