/*
 * Shows a message dialog for the owner, centred on the main frame, with quiet mode switched on
 * while it is open.
 */
package seq;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class MessageDialogTask implements Runnable{
	final int messageType;
	final String message;
	final String title;
	final ProgressPanel owner;
	MessageDialogTask(ProgressPanel owner,String message,int messageType,String title){
		this.owner=owner;
		this.message=message;
		this.messageType=messageType;
		this.title=title;
	}
	public void run(){
		boolean quiet1=true;
		WindowRaiser t1=null;
		try{
			AppRuntime.setQuietMode(quiet1);
			// JOptionPane.createDialog gives a modal dialog, so show() blocks until the user
			// closes it.
			JOptionPane op=new JOptionPane(message,messageType);
			JDialog dialog2=op.createDialog(App.getMainFrame2(),title);
			LayoutHelper.positionDialog(dialog2);
			t1=new WindowRaiser(dialog2);
			dialog2.show();
		}finally{
			if(t1!=null)t1.stop();
			AppRuntime.setQuietMode(false);
		}
	}
}
