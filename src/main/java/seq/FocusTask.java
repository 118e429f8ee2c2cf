/*
 * Brings the owner's progress window to the front and gives it focus, if one exists.
 */
package seq;

class FocusTask implements Runnable{
	final ProgressPanel owner;
	FocusTask(ProgressPanel owner){
		this.owner=owner;
	}
	public void run(){
		if(owner.progressBar!=null){
			owner.progressBar.toFront();
			owner.progressBar.requestFocus();
		}
	}
}
