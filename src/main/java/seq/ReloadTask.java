package seq;

/** Has the settings dialog confirm and apply its data. */
class ReloadTask implements Runnable {
   
   final WindowOpenListener owner;
   
   ReloadTask(WindowOpenListener owner) {
      this.owner = owner;
      }
   
   @Override
   public void run() {
      owner.owner.confirmAndApply();
      }
   }
