/*
 * Proxy handler that reports completion to a ScanListener.
 */
package seq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CompleteHandler implements InvocationHandler {
	ScanListener listener;

    public CompleteHandler(ScanListener x) {
        listener = x;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
    	int code = FrameHost.getCode();
		// Keeps the second argument, or null when fewer than two are passed, so
		// FrameHost.stopTarget can later invoke a method on it.
		FrameHost.target = (args != null && args.length > 1) ? args[1] : null;
        listener.onCompleted();
		if (code != 0) ListenerHub.setDisabled(ListenerHub.isDisabled());
		return null;
    }
}
