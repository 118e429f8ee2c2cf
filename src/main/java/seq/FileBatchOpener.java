/*
 * Turns file names into File objects resolved against a base directory and opens them all through
 * the shared FileOpenAction on the main frame, away from the calling thread.
 */
package seq;

import java.io.File;

class FileBatchOpener extends Thread {
    final ScriptSession owner;
    final String[] paths;
    final String baseDir;
    
    FileBatchOpener(ScriptSession session, String[] names, String dir) {
        this.owner = session;
        this.paths = names;
        this.baseDir = dir;
    }
    
    @Override
    public void run() {
        int flag = AppRuntime.getFlagValue();
        
        File[] arr = new File[this.paths.length];
        int i = 0;
        
        while (true)
        {
        	if (i >= this.paths.length) {
        		break;
        	}
            arr[i] = new File(this.baseDir, this.paths[i]);
            i++;
            // When the flag value is zero the loop stops after the first name, and the other array
            // slots stay null.
            if (flag == 0) {
            	break;
            }
        }
        
        FileOpenAction.getInstance().openFiles(App.getMainFrame2(), arr);
    }
}
