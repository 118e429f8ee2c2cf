/*
 * Sets the title of the owner's progress bar to the given text, if a bar exists.
 */
package seq;

class StatusTask implements Runnable{
	final String text;
	final ProgressPanel owner;
	StatusTask(ProgressPanel progressPanel,String text){
		owner=progressPanel;
		this.text=text;
	}
	public void run(){
		if(owner.progressBar!=null){
			owner.progressBar.setTitle2(text);
		}
	}
}
