/*
 * Runs a LoadDialog's load off the calling thread, stores the result on the dialog, then queues
 * the dialog's onLoaded callback on the event dispatch thread. Whether the load succeeds or
 * throws, the finally block resets the run state, stops the log sink's waiting indicator, clears
 * the cursors on the dialog and the main frame, and re-enables the profile edit action.
 */
package seq;

class BackgroundLoader extends Thread {
    private static final String threadName = decodeString(97, decodeChars(""));
    final LoadDialog owner;
    int mode;
    String[] args;
    
    BackgroundLoader(LoadDialog dialog, int mode, String[] srcArgs) {
        super(threadName);
        
        this.owner = dialog;
        this.mode = mode;
        this.args = srcArgs;
    }
    
    @Override
    public void run() {
        
        try {
            // The result is stored before onLoaded is queued, so the callback can read it. An
            // exception skips the callback and goes to reportFailure instead.
            this.owner.result = this.owner.load(this.mode, this.args);
            final LoadDialog ld = this.owner;
            
            LayoutHelper.runOnEdt(() -> {
                ld.onLoaded();
            });
        } catch (Exception e) {
            LoadDialog.reportFailure(this.owner, e);
        } finally {
            AppRuntime.setRunState(0);
            AppRuntime.getLogSink().setWaiting(false);
            this.owner.setCursor(null);
            App.getMainFrame2().setCursor(null);
            ProfileEditAction.getInstance4().setEnabled(true);
        } 
        
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x11;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 126 : i % 7 == 1 ? 125 : i % 7 == 2 ? 74 : i % 7 == 3 ? 57 : i % 7 == 4 ? 127 : i % 7 == 5 ? 109 : 17));
        return new String(a).intern();
    }

}
