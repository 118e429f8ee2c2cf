package seq;

import java.util.Vector;

public class DispatchOperation extends BaseHandler {
   private static DispatchOperation instance;
   /**
    * Items given to CountOperation, set by prepareArgs.
    */
   private Item[] sourceArgs;
   /**
    * Items given to ArgCheckOperation, PrimaryModeHandler and SelectionProcessor, set by
    * prepareArgs.
    */
   private Item[] targetArgs;
   /**
    * Set by count when SelectionProcessor took part; execute needs it before reporting a single
    * selection.
    */
   private boolean hasRelay;

   /**
    * Counts cached by count and countTargets. execute runs each handler only when its count is
    * positive.
    */
   int sourceCount;
   int relayCount;
   int targetCount;
   int groupCount;
   int mainCount;

   private static final String label = unmask(5, toCharBuffer(""));

   static {
      instance = new DispatchOperation();
   }

   private DispatchOperation() {
      super(null);
   }

   @Override
   protected void reset() {
      sourceArgs = null;
      targetArgs = null;
   }

   /**
    * Prepares the arrays, then sums four counts. The relay count comes from SelectionProcessor
    * under single selection or collation, and the other three come from computeCounts unless
    * single selection holds. Example: not single, collated, reversed and grayscale off,
    * CountOperation returns 3 and SelectionProcessor 2, so the result is 0 + 2 + 0 + 3 = 5. A
    * pending message zeroes the relay count.
    */
   @Override
   protected int count(Item[] args) {

      int fieldCount = 0;   
   
      String message = getPending();
      ThemeSettings settings = App.getSettings();

      prepareArgs(settings, args);
      
      boolean singleSelection = isSingleSelection();
      if (singleSelection || settings.isCollated()) {
         hasRelay = true;
         relayCount = SelectionProcessor.getInstance().count(targetArgs);
         if (message != null) {
            hasRelay = false;
            relayCount = 0;
         }
      } else {
         hasRelay = false;
         relayCount = 0;
      }
      
      if (singleSelection) {
         sourceCount = 0;
         groupCount = 0; 
         mainCount = 0;       
         if (message != null) {
            computeCounts(settings);
         }
      } else {
         computeCounts(settings);
      }  
      
      fieldCount = sourceCount + relayCount + groupCount + mainCount;
      if (ListenerHub.isEnabled())
         record(label); 
      
      return fieldCount;
   }
   
   /**
    * Reads the targetArgs left by the preceding count call and stores the result in targetCount
    * for execute; a pending message makes it 0.
    */
   @Override
   protected int countTargets(Item[] args) {
   
      String message = getPending();
      ThemeSettings settings = App.getSettings();

      if (isSingleSelection() || settings.isCollated()) {
         targetCount = SelectionProcessor.getInstance().countTargets(targetArgs);
         if (message != null) {
            targetCount = 0;
         }          
      } else {
         targetCount = 0;
      }
      return targetCount;
   }
   
   /**
    * True only when the current frame has panel type 1 and no message is pending.
    */
   private boolean isSingleSelection() {
      String message = getPending();
      WorkspaceDesktop desktop = App.getWorkspace();
      AbstractDetailPanel frame = desktop.getCurrentFrame();
      if (frame == null && message == null)
         return false;
      if (frame.getPanelType() == 1 && message == null)
         return true;
      return false;        
   }
   
   /**
    * Each optional count is taken only when its setting is on and is zeroed by a pending message.
    * mainCount is always taken from CountOperation over sourceArgs.
    */
   private void computeCounts(ThemeSettings settings) {
      String message = getPending();  
      
      // If reversed order.
      if (settings.isReversed()) {
         sourceCount = ArgCheckOperation.getInstance().count(targetArgs);
         if (message != null) {
            sourceCount = 0;
         } 
      } else {
         sourceCount = 0;
      }
      if (settings.isGrayscale()) {
         groupCount = PrimaryModeHandler.getInstance().count(targetArgs);
         if (message != null) {
            groupCount = 0;
         }
      } else {
         groupCount = 0;
      } 
      mainCount = CountOperation.getInstance().count(sourceArgs);    
   }   
   
   /**
    * With no message pending, the first matching case wins. One Document2 under single selection
    * gives targets from its current-index range and no sources. Any other single selection gives
    * non-group targets and no sources. Copy limit 1 gives marked targets with subgroup sources,
    * and 0 gives non-group targets with subgroup sources. Anything else gives non-group targets
    * with unique Document2 sources. With a message pending, the returns are skipped and the last
    * pair wins.
    */
   private void prepareArgs(ThemeSettings settings, Item[] args) {
      String message = getPending();
      
      if (isSingleSelection()) {
         if (isSingleGroup(args)) {
            sourceArgs = null;
            targetArgs = fetchRelayArgs((Document2)args[0]);
            if (message == null) return;
         }
         sourceArgs = null;
         targetArgs = filterNonGroups(args);
         if (message == null) return;
      }
    
      int mode = settings.getCopyLimit();
      if (mode == 1) {
         targetArgs = filterWithMark(args);
         sourceArgs = collectSubgroups(args);
         if (message == null) return;
      }
      
      if (mode == 0) {
         targetArgs = filterNonGroups(args);
         sourceArgs = collectSubgroups(args);
         if (message == null) return;
      }

      targetArgs = filterNonGroups(args);
      sourceArgs = filterUnique(args);
   }
   
