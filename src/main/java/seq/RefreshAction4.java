/*
 * A singleton action that runs the session's stale-entry cleanup. execute calls refresh and routes
 * any Throwable to App.reportError; the static refresh lets other code run the cleanup directly.
 */
package seq;

import java.awt.event.ActionEvent;

/**
 * Action that runs the session's stale-entry cleanup.
 */
public class RefreshAction4 extends BaseAction
{
   private static RefreshAction4 INSTANCE = new RefreshAction4();

   public RefreshAction4()
   {
      super(ActionType.REFRESH);
   }
   
   @Override
   protected void execute(ActionEvent e0)
   {
      try {
         refresh();
      } catch (Throwable ex) {
         App.reportError(ex);
      }
   }

   public static void refresh()
   {
      App.getSession().cleanupStale();
   }
   
   public static RefreshAction4 getInstance()
   {
      return INSTANCE;
   }
}
