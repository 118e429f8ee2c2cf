/*
 * Checks the current environment's license key on a background thread. When the checker accepts
 * it, the thread logs the key's encoded form after a fixed prefix, applies the key and reloads the
 * environment. If applying or reloading throws an AppException, it applies the fallback found for
 * that key, resets the tracker and shows an ErrorDialog with the key's reference and owner.
 */
package seq;

final class SessionLoader extends Thread {
    private static final String sessionText = decodeString(73, decodeChars(""));
	
	@Override
	public void run() {
        // Environment.current is cast to KeyStatsAdapter, so any other type there throws
        // ClassCastException on this thread.
        keyserver.LicenseKey key = ((KeyStatsAdapter) Environment.current).getSource();
		SessionChecker sc = new SessionChecker(key);
        
        if (sc.isValid()) {
            keyserver.LicenseKey checkedKey = sc.getLicense();
            
            try {
                String encoded = checkedKey.encode();
                AppRuntime.logLine(sessionText + encoded);
                Environment.apply(checkedKey, false);
                Environment.reload();
            } catch (AppException ae) {
            	// Owner and reference are read before the fallback is applied, and then passed to
            	// the dialog.
            	String customer = checkedKey.getOwner();
            	String code = checkedKey.getReference();
                Environment.applyFallback(checkedKey, Environment.findFallback(checkedKey));
                Environment.tracker.reset();
                new ErrorDialog(code, customer);
            }
        }
    }

	private static char[] decodeChars(String s) {
		char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x30;
        return a;
	}

	private static String decodeString(int seed, char[] a) {
		for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 6 : i % 7 == 1 ? 33 : i % 7 == 2 ? 126 : i % 7 == 3 ? 96 : i % 7 == 4 ? 21 : i % 7 == 5 ? 8 : 48));
        return new String(a).intern();
	}

}