   /**
    * True only for a non-null array holding exactly one Document2.
    */
   private boolean isSingleGroup(Item[] args) {
      if (args != null) {
         if (args.length == 1) {
            if (args[0] instanceof Document2)
               return true;
         }
      }
      return false;
   }  
   
   /**
    * Keeps every non-Document2 item in order, repeats included. With a message pending, the first
    * item alone sets the length to 1 or 0, and a length of 1 leaves that slot null because nothing
    * was collected.
    */
   private Item[] filterNonGroups(Item[] args) { 
      Vector tracking = new Vector();
      String message = getPending();
      int size = -1;
      
      for (int i = 0; i < args.length; i ++) {
         Item item = args[i];
         boolean visible = (item instanceof Document2);
         // a pending message ends the pass; the result is then sized by the item's kind
         if (message != null) {
            size = visible ? 1 : 0;
            break;
         }
         
         if (!visible) {
            tracking.add(item);
         }
      }
      if (size < 0)
         size = tracking.size();
      
      Item[] list = new Item[size];
      tracking.copyInto(list);
      return list;
   }
   
   /**
    * Keeps non-Document2 items whose parent folder, looked up through the session, reports
    * isVisible.
    */
   private Item[] filterWithMark(Item[] args) { 
      FolderStore store = App.getSession();
      String message = getPending();
      Vector tracking = new Vector();
      int size = -1;
      
      for (int i = 0; i < args.length; i ++) {
         Item item = args[i];
         boolean visible = (item instanceof Document2);
         // a pending message ends the pass; the result is then sized by the item's kind
         if (message != null) {
            size = visible ? 1 : 0;
            break;
         }
         
         if (!visible) {
            Document2 parent = store.getParentFolder(item);
            if (parent.isVisible()) 
               tracking.add(item);
         }
      }
      if (size < 0)
         size = tracking.size();
      
      Item[] list = new Item[size];
      tracking.copyInto(list);
      return list;
   }
   
   /**
    * Collects distinct Document2 items plus the distinct parent folders with content of all other
    * items. Example: [G, x, y], where x and y share parent P with content, gives [G, P].
    */
   private Item[] collectSubgroups(Item[] args) { 
      FolderStore store = App.getSession();
      String message = getPending();
      Vector tracking = new Vector();
      int size = -1;
      
      for (int i = 0; i < args.length; i ++) {
         Item item = args[i];
         boolean visible = (item instanceof Document2);
         // a pending message ends the pass; the result is then sized by the item's kind
         if (message != null) {
            size = visible ? 1 : 0;
            break;
         }
         
         if (visible) {
            if (!tracking.contains(item))
               tracking.add(item);
            continue;
         }
         Document2 parent = store.getParentFolder(item);
         if (parent.hasContent() && !tracking.contains(parent)) {
            tracking.add(parent);
         }
      }
      if (size < 0)
         size = tracking.size();
      
      Item[] list = new Item[size];
      tracking.copyInto(list);
      return list;
   }

   /**
    * Asks the group for the range from its current index to itself and returns null when that
    * range is empty.
    */
   private Item[] fetchRelayArgs(Document2 group) {
      ItemList list;
      int n = group.getCurrentIndex();
      list = new ItemList();
      list.add(group.getRange(n, n));
      if (list != null && list.size() >= 1) {
         return list.toArray();
      }
      return null;
   }
   
   /**
    * Keeps each Document2 once and drops all other items.
    */
   private Item[] filterUnique(Item[] args) { 
      String message = getPending();
      Vector tracking = new Vector();
      int size = -1;
      
      for (int i = 0; i < args.length; i ++) {
         Item item = args[i];
         boolean visible = (item instanceof Document2);
         // a pending message ends the pass; the result is then sized by the item's kind
         if (message != null) {
            size = visible ? 1 : 0;
            break;
         }
         
         if (visible) {
            if (tracking.contains(item)) continue;
            else tracking.add(item);
         }      
      }
      if (size < 0)
         size = tracking.size();
      
      Item[] list = new Item[size];
      tracking.copyInto(list);
      return list;
   }
   
