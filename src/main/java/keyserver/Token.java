/*
 * Mutable holder of a symbol, a byte weight, a flag and a payload. The copy constructor copies all
 * four fields and shares the payload reference.
 */
package keyserver;

public class Token {

   private char symbol;
   /**
    * Being a byte, the weight ranges from -128 to 127; CandidateTracker reads it as a score.
    */
   private byte weight;
   private boolean flag;
   private Object payload;

   public Token() {
      super();
   }

   /**
    * The only way to set flag and payload, since only symbol and weight have their own setters.
    */
   public void set(char symbol, byte weight, boolean flag, Object payload) {
      this.symbol = symbol;
      this.weight = weight;
      this.flag = flag;
      this.payload = payload;
   }

   public Token(Token src) {
      this();
      set(src.symbol, src.weight, src.flag, src.payload);
   }

   public void setSymbol(char symbol) {
      this.symbol = symbol;
   }

   public char getSymbol() {
      return symbol;
   }

   public void setWeight(byte weight) {
      this.weight = weight;
   }

   public byte getWeight() {
      return weight;
   }

   public boolean isFlag() {
      return flag;
   }
}
