/*
 * A single shared handler, created in the static initializer and tied to the ARG_CHECK resource,
 * that hands counting and execution to the base class with the fixed value 4 and a string built at
 * class load. applyIfAny runs execute only for a non-empty array that hasEnough does not stop.
 * createAction gives each item a PageViewPanel.
 */
package seq;

public class ArgCheckOperation extends BaseHandler {
   private static ArgCheckOperation instance;
  
   /**
    * This initializer runs before the static block because static initializers run in textual
    * order, so the string exists before the instance is constructed.
    */
   private static final String key = unmask(83, toCharBuffer(""));

   static {
      instance = new ArgCheckOperation();
   }

   private ArgCheckOperation() {
      super(Resources.ARG_CHECK);
   }
   
   @Override
   protected int count(Item[] args) {
      return checkCount(4, args);
   }
   
   @Override
   protected void execute(Item[] args) {
      executeWith(4, args, key);
   }
   
   /** Executes on the given items unless they are empty or hasEnough reports otherwise. */
   public void applyIfAny(Item[] args) {
      if (args != null && args.length >= 1) {
         if (!hasEnough(args.length, 0))
            execute(args);
      }
   }

   @Override
   protected AbstractDetailPanel createAction(Item item) {
      return new PageViewPanel(item);
   }   

   public static ArgCheckOperation getInstance() {
      return instance;
   }

   private static char[] toCharBuffer(String x) {
      char[] var = x.toCharArray();
      if (var.length == 1) {
         var[0] ^= 0x47;
      }
      return var;
   }

   /**
    * Each char is XORed with key XOR a constant chosen by its index mod 7, so the constants repeat
    * every seven chars; the result is interned.
    */
   private static String unmask(int key, char[] var) {
      int i = 0;
      while (var.length > i) {
         int k;
         switch (i % 7) {
            case 0: k = 18; break;
            case 1: k = 83; break;
            case 2: k = 7; break;
            case 3: k = 30; break;
            case 4: k = 47; break;
            case 5: k = 94; break;
            default: k = 71;
         }
         var[i] = (char)(var[i] ^ (key ^ k));
         i++;
      }

      return (new String(var)).intern();
   }
}
