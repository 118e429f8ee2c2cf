/*
 * Opens a progress dialog over a given JDialog when no progress is active, storing one object as
 * both detailSink and progressBar.
 */
package seq;

import javax.swing.JDialog;

class StartDialogTask implements Runnable{
	final boolean modal;
	final String title;
	final JDialog dialog;
	final ProgressPanel owner;
	StartDialogTask(ProgressPanel owner,JDialog dlg,String title,boolean modal){
		this.owner=owner;
		dialog=dlg;
		this.title=title;
		this.modal=modal;
	}
	public void run(){
		if(!owner.isProgressActive()){
			// The same instance fills both fields, so later tasks that use either field reach the
			// same dialog.
			owner.detailSink=new ProgressDialog2(dialog,title);
			owner.progressBar=owner.detailSink;
			owner.detailSink.display(modal);
			owner.detailSink.setResizable2(true);
		}
	}
}
