/*
 * Runnable firing the LoginAction2 singleton's actionPerformed with a null event when run.
 */
package seq;

class MainActionTask implements Runnable {
  final FileChecker target;
  
  MainActionTask(FileChecker verifier) { this.target = verifier; }
  
  @Override
  public void run() {
    LoginAction2.getInstance().actionPerformed(null);
  }

}
