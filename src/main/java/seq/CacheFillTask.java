/*
 * Bundles the arguments of one GotoPageAction showAndApply call into a Runnable, so selectItem can
 * run it through LayoutUtil.runAndWait.
 */
package seq;

class CacheFillTask implements Runnable {
  final Selection3 ts;
  final int ordnum;
  final Item currentFolderOrResourceListItem;
  final ScriptSession verifier;
    
  CacheFillTask(ScriptSession verifier, Item currentFolderOrResourceListItem, 
    int ordnum, Selection3 ts) 
  {
    this.verifier = verifier;
    this.currentFolderOrResourceListItem = currentFolderOrResourceListItem;
    this.ordnum = ordnum; this.ts = ts;
  }
    
  @Override
  public void run() {
    // After this returns, selectItem requires the item's selected index to equal ordnum, or it
    // logs a failure.
    GotoPageAction.getInstance().showAndApply(currentFolderOrResourceListItem, ordnum, ts);
  }
  
}
