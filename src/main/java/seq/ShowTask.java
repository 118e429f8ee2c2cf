/*
 * Moves the owner's progress bar to the given position, if a bar exists.
 */
package seq;

class ShowTask implements Runnable{
	final ProgressPanel owner;
	final int value;
	ShowTask(ProgressPanel progressPanel,int v){
		owner=progressPanel;
		value=v;
	}
	public void run(){
		if(owner.progressBar!=null){
			owner.progressBar.setPosition(value);
		}
	}
}
