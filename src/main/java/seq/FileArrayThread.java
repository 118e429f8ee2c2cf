/*
 * Opens a batch of files through the owning FileOpenAction, against the main frame, on a named
 * background thread. Call setFiles before start, because run reads the files field once and passes
 * it on unchecked.
 */
package seq;

import java.io.File;

class FileArrayThread extends Thread {
    private File[] files;
    private static final String threadName = decodeString(41, decodeChars(""));
    final FileOpenAction owner;

    FileArrayThread(FileOpenAction foa) {
        super(threadName);
        this.owner = foa;
    }
    
    /**
     * Keeps the array reference it is given, so changes made to that array before run are seen.
     */
    void setFiles(File[] files) {
        this.files = files;
    }
    
    @Override
    public void run() {
        FileOpenAction foa = this.owner;
        
        foa.openFiles(App.getMainFrame2(), this.files);
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x3c;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 67 : i % 7 == 1 ? 36 : i % 7 == 2 ? 108 : i % 7 == 3 ? 43 : i % 7 == 4 ? 29 : i % 7 == 5 ? 119 : 60));
        return new String(a).intern();
    }

}
