/*
 * Closes the owner's progress display on the event thread and, when it proceeds, drops both its
 * progressBar and detailSink references.
 */
package seq;

class CloseTask implements Runnable{
	final ProgressPanel owner;
	CloseTask(ProgressPanel owner){
		this.owner=owner;
	}
	public void run(){
		ListenerHub[] flags=LayoutHelper.getFlags();
		if(owner.progressBar!=null){
			if(owner.isProgressActive()){
				owner.progressTask.pack2();
				// With flags present, an active progress task ends the run here and leaves
				// progressBar set.
				if(flags!=null){
					return;
				}
			}
			owner.progressBar.pack2();
			owner.progressBar=null;
			owner.detailSink=null;
		}
	}
}
