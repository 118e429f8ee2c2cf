/*
 * Sets the owner's progress bar height to the given value and then calls dispose2, if a bar
 * exists.
 */
package seq;

class UpdateProgressTask implements Runnable{
	final ProgressPanel owner;
	final int value;
	UpdateProgressTask(ProgressPanel owner,int value){
		this.owner=owner;
		this.value=value;
	}
	public void run(){
		if(owner.progressBar!=null){
			owner.progressBar.setHeight(value);
			owner.progressBar.dispose2();
		}
	}
}
