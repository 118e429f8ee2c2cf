/*
 * Runnable that runs Environment.executeTask and passes any AppException to
 * AppRuntime.handleAppException instead of throwing it.
 */
package keyserver.app;

import seq.AppException;
import seq.AppRuntime;
import seq.Environment;

final class ShutdownTask implements Runnable {
	@Override
	public void run() {
		try {
			Environment.executeTask();
		} catch (AppException e) {
			AppRuntime.handleAppException(e);
		}
	}
}
