/*
 * Sets the owner's progress bar width to the given value and then calls dispose2, if a bar exists.
 */
package seq;

class ProgressTask implements Runnable{
	final int value;
	final ProgressPanel owner;
	ProgressTask(ProgressPanel progressPanel,int value){
		this.owner=progressPanel;
		this.value=value;
	}
	public void run(){
		if(owner.progressBar!=null){
			owner.progressBar.setWidth(value);
			owner.progressBar.dispose2();
		}
	}
}
