package seq;

import java.util.Vector;

public class CountOperation extends BaseHandler {
   private static CountOperation instance;
   
   private static final String key = unmask(57, toCharBuffer(""));

   static {
      instance = new CountOperation();
   }

   private CountOperation() {
      super(Resources.COUNT);
   }
   
   /**
    * Counts distinct Document2 items for which findFrame(1, item) returns null, and skips repeats.
    * Example with no frames open and no pending message: [A, A, B] gives A counted (1), the second
    * A skipped, B counted (2).
    */
   @Override
   protected int count(Item[] args) {
      
      int fieldCount = 0;
   
      WorkspaceDesktop desktop = App.getWorkspace();
      String message = getPending();
      Vector tracking = null;
      
      for (int i = 0; i < args.length; i ++) {
         Item item = args[i];
         boolean visible = (item instanceof Document2);
         // a pending message ends the count with the kind of the current item
         if (message != null) return visible ? 1 : 0;
      
         if (visible && desktop.findFrame(1, item) == null) {
            // The vector is created on the first qualifying item, so the repeat check only takes
            // effect from the second qualifying item on.
            if (tracking == null) {
               tracking = new Vector();
            } else if (tracking.contains(item)) {
               continue;
            }
            fieldCount++;
            tracking.add(item);
         }
      }
      
      return fieldCount;
   }
   
   @Override
   protected void execute(Item[] args) {
      executeWith(1, args, key);
   }
   
   @Override
   protected AbstractDetailPanel createAction(Item item) {
      // Items of any other kind get no panel, and the caller receives null.
      if (!(item instanceof Document2))
         return null;
      return new Selection((Document2)item);
   }   

   public static CountOperation getInstance() {
      return instance;
   }

   private static char[] toCharBuffer(String x) {
      char[] var = x.toCharArray();
      if (var.length == 1) {
         var[0] ^= 0x32;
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
            case 0: k = 19; break;
            case 1: k = 28; break;
            case 2: k = 42; break;
            case 3: k = 92; break;
            case 4: k = 102; break;
            case 5: k = 112; break;
            default: k = 50;
         }
         var[i] = (char)(var[i] ^ (key ^ k));
         i++;
      }

      return (new String(var)).intern();
   }
}
