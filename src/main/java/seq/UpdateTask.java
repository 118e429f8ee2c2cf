/*
 * Passes a state update to the owner's log and moves the stage icon forward when the code is
 * higher.
 */
package seq;

class UpdateTask implements Runnable{
	String text;
	int code;
	String str3;
	boolean error;
	final ProgressPanel owner;
	UpdateTask(ProgressPanel progressPanel,String text,int code,String str3,boolean error){
		owner=progressPanel;
		this.text=text;
		this.code=code;
		this.str3=str3;
		this.error=error;
	}
	public void run(){
		owner.log.applyState(text,code,str3,error);
		// Stage only ever goes up: with stage 2, code 1 still updates the log but leaves the icon
		// alone.
		if(code>owner.stage){
			owner.stage=code;
			owner.actionButton.setIcon(ProgressPanel.getIcon(code));
		}
	}
}