   /**
    * Each handler runs when its count is positive. When it does not run, it routes to its frame
    * type only if no other handler ran, so at most one frame change comes from here when nothing
    * executes. countArgs treats sources that CountOperation did not run on as activity for the
    * other three. Example: only mainCount = 2, so CountOperation executes and the other three are
    * deferred.
    */
   @Override
   protected void execute(Item[] args) {
      String message = getPending();     
           
      boolean successSrc = sourceCount > 0;
      boolean successGroup = groupCount > 0;
      boolean successMain = mainCount > 0;
      boolean successTarget = targetCount > 0;
      
      int length = 0;
      if (sourceArgs != null) {
         length = sourceArgs.length;
      }  
      boolean countArgs = (successMain == false && length > 0);
      
      boolean reuseTarget = successSrc || successGroup || successTarget;
      dispatchTo(successMain, CountOperation.getInstance(), sourceArgs, reuseTarget, 1);
      
      boolean reuseSrc = successGroup || successTarget || successMain|| countArgs;
      dispatchTo(successSrc,ArgCheckOperation.getInstance(), targetArgs, reuseSrc, 4);
         
      boolean reuseGroup = successSrc || successTarget || successMain || countArgs;
      dispatchTo(successGroup, PrimaryModeHandler.getInstance(), targetArgs, reuseGroup, 3);
      
      boolean reuseTemp = successSrc || successGroup || successMain || countArgs;
      SelectionProcessor selectSvc = SelectionProcessor.getInstance();
      dispatchTo(successTarget, selectSvc, targetArgs, reuseTemp, 2);
            
      // The follow-up happens only when SelectionProcessor was counted, did not execute, and
      // reports exactly one selected item.
      if (successTarget || !hasRelay || selectSvc.countSelected() != 1) {
         return;
      }
      ThemeSettings settings = App.getSettings();
      // The report happens for anything but a single non-Document2 argument, or under grayscale;
      // that single argument case instead runs ArgCheckOperation on the original args.
      if (!(args.length == 1 && !(args[0] instanceof Document2))
             || settings.isGrayscale()) {
         selectSvc.reportSelection();
         return;
      }
      
      ArgCheckOperation.getInstance().execute(args);     
      if (message == null) return;
      ListenerHub.setDisabled(ListenerHub.isDisabled());
      selectSvc.reportSelection();
   }
   
   /**
    * Executes the handler on success. Otherwise, or after executing while a message is pending, it
    * routes to frameType unless defer is set.
    */
   private void dispatchTo(boolean success, BaseHandler handler, Item[] args, boolean defer, int frameType) {
      String message = getPending();      
      if (success) {
         handler.execute(args);
         if (message == null) return;
      }
      
      if (!defer) { 
         route(frameType, args);
      }
   }
   
   public static DispatchOperation getInstance() {
      return instance;
   }
    
   /**
    * Null or empty items leave the frame unchanged. The last item is used, except that for frame
    * type 2 a non-Document2 last item is replaced by the parent folder of the first mutable item,
    * and nothing happens when no item is mutable.
    */
   private void route(int frameType, Item[] items) {
            
      String msg = getPending();
      
      if (items == null) {
         return;
      }
      if (items.length == 0) {
         return;
      }
      
      Item item = items[items.length - 1];
      
      if (frameType == 2 && !(item instanceof Document2)) {
         item = findFirstValid(items);
         if (item == null) return;
         Item parent = App.getSession().getParentFolder(item);
         item = parent;
         if (msg != null) return;
      }
      
      WorkspaceDesktop desktop = App.getWorkspace();    
      AbstractDetailPanel frame = desktop.findFrame(frameType, item);
      
      // The current frame changes only if findFrame located one for this type and item.
      if (frame != null) {
         desktop.setCurrentFrame(frame);
      }
   }
   
   /**
    * Returns the first item whose isMutable is true. A pending message stops the search after the
    * first item that is not mutable.
    */
   private Item findFirstValid(Item[] args) {
      String message = getPending();
      
      for (int i = 0; i < args.length; i ++) {
              
         boolean canWrite = (args[i].isMutable() == true);
         if (canWrite) return args[i];
         
         if (message != null) return null;
      }
      return null;
   }   

   private static char[] toCharBuffer(String x) {
      char[] var = x.toCharArray();
      if (var.length == 1) {
         var[0] ^= 0x5D;
      }
      return var;
   }

    /**
     * XORs each char with key XOR a constant chosen by index mod 7, then interns the result.
     */
    private static String unmask(int key, char[] var) {     
      int i = 0;
      while (var.length > i) {
        int k;
        switch (i % 7) {
         case 0: k = 40; break;
            case 1: k = 32; break;
         case 2: k = 10; break;
         case 3: k = 27; break;
         case 4: k = 49; break;
         case 5: k = 83; break;
         default: k = 93;
        }
        var[i] = (char)(var[i] ^ (key ^ k));
        i++;
      }
          
      return (new String(var)).intern();
   }   
}
