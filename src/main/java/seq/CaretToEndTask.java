package seq;

/** Moves the caret to the end of the log. */
class CaretToEndTask implements Runnable {
   
   final LogPanel owner;
   
   CaretToEndTask(LogPanel owner) {
      this.owner = owner;
      }
   
   @Override
   public void run() {
      int len = owner.textPane.getDocument().getLength();
      owner.textPane.setCaretPosition(len);
      }
   }
