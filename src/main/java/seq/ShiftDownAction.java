/*
 * Singleton ShiftAction with reverse false, which ShiftAction.execute turns into down = true when
 * it shifts the current item.
 */
package seq;

/**
 * Action that shifts the selected item down.
 */
public class ShiftDownAction extends ShiftAction
{
   private static ShiftDownAction INSTANCE = new ShiftDownAction();
   
   private final boolean backward = false;

   private ShiftDownAction()
   {
      super(ActionType.SHIFT_DOWN);
      this.reverse = backward;
   }
   
   public static ShiftDownAction getInstance()
   {
      return INSTANCE;
   }
}
