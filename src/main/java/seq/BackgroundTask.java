/*
 * Runs compute() on a new thread, stores its return value, then runs onFinished() on the Swing
 * event thread; start() launches that thread, and does nothing once the run has cleared it from
 * the holder.
 */
package seq;

public abstract class BackgroundTask {
    private Object result;
    ThreadHolder worker; 

    public BackgroundTask() {
    	Runnable task = new CompletionTask(this);
        Runnable worker1 = new TaskRunner2(this, task);
        Thread thread = new Thread(worker1);
        worker =new ThreadHolder( thread);
    }
    
    public void start() {
    	Thread thread=worker.getThread();
    	if(thread!=null)thread.start();
    }

    synchronized void setResult(Object result) {
        this.result = result;
    }

    /**
     * Subclasses return the value handed to setResult; it runs on the worker thread, so it must
     * not touch Swing components.
     */
    public abstract Object compute();  // run in background
    public void onFinished() {}                  // run on EDT
}
