/*
 * Background task that shows a startup dialog over the frame and looks up the host address; the
 * dialog stays up for about six seconds before it is closed.
 */
package seq;

import java.awt.Frame;

public class SplashTask extends BackgroundTask{
	private StartupDialog splash;
	private Frame frame;
	
	public SplashTask(Frame frame){
		this.frame=frame;
	}
	public Object compute(){
		splash=new StartupDialog(frame);
		try{
		    HostCache.getAddress();
		}catch(GenericAppException ex){
		}
		try{
			// 1000*6 ms is a 6 second hold; an interrupt cuts it short and hides the splash at
			// once.
			long t=1000*6;
	        Thread.sleep(t);
	    } catch (InterruptedException ie) {
	        this.splash.hide();
	    }
		return null;
	}
	/**
	 * Runs on the event thread after compute returns; the null check covers a compute that never
	 * got to create the splash.
	 */
	public void onFinished(){
		if(splash!=null){
			splash.hide();
			splash.dispose();
		}
	}
}
