/*
 * Hides the owner's progress display; when a progress task is active and flags are present, only
 * that task is hidden.
 */
package seq;

class HideTask implements Runnable{
	final ProgressPanel owner;
	HideTask(ProgressPanel owner){
		this.owner=owner;
	}
	public void run(){
		ListenerHub[] flags=LayoutHelper.getFlags();
		if(owner.progressBar!=null){
			if(owner.isProgressActive()){
				owner.progressTask.hide2();
				if(flags!=null){
					return;
				}
			}
			owner.progressBar.hide2();
		}
	}
}
