/*
 * Refreshes the menus of the application's menu bar, if there is one, printing any failure instead
 * of letting it escape run.
 */
package seq;

import javax.swing.JMenu;

final class MenuRefreshTask implements Runnable
{

  @Override
  public void run()
  {
    final int i = BaseMenuAction.getMenuShortcutMask();
    try
    {
      SeqMenuBar mainMenu = App.getMenuBar();
      if (mainMenu != null)
      {
        int menuCount = mainMenu.getMenuCount();
        int i1 = 0;
        while (true)
        {
          if ( i1 >= menuCount)
            break;
          JMenu menu = mainMenu.getMenu(i1);
          try
          {
            Initializer.refreshMenu(menu);
          }
          catch (Throwable t6)
          {
            throw t6;
          }
          i1++;
          // With a zero mask, run returns after the first menu; otherwise the loop moves on to the
          // next one.
          if (i != 0)
            continue;
          return;
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

}
