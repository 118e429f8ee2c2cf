/*
 * Runnable that, when packFirst is set, packs the owner dialog, fits the window, releases the
 * owner's current task and installs a fresh WindowRaiser on the window. Otherwise it only releases
 * the task. Either way it finishes by handing packFirst back to the owner through access$500.
 */
package seq;

class PackTask implements Runnable {
	final MessageDialog owner;
	MessageDialog window;
	boolean packFirst;

	PackTask(MessageDialog owner, MessageDialog window, boolean packFirst) {
		this.owner = owner;
		this.window = window;
		this.packFirst = packFirst;
	}

	@Override
	public void run() {
		int[] instanceState = BaseDialog.getHideState();
		if (this.packFirst) {
			this.owner.pack();
			LayoutHelper.fitTo(this.window);
			this.owner.releaseTask();
			this.owner.task = new WindowRaiser(this.window);
			if (instanceState != null) {
				this.owner.releaseTask();
			}
		} else {
			this.owner.releaseTask();
		}

		MessageDialog.access$500(this.owner, this.packFirst);
	}
}
