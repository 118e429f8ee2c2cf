/*
 * Collects files to open during a short wait, then waits for the application to go idle and passes
 * the collected list to the owning MainController. Callers add single files, directory contents or
 * plain paths to a shared pending Vector while the thread sleeps. Each addFile call raises the
 * limit the thread sleeps toward, so new arrivals extend the wait. After the limit is reached in
 * phase 0, the thread polls App.hasWork, shows the results, clears the list and marks itself as
 * not running.
 */
package seq;

import java.io.File;
import java.util.Vector;

class FileScanThread extends Thread {
    private boolean running;
    private Vector pending;
    final MainController owner;
    /**
     * The wait budget in milliseconds, starting at 100; count is how much of it has been slept so
     * far.
     */
    private int maxCount;
    private int increment;
    private int count;
    private static final String threadName = decodeString(38, decodeChars(""));

    FileScanThread(MainController mc) {
        super(threadName);
        this.running = false;
        this.pending = new Vector();
        this.maxCount = 100;
        this.increment = 4;
        this.count = 0;
        
        this.owner = mc;
        // running is already true at construction, so isRunning reports true even before the
        // thread starts.
        this.running = true;
    }
    
    @Override
    public void run() {
        int phase = AppRuntime.getPhase();
        while (true) {
            int busy = 0;
            boolean idleCheck;
            if (this.count < this.maxCount) {
                int remaining = this.maxCount - this.count;
                busy = remaining;
                if (phase == 0) {
                    // In phase 0 the thread sleeps the whole gap: with count 0 and maxCount 108 it
                    // sleeps 108 ms. If the sleep is interrupted it adds 10 instead and loops
                    // back.
                    if (busy > 0 && sleepMillis(remaining)) {
                        this.count += remaining;
                        if (phase == 0)
                            continue;
                    }
                    this.count += 10;
                    if (phase == 0)
                        continue;
                    idleCheck = false;
                } else {
                    idleCheck = true;
                }
            } else {
                idleCheck = false;
            }

            // wait until the application has no more work, then hand the collected files over
            while (true) {
                // The first pass reads App.hasWork into busy. While work remains it sleeps 500 ms
                // and checks again; once the application is idle it publishes the list and
                // returns.
                if (idleCheck) {
                    if (busy != 0) {
                        sleepMillis(500);
                        if (phase != 0)
                            return;
                        idleCheck = false;
                        continue;
                    }
                    this.running = false;
                    // The Vector itself is passed and then cleared, so showResults has to finish
                    // with its contents or copy them before it returns.
                    this.owner.showResults(this.pending);
                    clearPending();
                    return;
                }
                busy = App.hasWork() ? 1 : 0;
                idleCheck = true;
            }
        }
    }
    
    void clearPending() {
        this.pending.clear();
    }
    
    void addFile(File file) {
        int phase = AppRuntime.getPhase();
        if (file != null) {
            // Plain files go straight into the list. A directory adds its accepted entries, and
            // also the directory itself when the phase is nonzero. A null file returns without
            // raising the wait budget.
            if (!file.isDirectory()) {
                this.pending.add(file);
            } else {
                addDirectoryEntries(file);
                if (phase != 0)
                    this.pending.add(file);
            }
        } else {
            return;
        }

        // Each accepted call adds 4 ms, so ten files stretch the wait from 100 to 140 ms.
        this.maxCount += this.increment;
    }
    
    private void addDirectoryEntries(File dir) {
        int flag = AppRuntime.getFlagValue();
        Vector files = listAcceptedFiles(dir);
        int i = 0;
        
        do
        {
        	// When the flag value is zero, only the first entry is added.
        	if (i >= files.size()) {
        		return;
        	}
        	File f = (File)files.elementAt(i);
            this.pending.add(f);
            i++;
        }
        while (flag != 0);
    }
    
    private Vector listAcceptedFiles(File dir) {
        int flag = AppRuntime.getFlagValue();
        Vector out = new Vector();
        File[] files = dir.listFiles();
        
        
        if (files != null && files.length >= 1) {
            int i = 0;
            boolean stop;
            do
            {
            	if (i >= files.length) {
            		break;
            	}
            	File f = files[i];
                
                // When the flag value is zero, only the first directory entry is examined.
                stop = (flag == 0) ? true : false;
                // An encrypted file replaces everything collected so far, so the result holds just
                // that one file.
                if (f != null && f.isFile() && FileTypeDetector.isEncryptedFile(f)) {
                    out.clear();
                    out.add(f);
                    return out;
                }
                    
                // Hidden files and subdirectories are left out.
                if (f.isFile() && !f.isHidden()) {
                    out.add(f);
                }
                i++;
                
            }
            while (!stop);
        }
        
        
        return out;
    }
    
    /**
     * Unlike addFile, these paths are added without checks and without extending the wait. A
     * nonzero phase adds only the first path.
     */
    void addPaths(String[] paths) {
        int phase = AppRuntime.getPhase();
        int i = 0;
        
        do
        {
        	if (i >= paths.length) {
        		break;
        	}
            this.pending.add(new File(paths[i]));
            i++;
        }
        while (phase == 0);
    }
    
    /**
     * Returns false when interrupted, so run counts that attempt as 10 ms instead of the full gap.
     */
    private boolean sleepMillis(int time) {
        boolean done;
        try {
            Thread.sleep(time);
            done = true;
        } catch (InterruptedException ex) {
            done = false;
        } 
        
        return done;
    }

    boolean isRunning() {
        return this.running;
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x4e;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 44 : i % 7 == 1 ? 83 : i % 7 == 2 ? 113 : i % 7 == 3 ? 100 : i % 7 == 4 ? 2 : i % 7 == 5 ? 58 : 78));
        return new String(a).intern();
    }

}
