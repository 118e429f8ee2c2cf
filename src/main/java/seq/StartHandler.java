/*
 * Proxy handler that reports any call as onStarted. Each construction also raises FrameHost's
 * depth by one unless ListenerHub is disabled.
 */
package seq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class StartHandler implements InvocationHandler {
	ScanListener listener;

    public StartHandler(ScanListener x) {
    	int code = FrameHost.getDepth();
        listener = x;
		if (!ListenerHub.isDisabled()) {
			code++;
		    FrameHost.setDepth(code);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
        listener.onStarted();
		return null;
    }
}
