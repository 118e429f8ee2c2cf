/*
 * Worker-thread body: stores compute()'s result, clears the thread holder, then queues the
 * completion task on the Swing event thread.
 */
package seq;

import javax.swing.SwingUtilities;

class TaskRunner2 implements Runnable{
	final Runnable task;
	final BackgroundTask owner;
	TaskRunner2(BackgroundTask owner,Runnable task){
		this.owner=owner;
		this.task=task;
	}
	public void run(){
		try{
			owner.setResult(owner.compute());
		}finally{
			// Runs even if compute throws; in that case the exception escapes and invokeLater is
			// never reached.
			owner.worker.clear();
		}
		SwingUtilities.invokeLater(task);
	}
}
