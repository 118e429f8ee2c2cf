/*
 * Updates the measure width, then revalidates and repaints the owner.
 */
package seq;

class RefreshTask3 implements Runnable{
	final ProgressPanel owner;
	RefreshTask3(ProgressPanel owner){
		this.owner=owner;
	}
	public void run(){
		owner.updateMeasureWidth();
		owner.revalidate();
		owner.repaint();
	}
}
