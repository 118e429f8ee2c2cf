/*
 * Opens a named progress dialog when none is active, registering it as both detailSink and
 * progressBar and passing it the two start flags.
 */
package seq;

class StartTask implements Runnable{
	final String name;
	final boolean flag;
	final boolean autoStart;
	final ProgressPanel owner;
	StartTask(ProgressPanel progressPanel,String name,boolean autoStart,boolean flag){
		owner=progressPanel;
		this.name=name;
		this.autoStart=autoStart;
		this.flag=flag;
	}
	public void run(){
		if(!owner.isProgressActive()){
			owner.detailSink=new ProgressDialog2(name);
			owner.progressBar=owner.detailSink;
			owner.detailSink.open(autoStart,flag);
			owner.progressBar.setDefaultClose(0);
		}
	}
}
