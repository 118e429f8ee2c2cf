/*
 * Event-thread step of BackgroundTask that calls the owner's onFinished hook.
 */
package seq;

class CompletionTask implements Runnable{
	final BackgroundTask owner;
	CompletionTask(BackgroundTask owner){
		this.owner=owner;
	}
	public void run(){
		owner.onFinished();
	}
}
