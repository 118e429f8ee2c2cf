/*
 * A label ChartRenderer placed and its horizontal offset; state 0 means unclaimed and state 1
 * claimed once, and claimRow removes it on the next claim.
 */
package seq;

class LabelRow {

     private String text;
     private int value;
     private int state;
     final ChartRenderer owner;

     public LabelRow(ChartRenderer renderer,String text,int value,int state) {
       owner = renderer;
       this.text = text;
       this.value = value;
       this.state = state;
     }
     public int getState() { return state; }
     public void setState(int state) { this.state = state; }
     public String getText() { return text; }
     public int getValue() { return value; }
   }
