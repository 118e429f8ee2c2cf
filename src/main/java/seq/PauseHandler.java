/*
 * Proxy handler that turns any call on its proxy into an onPaused notice for the wrapped
 * ScanListener.
 */
package seq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class PauseHandler implements InvocationHandler {
	ScanListener listener;

    public PauseHandler(ScanListener x) {
        listener = x;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        listener.onPaused();
		return null;
    }
}
