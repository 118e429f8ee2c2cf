/*
 * Shows or hides the owner's reference component by setting its preferred width to 75 or 0 (height
 * 20), then revalidates and sets its enabled state.
 */
package seq;

import java.awt.Dimension;

class IndicatorTask implements Runnable{
	final boolean visible;
	final ProgressPanel owner;
	IndicatorTask(ProgressPanel progressPanel,boolean visible){
		owner=progressPanel;
		this.visible=visible;
	}
	public void run(){
		ListenerHub[] flags=LayoutHelper.getFlags();
		if(visible){
			owner.referenceComponent.setPreferredSize(new Dimension(75,20));
			// With flags present, the visible case ends here and keeps the width of 75.
			if(flags!=null){
				owner.revalidate();
				owner.referenceComponent.setEnabled(visible);
				return;
			}
		}
		owner.referenceComponent.setPreferredSize(new Dimension(0,20));
		owner.revalidate();
		owner.referenceComponent.setEnabled(visible);
	}
}
