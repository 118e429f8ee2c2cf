/*
 * Counts down from a number of seconds, writing the remaining whole seconds into the owner's
 * option pane about three times a second. When time is up it replaces that text with a fixed
 * string and enables the pane's first control.
 */
package seq;

class CountdownThread extends Thread {
    private static final String countdownText = decodeString(3, decodeChars(""));
    final BusyDialog owner;
    int delayMillis;
    
    CountdownThread(BusyDialog dialog, int seconds) {
        this.owner = dialog;
        // Kept in milliseconds, so 3 seconds becomes 3000.
        this.delayMillis = seconds * 1000;
    }
    
    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        int[] table = Environment.getTable();
        long endTime = currentTime + this.delayMillis;
        
        
        while (endTime > currentTime)
        {
            // Rounds up: with 2400 ms left, 2400 / 1000 + 1 shows 3, and with 1 ms left it shows
            // 1, so 0 is never shown inside the loop.
            long remaining = (endTime - currentTime) / 1000L + 1L;
            this.owner.optionPane.setFirstText(Long.toString(remaining));
            
            // An interrupt only cuts this sleep short; the loop keeps going until the end time is
            // reached.
            try {
                sleep(333L);
                // If Environment.getTable() returned null, the thread returns here without
                // resetting the text or enabling the control.
                if (table == null) {
                    return;
                }
            } catch (InterruptedException intEx) {
                // keep counting down
            } 
            
            currentTime = System.currentTimeMillis();
            
            if (table == null)
            {
            	break;
            }
        }

        this.owner.optionPane.setFirstText(countdownText);
        this.owner.optionPane.setFirstEnabled(true);
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x57;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 78 : i % 7 == 1 ? 52 : i % 7 == 2 ? 52 : i % 7 == 3 ? 47 : i % 7 == 4 ? 97 : i % 7 == 5 ? 74 : 87));
        return new String(a).intern();
    }

}
