/*
 * Singleton ShiftAction with reverse true, so ShiftAction.execute passes down = false when it
 * shifts the current item.
 */
package seq;

/**
 * Action that shifts the selected item up.
 */
public class ShiftUpAction extends ShiftAction
{
   private static ShiftUpAction INSTANCE = new ShiftUpAction();
   
   private final boolean forward = true;

   private ShiftUpAction()
   {
      super(ActionType.SHIFT_UP);
      this.reverse = forward;
   }
   
   public static ShiftUpAction getInstance()
   {
      return INSTANCE;
   }
}
