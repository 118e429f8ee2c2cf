/*
 * Proxy handler that turns any call on its proxy into an onCancelled notice for the wrapped
 * ScanListener, ignoring the arguments.
 */
package seq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DoneHandler implements InvocationHandler {
	ScanListener listener;

    public DoneHandler(ScanListener x) {
        listener = x;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        listener.onCancelled();
		return null;
    }
}
